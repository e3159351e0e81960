/*
 * Holds the string keys of the application configuration properties. ConfigurationManager stores
 * these properties as SharedPreferences entries looked up by name, so a key here finds a value
 * only if it equals, character for character, the name attribute of a preference element in the
 * asset XML files or a key written through one of the setConfigurationProperty overloads. The
 * section headings group the keys for readers; lookup depends only on the literal string. Keys of
 * different groups share one store, so every literal here must stay unique.
 */
package br.com.lorrono.android.common.configuration;

/* This class provides constants for configuration properties names.
 * 
 * Classes that depends on any of this constants must be ensure that this constants mean 
 * with same semantic across entire application lifecycle and must be more universal as possible. */
public class ApplicationConfigurationConstants {

	// APP
	public static final String ENVIRONMENT = "environment";
	public static final String PROVIDER = "provider";

	// APP - clear preference
	public static final String CLEAR_APP_SERVER = "clear_app_server";

	// APP EMAILS
	public static final String SUPPORT_EMAIL = "support_email";

	public static final String BUILD_TERCEIRA_ENTREGA = "build_terceira_entrega";

	
	// APP_SERVER_REST
	public static final String APP_SERVER = "app_server";
	/**
	 * Every key in this class uses only letters, digits and underscores, so each one fits
	 * ConfigurationManager's reference pattern. For example, a string preference holding
	 * ${app_system_id} gets that token replaced by the stored app_system_id string when the
	 * configuration is first loaded.
	 */
	public static final String APP_SYSTEM_ID = "app_system_id";
	public static final String APP_ENCODING = "app_encoding";
	public static final String APP_DOMAIN_BUS = "app_domain_bus";
	public static final String APP_CLIENT_ID = "app_client_id";
	public static final String APP_DEVICE_TYPE = "app_device_type";
	public static final String APP_CHARSET = "app_charset";
	public static final String APP_CONTENT_TYPE = "app_content_type";

	public static final String APP_DATAACK_URL = "app_dataack_url";
	public static final String APP_DATASYNCH_URL = "app_datasynch_url";
	/**
	 * The field name is abbreviated, but the stored key is the full literal connection_timeout,
	 * and that literal is what lookups and the XML name attribute must use.
	 */
	public static final String CONNEC_TIMEOUT = "connection_timeout";
	public static final String READ_TIMEOUT = "read_timeout";
	/**
	 * This is a key of its own: reading it never falls back to read_timeout, so both must be
	 * present in the configuration if both are read.
	 */
	public static final String READ_TIMEOUT_SYNC = "read_timeout_sync";
	public static final String DATAACK_PATH = "dataack_path";
	public static final String DATASYNCH_PATH = "datasynch_path";

	// DATABASE
	public static final String DB_MAX_FILE_SEGMENT_LENGTH = "db_max_file_segment_length";
	
	public static final String CLEAR_CACHE						= "clear_cache";

	// COMMUNICATION
	public static final String COMM_MAX_SIZE_MEMORY_SERIALIZATION_OBJECTS = "max_size_memory_serialization_objects";

	// FILE ACCESS CACHE
	public static final String FILE_ACCESS_CACHE_LIFETIME = "file_access_cache_lifetime_min";
	/**
	 * The stored type comes from the type attribute of the XML entry (Integer, Long, Float and so
	 * on). Reading such a key with a SharedPreferences getter of another type fails with
	 * ClassCastException, so readers must use the getter that matches the XML type.
	 */
	public static final String FILE_ACCESS_READ_BUFFER_LENGTH = "file_access_read_buffer_length";
	public static final String FILE_ACCESS_MAX_ONMEMORY_LENGTH = "file_access_max_on_memory_length";

	// FORMATS
	public static final String TEST_MODE = "test_mode";

	public static final String FORMAT_DATETIME_MEDIUM = "format_datetime_medium";
	public static final String FORMAT_DATETIME_MEDIUM_WITHOUT_YEAR = "format_datetime_medium_without_year";
	public static final String FORMAT_DATETIME_LONG = "format_datetime_long";
	public static final String FORMAT_DATETIME_SHORT = "format_datetime_short";
	public static final String FORMAT_DATETIME_FULL = "format_datetime_full";
	public static final String FORMAT_DATETIME_MILISECONDS = "format_datetime_miliseconds";
	public static final String FORMAT_DATETIME_LONG_WITHOUT_SEPARATOR = "format_datetime_long_without_separator";

	public static final String FORMAT_DATE_MEDIUM = "format_date_medium";
	public static final String FORMAT_DATE_SHORT = "format_date_short";
	public static final String FORMAT_DATE_LONG = "format_date_long";
	public static final String FORMAT_DATE_MEDIUM_WITHOUT_SEPARATOR = "format_date_medium_without_separator";
	/**
	 * The key literal is format_date_day_mounth, spelled that way, and the XML name attribute must
	 * use exactly that spelling for the constant to find a value.
	 */
	public static final String FORMAT_DATE_DAY_MONTH = "format_date_day_mounth";

	public static final String FORMAT_TIME_LONG = "format_time_long";
	public static final String FORMAT_TIME_MEDIUM = "format_time_medium";
	public static final String FORMAT_TIME_SHORT = "format_time_short";

	public static final String FORMAT_LANGUAGE = "format_language";
	public static final String FORMAT_COUNTRY = "format_country";
	public static final String FORMAT_TIMEZONE = "format_timezone";
	public static final String FORMAT_DEFAULT_LOCALE_ID = "format_default_locale_id";

	public static final String FORMAT_NUMBER_NUMBER_DECIMAL_DIGITS = "format_number_number_decimal_digits";
	public static final String FORMAT_NUMBER_NUMBER_DECIMAL_ACCEPTED_CHARACTERS = "format_number_number_decimal_accepted_characters";
	public static final String FORMAT_NUMBER_SYMBOLS_DECIMAL_SEPARATOR = "format_number_symbols_decimal_separator";
	public static final String FORMAT_NUMBER_SYMBOLS_GROUPING_SEPARATOR = "format_number_symbols_grouping_separator";
	public static final String FORMAT_NUMBER_CURRENCY_DECIMAL_DIGITS = "format_number_currency_decimal_digits";

	/**
	 * If one of these prefix or suffix keys is stored as an empty string and another string
	 * preference references it as ${...}, reference expansion treats the blank value as missing.
	 * It then tries a JVM system property of the same name and leaves the token unchanged if that
	 * property is absent too.
	 */
	public static final String FORMAT_NUMBER_FORMAT_NEGATIVE_PREFIX = "format_number_format_negative_prefix";
	public static final String FORMAT_NUMBER_FORMAT_NEGATIVE_SUFFIX = "format_number_format_negative_suffix";
	public static final String FORMAT_NUMBER_FORMAT_POSITIVE_PREFIX = "format_number_format_positive_prefix";
	public static final String FORMAT_NUMBER_FORMAT_POSITIVE_SUFFIX = "format_number_format_positive_suffix";

	public static final String FORMAT_ROUNDING_MODE = "format_rounding_mode";
	public static final String FORMAT_NUMBER_FORMAT_GROUPING_SIZE = "format_number_format_grouping_size";

	public static final String FORMAT_METRIC_SYSTEM = "format_metric_system";

	// Logging configuration
	public static final String LOGGING_TOTAL_MAX_SIZE = "logging_total_max_size";
	public static final String LOGGING_SCREENSHOT_TYPE = "logging_screenshot_type";
	public static final String LOGGING_SCREENSHOT_QUALITY = "logging_screenshot_quality";
}

/*
 * Keeps one SharedPreferences store per package name in a static map and fills that store on first
 * request. getApplicationConfiguration opens the store named app-config_ plus the package name
 * through loadConfiguration, which registers the store in the map. It then copies every preference
 * element of two asset XML files into the store, default file first and extension file second, so
 * the extension file wins when both define the same name. Finally it expands ${key} references
 * inside string values. clearPreferencesCache empties the map, so the next request reloads the
 * store and seeds it again.
 */
package br.com.lorrono.android.common.configuration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigurationManager {

	/**
	 * A present entry for a package means the seeding in getApplicationConfiguration has already
	 * run, so later calls return the cached store without reading the assets again.
	 */
	private static Map<String, SharedPreferences> mapSharedPreferences = new HashMap<String, SharedPreferences>();

	private static final String CONFIG_FILE = "app-config";

	private static final String DEFAULT_CONFIG_FILE = "default-app-config.xml";
	private static final String DEFAULT_CONFIG_EXT_FILE = "default-app-config-ext.xml";

	/**
	 * Matches ${ followed by one or more word characters, plus signs or dots, then }; for example
	 * ${app_server} and ${a.b} both match, while ${a-b} does not.
	 */
	private static final String PATTERN_REFERENCE_PROPERTIE = "\\$\\{[\\w+\\.]+\\}";

	public static SharedPreferences loadConfiguration(Context context, String file, int mode) {

		Log.d(ConfigurationManager.class.getSimpleName(), String.format("Loading configuration file [%s]...", file));

		// Putting the store in the map here is required, because checkMinimumConfiguration and
		// replaceReferences find the store only through the map, by package name.
		SharedPreferences appPrefs = context.getSharedPreferences(file + "_" + context.getPackageName(), mode);
		mapSharedPreferences.put(context.getPackageName(), appPrefs);
		return appPrefs;

	}

	public static SharedPreferences getApplicationConfiguration(Context context) {

		if (context == null) {

			throw new IllegalArgumentException("context");

		}

		SharedPreferences applicationConfiguration = mapSharedPreferences.get(context.getPackageName());

		if (applicationConfiguration == null) {

			Context ctx;
			// Both contexts report the same package name, so the store registered under the
			// application context is the one found later through the caller's context.
			if (context.getApplicationContext() == null) {

				ctx = context;

			} else {

				ctx = context.getApplicationContext();

			}

			applicationConfiguration = ConfigurationManager.loadConfiguration(ctx, CONFIG_FILE, Context.MODE_MULTI_PROCESS);
			try {

				// Failures here are only logged; the store is still returned with whatever was
				// written before the failure. Because the map entry already exists, seeding is not
				// retried until clearPreferencesCache is called. A NumberFormatException from a
				// bad numeric value is not caught here and reaches the caller.
				ConfigurationManager.checkMinimumConfiguration(context, DEFAULT_CONFIG_FILE);
				ConfigurationManager.checkMinimumConfiguration(context, DEFAULT_CONFIG_EXT_FILE);
				ConfigurationManager.replaceReferences(context);

			} catch (IOException e) {

				Log.e(ConfigurationManager.class.getSimpleName(), "ConfigurationManager: " + e.getMessage(), e);

			} catch (XmlPullParserException e) {

				Log.e(ConfigurationManager.class.getSimpleName(), "ConfigurationManager: " + e.getMessage(), e);

			}

		}

		return applicationConfiguration;

	}

	@SuppressLint("NewApi")
	private static void checkMinimumConfiguration(Context context, String configAssetsFile) throws IOException,
			XmlPullParserException {

		SharedPreferences current = mapSharedPreferences.get(context.getPackageName());

		InputStream is;
		try {

			is = context.getAssets().open(configAssetsFile);

		} catch (FileNotFoundException e) {

			// A missing asset file ends only this file's processing; the caller still goes on to
			// the next file.
			Log.w(ConfigurationManager.class.getSimpleName(), "ConfigurationManager: " + e.getMessage());
			return;

		}

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser;

		parser = factory.newPullParser();

		parser.setInput(is, "UTF-8");

		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("preference")) {

				String type = parser.getAttributeValue(null, "type");
				String name = parser.getAttributeValue(null, "name");
				String value = parser.getAttributeValue(null, "value");

				// The type is compared case-insensitively, and an element with any other type is
				// skipped. Boolean.parseBoolean gives true only for "true" in any case, so "yes"
				// is stored as false.
				if (type.equalsIgnoreCase("String")) {

					// Each entry is committed on its own and overwrites any value already stored
					// under that name, including values changed earlier through the setters.
					current.edit().putString(name, value).commit();

				} else if (type.equalsIgnoreCase("Boolean")) {

					current.edit().putBoolean(name, Boolean.parseBoolean(value)).commit();

				} else if (type.equalsIgnoreCase("Integer")) {

					current.edit().putInt(name, Integer.parseInt(value)).commit();

				} else if (type.equalsIgnoreCase("Float")) {

					current.edit().putFloat(name, Float.parseFloat(value)).commit();

				} else if (type.equalsIgnoreCase("Long")) {

					current.edit().putLong(name, Long.parseLong(value)).commit();

				}

			}

			parser.next();

		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

			current.edit().apply();

		} else {

			current.edit().commit();

		}

	}

	/**
	 * Passing null for this or the other boxed overloads throws NullPointerException when the
	 * value is unboxed.
	 */
	public static void setConfigurationProperty(SharedPreferences configuration, String key, Boolean value) {

		configuration.edit().putBoolean(key, value).commit();

	}

	public static void setConfigurationProperty(SharedPreferences configuration, String key, Float value) {

		configuration.edit().putFloat(key, value).commit();

	}

	public static void setConfigurationProperty(SharedPreferences configuration, String key, Integer value) {

		configuration.edit().putInt(key, value).commit();

	}

	public static void setConfigurationProperty(SharedPreferences configuration, String key, Long value) {

		configuration.edit().putLong(key, value).commit();

	}

	public static void setConfigurationProperty(SharedPreferences configuration, String key, String value) {

		configuration.edit().putString(key, value).commit();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setConfigurationProperty(SharedPreferences configuration, String key, Set<String> value) {

		configuration.edit().putStringSet(key, value).commit();

	}

	public static void removeConfigurationProperty(SharedPreferences configuration, String key) {

		configuration.edit().remove(key).commit();

	}

	/*
	 * Este método seta o valor das propriedades caso seja uma String e a mesma possua uma referência
	 * no formato ${abcd.ef}
	 */
	private static void replaceReferences(Context context) {

		SharedPreferences preferences = mapSharedPreferences.get(context.getPackageName());
		Map<String, ?> mapPref = preferences.getAll();
		Iterator<String> keys = mapPref.keySet().iterator();
		// Each referenced value is read from the store at the moment it is needed. A reference to
		// a key whose own value contains a reference therefore gets the expanded text if that key
		// was already rewritten in this loop, and the raw text otherwise.
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = mapPref.get(key);
			if (value instanceof String) {
				String valueRep = replaceReferenceValue(preferences, (String) value);
				preferences.edit().putString(key, valueRep).commit();
			}
		}
	}

	/*
	 * Pega o valor da referência ${abcd} do SharedPreferences ou do Properties da JVM e coloca no
	 * value
	 */
	private static String replaceReferenceValue(SharedPreferences preferences, String value) {
		Pattern pattern = Pattern.compile(PATTERN_REFERENCE_PROPERTIE);
		Matcher matcher = pattern.matcher(value);
		while (matcher.find()) {
			String valueFound = matcher.group();
			String key = valueFound.replace("${", "").replace("}", "");
			String valueProp = preferences.getString(key, "");
			if (valueProp == null || valueProp.trim().length() == 0) {
				valueProp = System.getProperty(key);
			}
			if (valueProp != null) {
				// String.replace replaces every occurrence of the token at once. The matcher keeps
				// scanning the original text, so a repeated token found again causes no further
				// change.
				value = value.replace(valueFound, valueProp);
			}
		}
		return value;
	}

	protected final void reloadApplicationConfiguration() {
		Set<String> setConfig = mapSharedPreferences.keySet();
		Iterator<String> itMapConfig = setConfig.iterator();
		while (itMapConfig.hasNext()) {
			SharedPreferences applicationConfiguration = mapSharedPreferences.get(itMapConfig.next());
			if (applicationConfiguration != null) {
				// Assim só roda se -ea estiver ligado no VM.
				assert (applicationConfiguration = null) == null : "Não zerou";

				if (applicationConfiguration != null) {
					// Error!
					System.err.println("Assert não está ligado!");
				}
			}
		}

	}

	/**
	 * Empties the map for every package. The stored files are left in place, so the next request
	 * reopens them and the asset values again overwrite any names they define.
	 */
	public static void clearPreferencesCache() {

		ConfigurationManager.mapSharedPreferences.clear();

	}
}

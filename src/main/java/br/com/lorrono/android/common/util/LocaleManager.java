package br.com.lorrono.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.lorrono.android.common.configuration.ConfigurationManager;
import br.com.lorrono.android.common.lifecycle.CustomApplication;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Classe utilitários para resolver localização, utilizada na formatação de datas, números e moedas.
 */
public final class LocaleManager
{
	/**
	 * All formatters below are created lazily on first use and then cached in static fields, so
	 * the pattern read from preferences at that moment is kept for the process lifetime; later
	 * preference changes are not picked up.
	 */
	private static NumberFormat currencyFormat = null;
	private static DecimalFormat decFormat = null;

	private static SimpleDateFormat sdfDateTimeLong = null;

	private static SimpleDateFormat sdfDateTimeMedium= null;

	private static SimpleDateFormat sdfDateTimeMiliseconds = null;

	private static SimpleDateFormat sdfDateTimeShort = null;

	private static SimpleDateFormat sdfDateMedium= null;

	private static SimpleDateFormat sdfDateShort= null;

	private static SimpleDateFormat sdfTimeMedium= null;

	private static SimpleDateFormat sdfTimeShort= null;

	private static SimpleDateFormat sdfDateTimeMediumWithoutYear= null;

	private static SimpleDateFormat sdfDateDayMonth= null;

	private static SimpleDateFormat sdfDateLongWithoutSeparator = null;

	private static SimpleDateFormat sdfDateMediumWithoutSeparator = null;

	/**
	 * Unlike the other time helpers, this returns a fresh SimpleDateFormat on every call and reads
	 * the pattern through the application context.
	 */
	public static SimpleDateFormat getSDFTimeShort()
	{
		String timeFormat = getTimeShortFormat(CustomApplication.getContext());
		return new SimpleDateFormat(timeFormat);
	}

	/**
	 * Recupera o formato para somente data.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resourcees
	 * @return Formato
	 */
	public static String getDateShortFormat(Context context)
	{
		return LocaleManager.getValue("format_date_short",context);
	}

	/**
	 * Recupera o idioma requerido na aplicação.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resourcees
	 * @return Idioma
	 */
	public static String getLanguage(Context context)
	{
		return LocaleManager.getValue("format_language",context);
	}

	/**
	 * Recupera o país requerido na aplicação.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resourcees
	 * @return país
	 */
	public static String getCountry(Context context)
	{
		return LocaleManager.getValue("format_country",context);
	}

	/**
	 * Recupera das configurações da aplicação (shared preferences) um objeto String atravez da chave passada
	 * @param id
	 * @param context
	 * @return Formato
	 */
	private static String getValue(String id, Context context)
	{	
		// A missing key yields null; the assert only fires when assertions are enabled, so callers
		// can receive null.
		String value = getSharedPreferences(context).getString(id, null);
		assert (value != null);
		return value;
	}
	/**
	 * Recupera o shared preferences usado para as configurações da aplicação.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return
	 */
	private static SharedPreferences getSharedPreferences(Context context)
	{
		// The assert does not run unless assertions are enabled, so a null preferences object
		// fails later with a NullPointerException.
		SharedPreferences sp = ConfigurationManager.getApplicationConfiguration(context);
		assert (sp != null);
		return sp;
	}

	/**
	 * Recupera a timezone.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return texto contendo a time zone.
	 */
	public static String getTimeZone(Context context)
	{
		return LocaleManager.getValue("format_timezone",context);
	}

	/**
	 * Recupera o modo de arredondamento para ser usado nos recursos de formatação.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return texto contendo o Rounding Mode.
	 */
	public static String getRoundingMode(Context context)
	{
		return LocaleManager.getValue("format_rounding_mode",context);
	}

	/**
	 * Recupera o tipo de Metric System para ser usado nos recursos de formatação.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return texto contendo o MetricSystem.
	 */
	public static String getMetricSystem(Context context)
	{
		return LocaleManager.getValue("format_metric_system",context);
	}

	/**
	 * Recupera o formato para data exibição longa.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateLongFormat(Context context)
	{
		return LocaleManager.getValue("format_date_long",context);
	}

	/**
	 * Recupera o formato para data exibição média.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateMediumFormat(Context context)
	{
		return LocaleManager.getValue("format_date_medium",context);
	}

	/**
	 * Recupera o formato para hora exibição curta.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getTimeShortFormat(Context context)
	{
		return LocaleManager.getValue("format_time_short",context);
	}

	/**
	 * Recupera o formato para hora exibição média.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getTimeMediumFormat(Context context)
	{
		return LocaleManager.getValue("format_time_medium",context);
	}

	/**
	 * Recupera o formato para hora exibição longa.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getTimeLongFormat(Context context)
	{
		return LocaleManager.getValue("format_time_long",context);
	}

	/**
	 * Recupera o formato para data e hora exibição curta.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeShortFormat(Context context)
	{
		return LocaleManager.getValue("format_datetime_short",context);
	}

	/**
	 * Recupera o formato para data e hora exibição média.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeMediumFormat(Context context)
	{
		return LocaleManager.getValue("format_datetime_medium",context);
	}

	/**
	 * Recupera o formato para datA e hora exibição média sem ano.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeMediumWithoutYearFormat(Context context)
	{
		return LocaleManager.getValue("format_datetime_medium_without_year",context);
	}

	/**
	 * Recupera o formato para data e hora exibição longa.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeLongFormat(Context context)
	{
		return LocaleManager.getValue("format_datetime_long",context);
	}

	/**
	 * Recupera o formato para data e hora exibição com milisegundos.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeMilisecondsFormat(Context context)
	{
		return LocaleManager.getValue("format_datetime_miliseconds",context);
	}

	/**
	 * Recupera o formato para data e hora de exibição longa sem separadores.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeLongWithoutSeparator(Context context)
	{
		return LocaleManager.getValue("format_datetime_long_without_separator",context);
	}

	/**
	 * Recupera o formato para data e hora exibição completa.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getDateTimeFullFormat(Context context)
	{
		return LocaleManager.getValue("format_datetime_full",context);
	}

	/**
	 * Recupera o separador decimal para os recursos de exibição de números.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getNumberDecimalSeparator(Context context)
	{
		return LocaleManager.getValue("format_number_symbols_decimal_separator",context);
	}

	/**
	 * Recupera o separador de grupo para os recursos de exibição de números.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static String getNumberGroupingSeparator(Context context)
	{
		return LocaleManager.getValue("format_number_symbols_grouping_separator",context);
	}

	/**
	 * Recupera o tamanho do agrupamento para os recursos de exibição de números.
	 * @param context instancia do android.content.Context para ter acesso ao android.content.res.Resources
	 * @return Formato
	 */
	public static int getNumberGroupingSize(Context context)
	{
		return LocaleManager.getInteger("format_number_format_grouping_size",context);
	}
	
	/**
	 * Recupera das configurações da aplicação (shared preferences) um valor inteiro atravez da chave passada
	 * @param id
	 * @param context
	 * @return
	 */
	private static int getInteger(String id, Context context)
	{
		// A missing key yields 0.
		int value = getSharedPreferences(context).getInt(id, 0);	
		return value;
	}

	/**
	 * Recupera o formao Dia e Meses
	 * @param context
	 * @return
	 */
	public static String getDateDayMonth(Context context)
	{
		// The preference key is spelled "format_date_day_mounth"; it must match the stored key
		// exactly.
		return LocaleManager.getValue("format_date_day_mounth",context);
	}

	/**
	 * Recupera o formao DataMediaSemSeparadores
	 * @param context
	 * @return
	 */
	public static String getDateMediumWithoutSeparator(Context context)
	{
		return LocaleManager.getValue("format_date_medium_without_separator",context);
	}

	/**
	 * Formata uma data exibindo 'Data Media sem separadores'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateMediumWithoutSeparator(Date data, Context context)
	{
		// The shared SimpleDateFormat instances are not synchronized, so concurrent callers use
		// the same mutable formatter.
		if (LocaleManager.sdfDateMediumWithoutSeparator == null)
		{
			LocaleManager.sdfDateMediumWithoutSeparator = 
					new SimpleDateFormat(LocaleManager.getDateMediumWithoutSeparator(context));
			// The time zone is fixed to the default at creation time; a later default change does
			// not affect the cached formatter.
			LocaleManager.sdfDateMediumWithoutSeparator.setTimeZone(TimeZone.getDefault());
		}
		String dataS = null;
		// A null date returns null instead of formatting.
		if (data != null)
		{
			dataS = LocaleManager.sdfDateMediumWithoutSeparator.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Media'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateMedium(Date data, Context context)
	{
		if (LocaleManager.sdfDateMedium == null)
		{
			LocaleManager.sdfDateMedium = new SimpleDateFormat(LocaleManager.getDateMediumFormat(context));
			LocaleManager.sdfDateMedium.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateMedium.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Curta'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateShort(Date data, Context context)
	{
		if (LocaleManager.sdfDateShort == null)
		{
			LocaleManager.sdfDateShort = new SimpleDateFormat(LocaleManager.getDateShortFormat(context));
			LocaleManager.sdfDateShort.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateShort.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data mostrando dia e meses
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateDayMonth(Date data, Context context)
	{
		if (LocaleManager.sdfDateDayMonth == null)
		{
			LocaleManager.sdfDateDayMonth = new SimpleDateFormat(LocaleManager.getDateDayMonth(context));
			LocaleManager.sdfDateDayMonth.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateDayMonth.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Hora curta'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateTimeShort(Date data, Context context)
	{
		if (LocaleManager.sdfDateTimeShort == null)
		{
			LocaleManager.sdfDateTimeShort = new SimpleDateFormat(LocaleManager.getDateTimeShortFormat(context));
			LocaleManager.sdfDateTimeShort.setTimeZone(TimeZone.getDefault());
		}
		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateTimeShort.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Hora media'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateTimeMedium(Date data, Context context)
	{
		if (LocaleManager.sdfDateTimeMedium == null)
		{
			LocaleManager.sdfDateTimeMedium = new SimpleDateFormat(LocaleManager.getDateTimeMediumFormat(context));
			LocaleManager.sdfDateTimeMedium.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateTimeMedium.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Hora completa'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateTimeLong(Object data, Context context)
	{
		// Takes Object so any value accepted by DateFormat.format (e.g. a Date or Number) can be
		// passed; this cached formatter is shared with parseDateTimeLong.
		if (LocaleManager.sdfDateTimeLong == null)
		{
			LocaleManager.sdfDateTimeLong = new SimpleDateFormat(LocaleManager.getDateTimeLongFormat(context));
			LocaleManager.sdfDateTimeLong.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateTimeLong.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Hora Media sem ano'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateTimeMediumWithoutYear(Date data, Context context)
	{
		if (LocaleManager.sdfDateTimeMediumWithoutYear == null)
		{
			LocaleManager.sdfDateTimeMediumWithoutYear = 
					new SimpleDateFormat(LocaleManager.getDateTimeMediumWithoutYearFormat(context));
			LocaleManager.sdfDateTimeMediumWithoutYear.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateTimeMediumWithoutYear.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma hora exibindo 'Hora media'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatTimeMedium(Date data, Context context)
	{
		if (LocaleManager.sdfTimeMedium == null)
		{
			LocaleManager.sdfTimeMedium = new SimpleDateFormat(LocaleManager.getTimeMediumFormat(context));
			LocaleManager.sdfTimeMedium.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfTimeMedium.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma hora exibindo 'Hora curta'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatTimeShort(Date data, Context context)
	{
		if (LocaleManager.sdfTimeShort == null)
		{
			LocaleManager.sdfTimeShort = new SimpleDateFormat(LocaleManager.getTimeShortFormat(context));

			LocaleManager.sdfTimeShort.setTimeZone(TimeZone.getDefault());
		}
		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfTimeShort.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data Hora com milisegundos'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateTimeMiliseconds(Date data, Context context)
	{
		if (LocaleManager.sdfDateTimeMiliseconds == null)
		{
			LocaleManager.sdfDateTimeMiliseconds = 
					new SimpleDateFormat(LocaleManager.getDateTimeMilisecondsFormat(context));
			LocaleManager.sdfDateTimeMiliseconds.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;

		if (data != null)
		{
			dataS = LocaleManager.sdfDateTimeMiliseconds.format(data);
		}
		return dataS;
	}

	/**
	 * Formata uma data exibindo 'Data completa sem separadores'
	 * @param data
	 * @param context
	 * @return
	 */
	public static String formatDateLongWithoutSeparator(Date data, Context context)
	{
		if (LocaleManager.sdfDateLongWithoutSeparator == null)
		{
			LocaleManager.sdfDateLongWithoutSeparator = 
					new SimpleDateFormat(LocaleManager.getDateTimeLongWithoutSeparator(context));
			LocaleManager.sdfDateLongWithoutSeparator.setTimeZone(TimeZone.getDefault());
		}

		String dataS = null;
		if (data != null)
		{
			dataS = LocaleManager.sdfDateLongWithoutSeparator.format(data);
		}
		return dataS;
	}

	/**
	 * Formata um numero.....
	 * @param number valor a ser formatado.
	 * @param context para poder recuperar dados do android.content.res.Resources
	 * @return
	 */
	public static String formatNumber(Number number, Context context)
	{
		DecimalFormat decimal = LocaleManager.getDecimalFormat(context);
		String dataS = decimal.format(number);
		return dataS;
	}
	/**
	 * Formata um numero.....
	 * @param number número a ser formatado.
	 * @param context para poder recuperar dados do android.content.res.Resources
	 * @param fractionDigits número de dígitos da fração do número.
	 * @return
	 */
	public static String formatNumber(Number number, Context context, Integer fractionDigits)
	{
		DecimalFormat decimal = (DecimalFormat) LocaleManager.getDecimalFormat(context).clone();
		// This changes a copy of the shared cached DecimalFormat, so the fraction digits set here
		// do not apply to later calls of formatNumber without digits or to tryParse.
		decimal.setMinimumFractionDigits(fractionDigits);
		decimal.setMaximumFractionDigits(fractionDigits);
		String dataS = decimal.format(number);
		return dataS;
	}

	/**
	 * Realiza o parse de uma string contendo um número para valor decimal.
	 * @param number número a ser convertido.
	 * @param context para poder recuperar dados do android.content.res.Resources
	 * @return Double contendo o valor do número, respeitando a localização da
	 * vírgula decimal.
	 * @throws ParseException Quando não é possível fazer o parse do número.
	 */
	public static Double parseDecimalNumber(String number, Context context) throws ParseException {
		// Null or blank input returns null rather than throwing.
		Double result = null;
		if (number != null && number.trim().length() != 0) {
			ParsePosition pos = new ParsePosition(0);
			
			// Uses the default-locale NumberFormat, not the separators from the application
			// preferences.
			NumberFormat formatter = NumberFormat.getInstance();
			Number val = formatter.parse(number, pos);
			
			// The whole string must be consumed; e.g. "12,5x" stops at index 4 of length 5 and
			// throws with that index.
			if (number.length() != pos.getIndex()) {
				throw new ParseException("Falha ao efetuar parse do valor decimal '" +
						number + "'", pos.getIndex());
			}
			
			// If nothing parses at index 0, pos stays 0; for non-empty input this differs from the
			// length and throws before val is used.
			result = val.doubleValue();
		}
		return result;
	}
	
	/**
	 * Recupera o {@link DecimalFormat} configurado conforme as configurações da aplicação.
	 * @param context - para poder recuperar dados do android.content.res.Resources
	 */
	private static DecimalFormat getDecimalFormat(Context context)
	{
		if (LocaleManager.decFormat == null)
		{

			// Starts from the default-locale NumberFormat and overrides its separators, grouping
			// size and rounding mode from preferences.
			LocaleManager.decFormat = (DecimalFormat)NumberFormat.getInstance();

			DecimalFormatSymbols decFormatSymbols = LocaleManager.decFormat.getDecimalFormatSymbols();

			// Only the first character of each separator preference is used; an empty value throws
			// StringIndexOutOfBoundsException.
			decFormatSymbols.setGroupingSeparator
			(LocaleManager.getNumberGroupingSeparator(context).charAt(0));

			decFormatSymbols.setDecimalSeparator
			(LocaleManager.getNumberDecimalSeparator(context).charAt(0));

			// getDecimalFormatSymbols devolve uma cópia; é preciso reaplicá-la
			LocaleManager.decFormat.setDecimalFormatSymbols(decFormatSymbols);

			// A missing grouping-size preference gives 0.
			LocaleManager.decFormat.setGroupingSize(LocaleManager.getNumberGroupingSize(context));

			// The preference must hold an exact RoundingMode constant name such as "HALF_EVEN",
			// otherwise valueOf throws.
			LocaleManager.decFormat.setRoundingMode(RoundingMode.valueOf(LocaleManager.getRoundingMode(context)));

			LocaleManager.decFormat.setRoundingMode(RoundingMode.valueOf(LocaleManager.getRoundingMode(context)));

		}

		return LocaleManager.decFormat;
	}

	/**
	 * Retorna a string contendo os caracteres permitidos para digitação.
	 * @param context - para poder recuperar dados do android.content.res.Resources
	 * @return String contendo os caracteres aceitos para a entrada via teclado numérico.
	 */
	public static String getStringAcceptedCharactersDecimalNumber(Context context)
	{
		return LocaleManager.getValue("format_number_number_decimal_accepted_characters",context);
	}

	/**
	 * Retorna uma impl. de número formatada como moeda 
	 * localizada conforme a configuração da aplicação.
	 * @param context 
	 * @return uma impl. de um {@link NumberFormat} pronta para uso.
	 */
	public static NumberFormat getCurrencyNumberFormat(Context context)
	{
		if (LocaleManager.currencyFormat == null)
		{
			// Currency uses the JVM default locale, not the separators from preferences, and is
			// fixed at two fraction digits.
			LocaleManager.currencyFormat = NumberFormat.getCurrencyInstance(LocaleManager.getDefaultLocale());
			LocaleManager.currencyFormat.setMinimumIntegerDigits(1);
			LocaleManager.currencyFormat.setMinimumFractionDigits(2);
			LocaleManager.currencyFormat.setMinimumFractionDigits(2);
			LocaleManager.currencyFormat.setMaximumFractionDigits(2);
		}

		return LocaleManager.currencyFormat;
	}

	/**
	 * Tenta realizar o parsing do número
	 * @param context para poder recuperar dados do android.content.res.Resources
	 * @param content conteúdo do número a ser parsed.
	 * @return o número parsed.
	 */
	public static Number tryParse(Context context,String content)
	{
		DecimalFormat format = getDecimalFormat(context);
		// This also changes the shared cached formatter used by formatNumber.
		format.setMinimumIntegerDigits(1);
		ParsePosition parsePos = new ParsePosition(0);
		Number val = format.parse(content, parsePos);
		
		// The whole string must be consumed: for "12a" (length 3) parsing stops at 2, which is
		// below 3, so an exception is thrown.
		if (parsePos.getIndex()<content.length())
		{
			throw new NumberFormatException();
		}
		return val;
	}

	/**
	 * Retorna um objeto Date formatado de acordo com o que foi configurado para identificar Data Hora completa.
	 * @param data String contendo a data a ser formatada. 
	 * @return Objeto Date formatada.
	 */
	public static Date parseDateTimeLong(Context context, String data)  throws Exception
	{
		Date d = null;
		// Null or empty input returns null; the parse reuses the cached formatter from
		// formatDateTimeLong.
		if (data != null && data.isEmpty() == false)
		{
			if (LocaleManager.sdfDateTimeLong == null)
			{
				LocaleManager.sdfDateTimeLong = new SimpleDateFormat(LocaleManager.getDateTimeLongFormat(context));
				LocaleManager.sdfDateTimeLong.setTimeZone(TimeZone.getDefault());
			}
			d = LocaleManager.sdfDateTimeLong.parse(data);
		}
		return d;
	}

	/**
	 * Retorna o {@link Locale} da JVM.
	 */
	public static Locale getDefaultLocale()
	{
		return Locale.getDefault();
	}

	/**
	 * Retorna o {@link TimeZone} de Greenwich (GMT).
	 * @return a impl. de {@link TimeZone}
	 */
	public static TimeZone getGreenwichTimezone()
	{
		// A fixed zero-offset zone, the same offset as GMT.
		return TimeZone.getTimeZone("GMT-00:00");
	}

	/**
	 * Realiza a formatação com base no {@link LocaleManager} do tamanho passado <code>"value"</code>
	 * @param value - valor do tamanho a ser formatado
	 * @param showRealValue - Deve ser mostrada o valor convertido e o valor real em bytes? 
	 * @return
	 * @throws Exception
	 */
	public static String formatSizeValue(Long value,boolean showRealValue) throws Exception
	{
		// Thresholds divide by 1024 with integer truncation, e.g. 1536 gives "1 Kb"; from 1024 Mb
		// upward nothing is appended, and a null value throws on unboxing.
		StringBuilder message = new StringBuilder();

		Long realValue = value;
		if (value < 1024)
		{
			message.append(value + " B ");
		}
		else
		{
			Long kilobytes = value / 1024;
			if( kilobytes < 1024 )
			{
				message.append(kilobytes + " Kb ");
			}
			else
			{
				Long megabytes = kilobytes/ 1024;	
				if( megabytes < 1024 )
				{
					message.append(megabytes + " Mb ");
				}
			}
		}

		if(showRealValue == true)
			message.append("(" + realValue + " bytes)");

		return message.toString();
	}

	/**
	 * Realiza a formatação do tempo passado <code>"value"</code>, em milissegundos.
	 * @param value - valor do tempo a ser formatado
	 * @return
	 */
	public static String formatTimeValue(Long value)
	{
		//1 minuto - 60 segundos
		//1 hora - 3.600 segundos
		//1 dia - 86.400 segundos

		double time = new Double(value);

		String message = "";
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		// At most two integer digits are shown; the thresholds keep seconds, minutes and hours
		// below 60 or 24 so the limit does not cut digits.
		nf.setMaximumIntegerDigits(2);

		double timeFormat = 0;

		// Below 1000 ms the raw double is printed, e.g. 500 gives "500.0 ms"; from 24 hours upward
		// an empty string is returned.
		if (time < 1000 )
		{
			message = time + " ms";
		}
		else
		{
			timeFormat = time / 1000;

			if (timeFormat < 60)
			{
				message = nf.format(timeFormat) + " seg.";
			}
			else
			{
				// Minutes and hours are computed from the original milliseconds, e.g. 90000 ms
				// gives 1.5 min.
				timeFormat = time / 60000;
				if (timeFormat < 60)
				{
					message = nf.format(timeFormat) + " min.";
				}
				else
				{
					timeFormat = time / 3600000;	
					if( timeFormat < 24 )
					{
						message = nf.format(timeFormat) + " hrs.";
					}
				}
			}
		}
		return message;
	}

	/**
	 * Converte String em Data
	 * @param data
	 * @param context
	 * @return
	 */
	public static Date parseDateTimeMedium(String data, Context context) throws Exception
	{
		// This cached formatter is shared with formatDateTimeMedium.
		if (LocaleManager.sdfDateTimeMedium == null)
		{
			LocaleManager.sdfDateTimeMedium = new SimpleDateFormat(LocaleManager.getDateTimeMediumFormat(context));
			LocaleManager.sdfDateTimeMedium.setTimeZone(TimeZone.getDefault());
		}

		Date d = null;
		// Only null is skipped here; an empty string reaches parse and throws ParseException.
		if (data != null)
		{
			d = LocaleManager.sdfDateTimeMedium.parse(data);
		}
		return d;
	}

	/**
	 * Converte String em Data
	 * @param data
	 * @param context
	 * @return
	 */
	public static Date parseTimeMedium(String data, Context context) throws Exception
	{
		if (LocaleManager.sdfTimeMedium == null)
		{
			LocaleManager.sdfTimeMedium = new SimpleDateFormat(LocaleManager.getTimeMediumFormat(context));
			LocaleManager.sdfTimeMedium.setTimeZone(TimeZone.getDefault());
		}

		Date d = null;
		if (data != null)
		{
			d = LocaleManager.sdfTimeMedium.parse(data);
		}
		return d;
	}

	/**
	 * Shares the cached formatter with formatTimeShort; an empty string throws ParseException.
	 */
	public static Date parseTimeShort(String value, Context context) throws Exception
	{
		if (LocaleManager.sdfTimeShort == null)
		{
			LocaleManager.sdfTimeShort = new SimpleDateFormat(LocaleManager.getTimeShortFormat(context));
			LocaleManager.sdfTimeShort.setTimeZone(TimeZone.getDefault());
		}
		
		Date d = null;
		if (value != null)
		{
			d = LocaleManager.sdfTimeShort.parse(value);
		}
		return d;
	}
	
	/**
	 * Shares the cached formatter with formatDateShort; an empty string throws ParseException.
	 */
	public static Date parseDateShort(String value, Context context) throws Exception
	{
		if (LocaleManager.sdfDateShort == null)
		{
			LocaleManager.sdfDateShort = new SimpleDateFormat(LocaleManager.getDateShortFormat(context));
			LocaleManager.sdfDateShort.setTimeZone(TimeZone.getDefault());
		}
		
		Date d = null;
		if (value != null)
		{
			d = LocaleManager.sdfDateShort.parse(value);
		}
		return d;
	}
	
}

package br.com.lorrono.android.common.util;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

/**
 * <p>
 * Funções comuns para Números.
 * 
 *
 */
public abstract class NumberUtil {

	/**
	 * Rounds a float value.
	 * 
	 * @param numero
	 * @return Double
	 */
	public static Double roundNumber(double numero, int decimais) {
		return new Double(roundNumber(RoundingMode.HALF_UP, numero, decimais));
	}

	/**
	 * Rounds a float value by attributes RoundingMode defined and decimal places.
	 * 
	 * @param roundMode
	 * @param numero
	 * @return double
	 */
	public static double roundNumber(RoundingMode roundMode, double numero, int decimais) {
		// NaN and infinity give 0 instead of throwing. new BigDecimal(double) uses the exact
		// binary value, so 2.675 at 2 decimals becomes 2.67, not 2.68.
		return (!Double.isNaN(numero) && !Double.isInfinite(numero) ? 
				new BigDecimal(numero).setScale(decimais, roundMode).doubleValue() : 0d);
	}

	/**
	 * Converts a <b>valor</b> value to <b>classe</b> class representing a number.
	 * 
	 * @param classe
	 * @param valor
	 * @return Object
	 * @throws Exception
	 */
	public static <T> T getNumber(Class<T> classe, Object valor) throws Exception {

		if (classe == null || valor == null) {
			return null;
		}
		// Same class is returned as is; the checks below never convert to primitive-type classes.
		if (classe.equals(valor.getClass())) {
			return (T) valor;
		}
		if (valor instanceof Number) {
			if (Long.class.equals(classe)) {
				valor = ((Number) valor).longValue();
			} else if (Integer.class.equals(classe)) {
				valor = ((Number) valor).intValue();
			} else if (Double.class.equals(classe)) {
				valor = ((Number) valor).doubleValue();
			} else if (Float.class.equals(classe)) {
				valor = ((Number) valor).floatValue();
			} else if (BigDecimal.class.equals(classe)) {
				// Goes through doubleValue, so long values above 2^53 lose precision.
				valor = BigDecimal.valueOf(((Number) valor).doubleValue());
			} else if (BigInteger.class.equals(classe)) {
				valor = BigInteger.valueOf(((Number) valor).longValue());
			} else if (String.class.equals(classe)) {
				// String has a String constructor, so a Number is passed to it and newInstance
				// throws IllegalArgumentException.
				Constructor<T> constr = classe.getDeclaredConstructor(String.class);
				valor = constr.newInstance(valor);
			} else {
				valor = null;
			}
		} else if (valor instanceof String) {
			// Needs a public or declared constructor taking a String, e.g. Integer("12");
			// NumberFormatException from bad text propagates.
			Constructor<T> constr = classe.getDeclaredConstructor(String.class);
			valor = constr.newInstance(valor);
		} else {
			throw new IllegalArgumentException("Não é possível converter um objeto do tipo " + valor.getClass().getName() + " (" + valor + ") para um número do tipo " + classe.getName() + ".");
		}
		return (T) valor;
	}

	/**
	 * Returns a Boolean instance from an object you send.
	 * 
	 * @param valor
	 * @return
	 */
	public static Boolean getBoolean(Object valor) {
		Boolean b = null;
		if (valor != null) {
			if (valor instanceof Boolean) {
				b = (Boolean) valor;
			} else if (valor instanceof Number) {
				// Only the value 1 is true; 2 or -1 are false, and 1.9 is true because longValue
				// truncates it to 1.
				b = new Boolean(((Number) valor).longValue() == 1);
			} else if (valor instanceof String) {
				boolean bs = valor.toString().equalsIgnoreCase("true");
				if (!bs) {
					if (valor.toString().equalsIgnoreCase("1")) {
						bs = true;
					}
				}
				b = new Boolean(bs);
			} else {
				// Any unsupported type yields FALSE, while null yields null.
				b = Boolean.FALSE;
			}
		}
		return b;
	}

	/**
	 * Left-pad the number with zero.<br/>
	 * Equivalent to the VB function "Right(Value, Size)".
	 * 
	 * @param value
	 * @param tamanho
	 * @return String
	 */
	public static String leftPadNumberZero(Number value, int tamanho) {

		if (value == null) {
			value = new Long(0L);
		}

		// A width of 0 becomes 1; a negative width makes the char array throw
		// NegativeArraySizeException.
		if (tamanho == 0) {
			tamanho = 1;
		}

		char[] arrChar = new char[tamanho];
		Arrays.fill(arrChar, '0');

		DecimalFormat dec = new DecimalFormat(new String(arrChar));
		String formatedValue = dec.format(value.longValue());

		// Keeps only the last tamanho characters, truncating on the left: 12345 at width 3 gives
		// "345", and -5 at width 3 gives "-05".
		return (formatedValue.substring((formatedValue.length() - tamanho)));

	}

	/**
	 * Retorn a null or an integer number.
	 * 
	 * @param oInt
	 * @return
	 */
	public static Integer getNullFieldInteger(Object oInt) {
		Integer int_ = null;

		try {
			if (oInt != null && !"".equalsIgnoreCase(oInt.toString().trim())) {
				int_ = Integer.parseInt(oInt.toString().trim());
			}
		} catch (Exception ex) {
			// Retorna null.
		}

		return int_;
	}

	/**
	 * Retorna um valor null ou um double.
	 * 
	 * @param oDouble
	 * @return
	 */
	public static Double getNullFieldDouble(Object oDouble) {
		Double double_ = null;

		try {
			if (oDouble != null && !"".equalsIgnoreCase(oDouble.toString().trim())) {
				double_ = Double.valueOf(oDouble.toString().trim());
			}
		} catch (Exception ex) {
			// Retorna null.
		}

		return double_;
	}

	/**
	 * Retorna um Integer sem o resultado null em substituicao ao valor igual a zero, ou seja 0(zero).
	 * 
	 * @param oInt
	 * @return
	 */
	public static Integer getNotNullFieldInteger(Object oInt) {
		// Invalid or empty input gives 0, making it indistinguishable from a real zero.
		Integer Int = new Integer(0);

		try {
			if (oInt != null && !"".equalsIgnoreCase(oInt.toString().trim())) {
				Int = Integer.parseInt(oInt.toString().trim());
			}
		} catch (Exception ex) {
			// 0
		}

		return Int;
	}

	/**
	 * Retorna a string sem espacos nas pontas, ou vazio quando nula.
	 * 
	 * @param oStr
	 * @return
	 */
	public static String getNotNullFieldString(Object oStr) {
		String str = "";

		try {
			if (oStr != null && !"".equalsIgnoreCase(oStr.toString().trim())) {
				str = oStr.toString().trim();
			}
		} catch (Exception ex) {
			// Vazio.
		}

		return str;
	}

	/**
	 * Retorna um double, ou 0 quando nulo, vazio ou invalido.
	 * 
	 * @param oDouble
	 * @return
	 */
	public static Double getNotNullFieldDouble(Object oDouble) {
		Double double_ = Double.valueOf(0);

		try {
			if (oDouble != null && !"".equalsIgnoreCase(oDouble.toString().trim())) {
				double_ = Double.valueOf(oDouble.toString().trim());
			}
		} catch (Exception ex) {
			// 0
		}

		return double_;
	}

	public static int getRandom(int minimum, int maximum) {
		Random rn = new Random();
		// The range is inclusive at both ends, e.g. (1, 6) gives 1 to 6; maximum below minimum
		// makes nextInt throw.
		int n = maximum - minimum + 1;
		int i = rn.nextInt(n);
		return minimum + i;
	}

	public static boolean isNumber(String value) {
		boolean valid = false;
		try {
			// Null input throws NumberFormatException, so it returns false; decimals and values
			// beyond int range are also false.
			Integer.parseInt(value);
			valid = true;
		} catch (NumberFormatException e) {
			valid = false;
		}

		return valid;
	}

	public static Integer tryParseInt(String value, Integer valueDefault) {
		try {
			return Integer.parseInt(value);
		} catch (Exception ex) {
			return valueDefault;
		}
	}

}

package br.com.dormevex.mcuibridgeapi;

import br.com.dormevex.mcuibridgeapi.McuibConsts.McuibValuesMctParamId;

/**
 * This class is used to represent the MCT parameters (M0 to M9).
 */
public class McuibMctParams {

	/**
	 * Each slot holds the value in its low 16 bits and a hex flag in the bits above. Indexes come
	 * from McuibValuesMctParamId.
	 */
	private long[] mctParams = new long[10];

	/**
	 * The default constructor.
	 */
	public McuibMctParams() {
		super();
	}

	/**
	 * This method is used to reset all the parameter values.
	 */
	public void resetValues() {
		// Clears both the value bits and the flag bits of every slot.
		mctParams[McuibValuesMctParamId.M0] = 0;
		mctParams[McuibValuesMctParamId.M1] = 0;
		mctParams[McuibValuesMctParamId.M2] = 0;
		mctParams[McuibValuesMctParamId.M3] = 0;
		mctParams[McuibValuesMctParamId.M4] = 0;
		mctParams[McuibValuesMctParamId.M5] = 0;
		mctParams[McuibValuesMctParamId.M6] = 0;
		mctParams[McuibValuesMctParamId.M7] = 0;
		mctParams[McuibValuesMctParamId.M8] = 0;
		mctParams[McuibValuesMctParamId.M9] = 0;
	}

	/**
	 * This method is used to get the string value (in decimal or
	 * hexadecimal format, according to the bits above the low word of the param
	 * value) of the param specified as parameter.
	 *
	 * @param p_paramId The id of the parameter (just number not the character).
	 * @return The string value of the specified param.
	 */
	public String getMctParamStr(int p_paramId) {
		String result;
		// An id outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		long paramVal = mctParams[p_paramId];
		String paramValStr = Long.toString(paramVal);
		// Any bit set above the low 16 marks the value as hex. A negative value shifts to a
		// negative number, so it is read as decimal.
		boolean isHex = ((paramVal & ~0xFFFFL) >> 16) > 0;
		if (isHex) {
			String hexValStr = Long.toHexString(paramVal);
			// Drops the first hex digit, which is assumed to be the flag. For example, 0x1ABCD
			// gives "abcd". Any flag bits above that digit remain in the result.
			hexValStr = hexValStr.substring(1);
			result = hexValStr;
		} else {
			result = paramValStr;
		}
		return result;
	}

	/**
	 * This method is used to get the numeric value of the param
	 * specified as parameter (without the flag bits).
	 *
	 * @param p_paramId The id of the parameter (just number not the character).
	 * @return The numeric value of the specified param.
	 */
	public long getMctParam(int p_paramId) {
		long paramVal = mctParams[p_paramId];
		// Keeps only the low word. For example, 0x1ABCD gives 0xABCD, which is 43981.
		long onlyParamVal = paramVal & 0xFFFF;
		return onlyParamVal;
	}

	/**
	 * This method is used to get if the param specified as parameter
	 * is hexadecimal, by analyzing the bits above the low word.
	 *
	 * @param p_paramId The id of the parameter (just number not the character).
	 * @return True if the specified param value is hexadecimal, or false if
	 * is decimal.
	 */
	public boolean getIsMctParamHex(int p_paramId) {
		long paramVal = mctParams[p_paramId];
		// The int literal 0xFFFF0000 widens to a negative long, so this mask also keeps all bits
		// above 31. A value with only bit 63 set therefore gives a negative result, which is read
		// as not hex.
		long mswParamVal = (paramVal & 0xFFFF0000) >> 16;
		return mswParamVal > 0;
	}

	/**
	 * This method is used to set the value of the param specified as
	 * parameter.
	 *
	 * @param p_paramId The id of the parameter (just number not the character).
	 * @param p_paramValue The new value of the specified param.
	 */
	final void setMctParam(int p_paramId, long p_paramValue) {
		// Package-private, and no range check is done, so the flag bits are stored exactly as
		// given.
		mctParams[p_paramId] = p_paramValue;
	}

	/** Sets the param only when a value came (an action may carry null params). */
	final void setValue(int p_paramId, Long p_paramValue) {
		if (p_paramValue != null) setMctParam(p_paramId, p_paramValue);
	}

	/**
	 * Get the signal level in % based on the M0 parameter.
	 *
	 * @return Signal level in % based on the M0 parameter.
	 */
	public int getSignalLevelPercent() {
		// Full scale is 20. For example, M0 = 13 gives 13 * 100 / 20 = 65 percent, and values
		// above 20 are capped at 100 percent.
		final int maxSignalVal = 20;
		// getMctParam masks M0 to 16 bits, so this value is never negative.
		int m0 = (int) getMctParam(McuibValuesMctParamId.M0);
		int m0fixed = (m0 > maxSignalVal) ? maxSignalVal : m0;
		m0fixed = (m0fixed < 0) ?  0 : m0fixed;
		int m0Percentage = (m0fixed * 100) / maxSignalVal;
		return m0Percentage;
	}

}

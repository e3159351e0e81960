package br.com.dormevex.mcuibridgeapi;

/**
 * Unchecked, so the range checks in the setters can throw it without a throws declaration.
 */
public class McuibException extends RuntimeException {

	/**
	 * Serialization version id (to avoid the exception serial UID warning).
	 */
	private static final long serialVersionUID = 3167350683020257401L;
	
	/**
	 * Defaults to SUCCESS, but every constructor overwrites it with the code it is given.
	 */
	private int statusCode = McuibStatusCodes.SUCCESS;
	
	/**
	 * Constructs a <code>McuibException</code> with the specified status code.
	 * 
	 * @param statusCode The error status code.
	 */
	public McuibException(int statusCode) {
		// The message stays null here, so toString shows only the code and the class name.
		this.statusCode = statusCode;
	}
	
	/**
	 * Constructs a <code>McuibException</code> with the specified
	 * detail message and status code.
	 * 
	 * @param message The detail message.
	 * @param statusCode The error status code.
	 */
	public McuibException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}
	
	/**
	 * Constructs a <code>McuibException</code> with the specified
	 * detail message, cause and status code.
	 * 
	 * @param message The detail message.
	 * @param cause The exception that caused this one.
	 * @param statusCode The error status code.
	 */
	public McuibException(String message, Throwable cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}
	
	/**
	 * Constructs a <code>McuibException</code> with the specified cause
	 * and status code.
	 * 
	 * @param cause The exception that caused this one.
	 * @param statusCode The error status code.
	 */
	public McuibException(Throwable cause, int statusCode) {
		super(cause);
		this.statusCode = statusCode;
	}
	
	/**
	 * This method returns the status code for this exception.
	 * 
	 * @return The status code for this exception.
	 * @see McuibStatusCodes
	 */
	public int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * This method returns a string representation of this exception,
	 * including the error status code information.
	 */
	@Override
	public String toString() {
		// Puts the status code first, on its own line, before the standard Throwable text.
		return "Error status code: " + statusCode + System.getProperty(
			"line.separator") + super.toString();
	}
	
	public static void checkParamRangeUInt32(long p_param, String p_paramName) {
		// The long parameter lets the full unsigned 32-bit range be checked. For example,
		// 4294967296 is rejected.
		if ((p_param < 0) || (p_param > 0xFFFFFFFFL)) {
			throw new McuibException("The parameter " + p_paramName + " must be between 0 " +
				"and 4294967295! Current value=" + p_param, McuibStatusCodes.INVALID_PARAM_VALUE);
		}
	}
	
	public static void checkParamRangeUInt16(long p_param, String p_paramName) {
		// The range is 0 to 65535. Negative ints widened to long are rejected.
		if ((p_param < 0) || (p_param > 0xFFFFL)) {
			throw new McuibException("The parameter " + p_paramName + " must be between 0 " +
				"and 65535! Current value=" + p_param, McuibStatusCodes.INVALID_PARAM_VALUE);
		}
	}
	
	public static void checkParamRangeUInt8(long p_param, String p_paramName) {
		// The range is 0 to 255.
		if ((p_param < 0) || (p_param > 0xFF)) {
			throw new McuibException("The parameter " + p_paramName + " must be between 0 " +
				"and 255! Current value=" + p_param, McuibStatusCodes.INVALID_PARAM_VALUE);
		}
	}
	
	public static void checkParamRangeInt16(long p_param, String p_paramName) {
		// The range is -32768 to 32767.
		if ((p_param < -0x8000L) || (p_param > 0x7FFFL)) {
			throw new McuibException("The parameter " + p_paramName + " must be between " +
				"-32768 and 32767! Current value=" + p_param, McuibStatusCodes.INVALID_PARAM_VALUE);
		}
	}
	
	public static void checkParamRangeInt8(long p_param, String p_paramName) {
		// The range is -128 to 127.
		if ((p_param < -0x80) || (p_param > 0x7F)) {
			throw new McuibException("The parameter " + p_paramName + " must be between " +
				"-128 and 127! Current value=" + p_param, McuibStatusCodes.INVALID_PARAM_VALUE);
		}
	}

	public static void checkParamRange(long p_param, long p_minValue, long p_maxValue,
		String p_paramName) {
		// Both bounds are inclusive. If min is greater than max, every value is rejected.
		if ((p_param < p_minValue) || (p_param > p_maxValue)) {
			throw new McuibException("The parameter " + p_paramName + " must be between " +
				p_minValue + " and " + p_maxValue + "! Current value=" + p_param,
				McuibStatusCodes.INVALID_PARAM_VALUE);
		}
	}

	/**
	 * These are the values returned by getStatusCode. TIMEOUT and NO_SERVICE_RESPONSE share
	 * 0xFFFD, so they cannot be told apart.
	 */
	public static final class McuibStatusCodes {
		
		/** The operation has been executed with success. */
		public static final int SUCCESS = 0x0000;
		
		/** There is a syntax error in the request command. */
		public static final int SYNTAX_ERROR = 0x0001;
		
		/** The request is of an unknown type. */
		public static final int UNKNOWN_PACKET = 0x0002;
		
		/** The internal protocol version is not supported anymore. */
		public static final int UNSUPPORTED_PROTO_VERSION = 0x0003;
		
		/** The specified item wasn't found. */
		public static final int ITEM_NOT_FOUND = 0x0010;

		/** There is an invalid parameter value for the service operation. */
		public static final int INVALID_PARAM_VALUE = 0x0011;
		
		/** The operation timed-out and produced a timeout. */
		// Same value as "NO_SERVICE_RESPONSE".
		@Deprecated
		public static final int TIMEOUT = 0xFFFD;
		
		/** No service response received for the client request. */
		public static final int NO_SERVICE_RESPONSE = 0xFFFD;
		
		/** The operation couldn't be executed due error in string encoding. */
		public static final int STRING_ENCODING_ERROR = 0xFFFC;
		
		/** The API wasn't initialized, so the operation couldn't be executed. */
		public static final int API_NOT_INITIALIZED = 0xFFFE;

		/** An unknown error occurred when executing the operation in the application. */
		public static final int UNKNOWN_ERROR = 0xFFFF;
		
		/** The operation exceeded the specified time-out period. */
		public static final int OPERATION_TIMEOUT = 0xFFFB;		

	}
	
}

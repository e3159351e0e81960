package br.com.dormevex.mcuibridgeapi;

/**
 * This class is used to represent a form.
 */
public class McuibForm {

	/**
	 * Every numeric field starts at 0 and is range-checked only when set through its setter.
	 */
	private long formCode;
	private long formGroupCode;
	private int formNum;
	private int formType;
	private int formReplyNum;
	private int formVersion;
	/**
	 * Stays null until setFormBody is called. After that it is never null.
	 */
	private String formBody;

	/**
	 * The default constructor.
	 */
	public McuibForm() {
	}

	/**
	 * The getter for formCode property.
	 */
	public long getFormCode() {
		return formCode;
	}

	/**
	 * The setter for formCode property.
	 */
	public void setFormCode(long p_formCode) {
		// The value is validated before assignment, so a rejected value leaves the old one in
		// place.
		McuibException.checkParamRangeUInt32(p_formCode, "FormCode");
		formCode = p_formCode;
	}

	/**
	 * The getter for formGroupCode property.
	 */
	public long getFormGroupCode() {
		return formGroupCode;
	}

	/**
	 * The setter for formGroupCode property.
	 */
	public void setFormGroupCode(long p_formGroupCode) {
		McuibException.checkParamRangeUInt32(p_formGroupCode, "FormGroupCode");
		formGroupCode = p_formGroupCode;
	}

	/**
	 * The getter for property <code>formNum</code>.
	 */
	public int getFormNum() {
		return formNum;
	}

	/**
	 * The setter for property <code>formNum</code>.
	 */
	public void setFormNum(int p_formNum) {
		// Stored as an int, but limited to the unsigned 16-bit range.
		McuibException.checkParamRangeUInt16(p_formNum, "FormNum");
		formNum = p_formNum;
	}

	/**
	 * The getter for property <code>formType</code>.
	 */
	public int getFormType() {
		return formType;
	}

	/**
	 * The setter for property <code>formType</code>.
	 */
	public void setFormType(int p_formType) {
		// Limited to 0 to 255, which covers every McuibValuesFormType mask.
		McuibException.checkParamRangeUInt8(p_formType, "FormType");
		formType = p_formType;
	}

	/**
	 * The getter for property <code>formReplyNum</code>.
	 */
	public int getFormReplyNum() {
		return formReplyNum;
	}

	/**
	 * The setter for property <code>formReplyNum</code>.
	 */
	public void setFormReplyNum(int p_formReplyNum) {
		McuibException.checkParamRangeUInt16(p_formReplyNum, "FormReplyNum");
		formReplyNum = p_formReplyNum;
	}

	/**
	 * The getter for property <code>formVersion</code>.
	 */
	public int getFormVersion() {
		return formVersion;
	}

	/**
	 * The setter for property <code>formVersion</code>.
	 */
	public void setFormVersion(int p_formVersion) {
		McuibException.checkParamRangeUInt16(p_formVersion, "FormVersion");
		formVersion = p_formVersion;
	}

	/**
	 * The getter for property <code>formBody</code>.
	 */
	public String getFormBody() {
		return formBody;
	}

	/**
	 * The setter for property <code>formBody</code>.
	 */
	public void setFormBody(String p_formBody) {
		// A null body is stored as an empty string, so getFormBody never returns null after a set.
		if (p_formBody == null) {
			formBody = "";
		} else {
			formBody = p_formBody;
		}
	}
	
}

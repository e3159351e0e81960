package br.com.dormevex.mcuibridgeapi;

import br.com.dormevex.jautorad.util.DateUtils;

import java.util.Date;

public class McuibPosition {

	/**
	 * Latitude and longitude are checked only against the unsigned 32-bit range, so no negative
	 * value is accepted.
	 */
	private long latitude;
	private long longitude;
	/**
	 * Altitude and heading are floats with no range check.
	 */
	private float altitude;
	private Date positionTime;
	private int speed;
	private float heading;
	private long aging;
	private int accuracy;
	private Date lastUpdTime;
	/**
	 * Holds a McuibValuesPositionSourceType value.
	 */
	private int sourceType;

	/**
	 * The default constructor.
	 */
	public McuibPosition() {
	}

	/**
	 * The getter for property <code>latitude</code>.
	 */
	public long getLatitude() {
		return latitude;
	}

	/**
	 * The setter for property <code>latitude</code>.
	 */
	public void setLatitude(long p_latitude) {
		// Values between 0 and 4294967295 are accepted.
		McuibException.checkParamRangeUInt32(p_latitude, "latitude");
		latitude = p_latitude;
	}

	/**
	 * The getter for property <code>longitude</code>.
	 */
	public long getLongitude() {
		return longitude;
	}

	/**
	 * The setter for property <code>longitude</code>.
	 */
	public void setLongitude(long p_longitude) {
		McuibException.checkParamRangeUInt32(p_longitude, "longitude");
		longitude = p_longitude;
	}

	/**
	 * The getter for property <code>altitude</code>.
	 */
	public float getAltitude() {
		return altitude;
	}

	/**
	 * The setter for property <code>altitude</code>.
	 */
	public void setAltitude(float p_altitude) {
		altitude = p_altitude;
	}

	/**
	 * The getter for property <code>positionTime</code>.
	 */
	public Date getPositionTime() {
		return positionTime;
	}

	/**
	 * The setter for property <code>positionTime</code>.
	 */
	public void setPositionTime(Date p_positionTime) {
		positionTime = p_positionTime;
		if (positionTime == null) {
			// A null date is replaced with the default date.
			positionTime = DateUtils.getDefaultDate();
		}
	}

	/**
	 * The getter for property <code>speed</code>.
	 */
	public int getSpeed() {
		return speed;
	}

	/**
	 * The setter for property <code>speed</code>.
	 */
	public void setSpeed(int p_speed) {
		// Speed is limited to 0 to 65535.
		McuibException.checkParamRangeUInt16(p_speed, "speed");
		speed = p_speed;
	}

	/**
	 * The getter for property <code>heading</code>.
	 */
	public float getHeading() {
		return heading;
	}

	/**
	 * The setter for property <code>heading</code>.
	 */
	public void setHeading(float p_heading) {
		heading = p_heading;
	}

	/**
	 * The getter for property <code>aging</code>.
	 */
	public long getAging() {
		return aging;
	}

	/**
	 * The setter for property <code>aging</code>.
	 */
	public void setAging(long p_aging) {
		// Aging is checked against the unsigned 32-bit range.
		McuibException.checkParamRangeUInt32(p_aging, "aging");
		aging = p_aging;
	}

	/**
	 * The getter for property <code>accuracy</code>.
	 */
	public int getAccuracy() {
		return accuracy;
	}

	/**
	 * The setter for property <code>accuracy</code>.
	 */
	public void setAccuracy(int p_accuracy) {
		// Accuracy is limited to 0 to 65535.
		McuibException.checkParamRangeUInt16(p_accuracy, "accuracy");
		accuracy = p_accuracy;
	}

	/**
	 * The getter for property <code>lastUpdTime</code>.
	 */
	public Date getLastUpdTime() {
		return lastUpdTime;
	}

	/**
	 * The setter for property <code>lastUpdTime</code>.
	 */
	public void setLastUpdTime(Date p_lastUpdTime) {
		lastUpdTime = p_lastUpdTime;
		if (lastUpdTime == null) {
			// The same null default applies to lastUpdTime.
			lastUpdTime = DateUtils.getDefaultDate();
		}
	}

	/**
	 * The getter for property <code>sourceType</code>.
	 */
	public int getSourceType() {
		return sourceType;
	}

	/**
	 * The setter for property <code>sourceType</code>.
	 */
	public void setSourceType(int p_sourceType) {
		// Limited to 0 to 255.
		McuibException.checkParamRangeUInt8(p_sourceType, "sourceType");
		sourceType = p_sourceType;
	}

}

/*
 * Named constants for the bridge API, grouped into nested holder classes by the kind of value they
 * stand for. McuibMessage converts bodies with the charset declared here. McuibMctParams uses the
 * M0 to M9 ids as indexes into its ten-slot array. The message and position setters range-check
 * the fields that carry these codes. Some groups are bit flags whose members occupy separate bits,
 * and others are plain sequences of distinct values.
 */
package br.com.dormevex.mcuibridgeapi;

public final class McuibConsts {

	// Charset used to convert the Java String values to byte[].
	public static final String MCUIB_DEFAULT_CHARSET = "ISO-8859-1";

	/* Possible files for file operations. */
	public static final class McuibValuesFileOperationFiles {

		/**
		 * Each file is a separate bit (0x0001, 0x0002), so OR-ing both gives 0x0003 without
		 * overlap.
		 */
		public static final int SVC_LOG	= 0x0001;
		public static final int SVC_DATABASE = 0x0002;
	}

	/* Possible file operations options. */
	public static final class McuibValuesFileOperationOptions {

		/**
		 * NO_OPTIONS is zero and the other options are separate bits, so COPY_FILES |
		 * ZIP_COMPRESSION gives 0x0003, and ORing in NO_OPTIONS changes nothing.
		 */
		public static final int NO_OPTIONS = 0x0000;
		public static final int COPY_FILES = 0x0001;
		public static final int ZIP_COMPRESSION	= 0x0002;
	}

	/* Possible types of communication transmission channel. */
	public static final class McuibValuesTransmissionChannel {

		/**
		 * ANY_AVAILABLE_NETWORK sits at 0x0010, away from the low values of the two single
		 * networks; all three fit the UInt8 range that McuibMessage.setTransmissionChannel
		 * enforces.
		 */
		public static final int CELLULAR_NETWORK = 0x0000;
		public static final int SATELLITE_NETWORK = 0x0001;
		public static final int ANY_AVAILABLE_NETWORK = 0x0010;
	}

	/* Possible types of communication transmission. */
	public static final class McuibValuesTransmissionType {

		/**
		 * McuibMessage.setTransmissionType checks these as UInt8, so any new value must stay
		 * within 0 to 255.
		 */
		public static final int NORMAL_TRANS = 0x0000;
		public static final int SERIAL_TRANS = 0x0001;
	}

	/* Possible types of communication channels used */
	public static final class McuibValuesTransmittedChannel {

		/**
		 * Same values as the first two members of McuibValuesTransmissionChannel but with no
		 * any-network entry; McuibMessage.setTransmittedChannel checks them as UInt8.
		 */
		public static final int CELLULAR_NETWORK = 0x0000;
		public static final int SATELLITE_NETWORK = 0x0001;
	}

	/* Possible types of position sources. */
	public static final class McuibValuesPositionSourceType {

		/**
		 * McuibPosition.setSourceType checks these as UInt8.
		 */
		public static final int GPS	= 0x0000;

		public static final int MCT	= 0x0001;
	}

	/* Possible types of connection states */
	public static final class McuibValuesConnectionStates {

		public static final int PHYSICAL_DISCONNECTED = 0;
		public static final int PHYSICAL_CONNECTED = 1;
		public static final int LOGICAL_DISCONNECTED = 2;
		public static final int LOGICAL_CONNECTED = 3;
	}

	/* Possible types of message status */
	public static final class McuibValuesMessageStatus {

		/**
		 * McuibMessage.setMsgStatusNum accepts only the Int16 range -32768 to 32767; the negative
		 * codes such as -5599 fit, so a new status must stay inside it.
		 */
		public static final int NONE = 0;
		public static final int TO_SEND = 1;
		public static final int SENT = 2;
		public static final int NOT_READ = 3;
		public static final int READ = 4;
		public static final int NOT_PROCESSED = 5;
		public static final int TRANSMITTED = 6;
		public static final int NOT_READ_OUT_OF_BAND = 7;
		public static final int NOT_READ_OUT_OF_BAND_DOWNLOADING = 8;
		public static final int NOT_READ_OUT_OF_BAND_DOWNLOADED = 9;
		public static final int TO_SEND_OUT_OF_BAND	= 10;
		public static final int TO_SEND_OUT_OF_BAND_UPLOADING = 11;
		public static final int TO_SEND_OUT_OF_BAND_UPLOADED = 12;
		public static final int UNKNOWN_ERROR = -5599;
		public static final int MESSAGE_TOO_BIG = -5531;
		public static final int OUT_OF_BAND_FILE_NOT_FOUND = -5561;
	}

	/* Possible types of message subtypes. */
	public static final class McuibValuesMessageSubtype {

		public static final int TEXT = 0;
		public static final int BINARY = 1;
	}

	/* Possible types of message priority. */
	public static final class McuibValuesMessagePriority {

		/**
		 * Each priority is a single bit from 0x01 to 0x40, so all fit the UInt8 range that
		 * McuibMessage.setMsgPriority enforces; a value of 0x80 would still pass, while 0x100
		 * would be rejected.
		 */
		public static final int NORMAL_PRIORITY = 0x01;
		public static final int IMPORTANT_PRIORITY = 0x02;
		public static final int PERSISTENT_PRIORITY = 0x04;
		public static final int PERSISTENT_IMPORTANT_PRIORITY =	0x08;
		public static final int LOW_PRIORITY = 0x10;
		public static final int EMERGENCY_PRIORITY = 0x20;
		public static final int PANIC_PRIORITY = 0x40;
	}

	/* Possible types of form formats (body format). */
	public static final class McuibValuesFormType {

		/**
		 * Directions are separate bits: SEND_RECEIVE_TXT 0x03 is FIXED_TO_MOBILE_TXT 0x01 |
		 * MOBILE_TO_FIXED_TXT 0x02, and SEND_RECEIVE_BINARY 0x0C is 0x04 | 0x08, with
		 * FILTER_DISABLED as zero; McuibForm.setFormType checks its value as UInt8, which all of
		 * these fit.
		 */
		public static final int FILTER_DISABLED = 0x00;
		public static final int FIXED_TO_MOBILE_TXT = 0x01;
		public static final int MOBILE_TO_FIXED_TXT = 0x02;
		public static final int SEND_RECEIVE_TXT = 0x03;
		public static final int FIXED_TO_MOBILE_BINARY = 0x04;
		public static final int MOBILE_TO_FIXED_BINARY = 0x08;
		public static final int SEND_RECEIVE_BINARY = 0x0C;
	}

	/* Possible types of MCT parameter identifiers. */
	public static final class McuibValuesMctParamId {

		/**
		 * These ids index the ten-element array in McuibMctParams, so they must stay 0 to 9;
		 * getSignalLevelPercent reads the low 16 bits of M0, clamps them to 0..20 and scales, e.g.
		 * 13 gives 13*100/20 = 65.
		 */
		public static final int M0 = 0;
		public static final int M1 = 1;
		public static final int M2 = 2;
		public static final int M3 = 3;
		public static final int M4 = 4;
		public static final int M5 = 5;
		public static final int M6 = 6;
		public static final int M7 = 7;
		public static final int M8 = 8;
		public static final int M9 = 9;
	}

	/* Values (param1) used by action ids of type Baptism Status. */
	public static final class McuibValuesBaptismStatusParam1 {

		public static final int NOT_BAPTIZED = 0;
		public static final int BAPTIZED = 1;
		public static final int IN_BAPTISM_PROCESS = 2;
		public static final int WAITING_CONFIRMATION = 3;
		public static final int MCT_ADDR_RESPONSE = 4;
		public static final int MCT_NOT_AUTORIZED = 5;
	}

	/* Values (param1) used by action ids of type File Operation Status. */
	public static final class McuibValuesFileOperationStatusParam1 {

		public static final int SUCCESS = 0;
		public static final int ERROR = 1;
	}

	/* Possible types of active network connection. */
	public static final class McuibValuesActiveNetConnType {

		public static final int ALL_NETWORK_CONNECTIONS = 0;
		public static final int CELLULAR_NETWORK_CONNECTION_ONLY = 1;
		public static final int EXTERNAL_DEVICE_RAW_ONLY = 2;
		public static final int EXTERNAL_DEVICE_AETP_ONLY = 3;
	}

	/* Possible keys of the check list. */
	public static final class McuibValuesCheckListKeys {

		/**
		 * Unlike the other nested groups, these keys are String values rather than int codes.
		 */
		public static final String GPS_CONFIG = "GpsConfig";
		public static final String INTERFACE_VERSION = "InterfaceVersion";
		public static final String DATABASE_VERSION = "DatabaseVersion";
		public static final String SO_SYSTEM_VERSION = "SOSystemVersion";
		public static final String BATT_POWER_PERCENT = "BattPowerPercent";
		public static final String BATT_POWER_DESCRIPTION = "BattPowerDescription";
		public static final String HAS_SATELLITE_SIGNAL = "HasSatelliteSignal";
		public static final String LAST_GPS_POS_DATE = "LastGpsPosDate";
		public static final String CELLULAR_SIGNAL_LEVEL = "CellularSignalLevel";
		public static final String CELLULAR_STATUS = "CellularStatus";
		public static final String SERVICE_VERSION = "ServiceVersion";
		public static final String LAST_COMM_CELLULAR = "LastCommCellular";
		public static final String LAST_COMM_SATELLITE = "LastCommSatellite";
		public static final String SERVICE_STATUS = "ServiceStatus";
		public static final String WIFI_STATUS = "WiFiStatus";
		public static final String BATT_CHARGER_STATE = "BattChargerState";
	}

	/* Possible types of action identifiers. */
	public static final class McuibValuesActionIds {

		/**
		 * The ids are not contiguous (2 follows 0, 15 follows 11), so code must compare against
		 * the named ids rather than treat them as a dense range or array index.
		 */
		public static final int MESSAGE_RECEIVED = 0;
		public static final int MESSAGE_SENT = 2;
		public static final int FORM_RECEIVED = 3;
		public static final int FORM_DELETED = 4;
		public static final int SIGN_ON_STATUS = 5;
		public static final int BAPTISM_STATUS = 7;
		public static final int READY_TO_UPDATE_SOFTWARE = 8;
		public static final int NETWORK_CONNECTION_STATUS = 9;
		public static final int COMMUNICATION_MODE_CHANGED = 10;
		public static final int SATELLITE_SIGNAL_CHANGED = 11;
		public static final int MCT_M0_M9_PARAMS_UPDATED = 15;
		public static final int DATE_TIME_CHANGED = 18;
		public static final int FILE_OPERATION_STATUS = 21;
	}

	/* Possible types of networks used by messages. */
	public static final class McuibValuesNetworkTypes {

		public static final int NONE = 0;
		public static final int CELLULAR = 1;
		public static final int SATELLITE = 2;
	}

}

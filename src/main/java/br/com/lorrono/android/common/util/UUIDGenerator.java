package br.com.lorrono.android.common.util;

import java.util.UUID;

/**
 * Class with methods to create id's using the UUID
 */
public class UUIDGenerator {

	/**
	 * Method that generates the UUID.
	 *
	 * @return String with UUID generated
	 */
	public static String generateUUID() {
		// Random (version 4) UUID in the canonical 36-character form.
		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}

	/**
	 * Generates the most significant bits of the UUID.
	 *
	 * @return Long with the most significant bits of the UUID
	 */
	public static Long generateUUIDMostSignificantBits(){
		// Each call uses a new UUID, so this value and one from generateUUIDLeastSignificantBits
		// never come from the same UUID.
		UUID uuid = UUID.randomUUID();

		return uuid.getMostSignificantBits();
	}

	/**
	 * Generates the least significant bits of the UUID.
	 *
	 * @return Long with the least significant bits of the UUID
	 */
	public static Long generateUUIDLeastSignificantBits(){
		UUID uuid = UUID.randomUUID();

		return uuid.getLeastSignificantBits();
	}
}

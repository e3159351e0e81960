package br.com.lorrono.android.common.lifecycle;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This enumeration defines a constrained list of constants that are used to inform
 * the result from a {@link CustomActivity}.
 *
 * This also calls for simplification and unification of activities results information.
 *
 */
public enum EnumGuiResult implements Serializable {

	SUCCESS(Activity.RESULT_OK),
	CANCELED(Activity.RESULT_CANCELED),
	/**
	 * Codes follow Activity results: OK is -1, CANCELED is 0, RESULT_FIRST_USER is 1. So SKIPPED
	 * is 3 and ERROR is 4.
	 */
	DEFAULT_NO_RESULT(Activity.RESULT_FIRST_USER),
	SKIPPED ( Activity.RESULT_FIRST_USER + 2),
	ERROR ( Activity.RESULT_FIRST_USER + 3),
	/**
	 * UNKNOWN is 5 as a literal, which is RESULT_FIRST_USER + 4. Keep every code unique, or the
	 * map below keeps only the last constant put with a duplicate key.
	 */
	UNKNOWN ( 5 );

	private static Map<Integer, EnumGuiResult> mapResult = new HashMap<Integer, EnumGuiResult>();

	static
	{
		EnumGuiResult [] results = values();
		for (EnumGuiResult egr : results)
		{
			mapResult.put(egr.resultCode, egr);
		}
	}

	private int resultCode;

	/**
	 * Constructor of this enumeration.
	 *
	 * @param resultCode
	 */
	EnumGuiResult(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Returns the result code attributed to the result enum.
	 *
	 * @return
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Retrieves the {@link EnumGuiResult} from an integer argument reference.
	 *
	 * @param resultCode
	 * @return
	 */
	public static EnumGuiResult getEnumByResultCode(int resultCode) {
		EnumGuiResult egr = mapResult.get(resultCode);

		// Any code not in the map, such as 2, maps to UNKNOWN. This method never returns null.
		if (egr == null) {
			egr = UNKNOWN;
		}

		return egr;
	}
}

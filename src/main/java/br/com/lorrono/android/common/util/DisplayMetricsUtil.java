/*
 * Converts dp to pixels with the context's display density; at density 2.0, 10 dp gives 20 px.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayMetricsUtil {

	private DisplayMetricsUtil() {
	}

	public static float convertDpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}

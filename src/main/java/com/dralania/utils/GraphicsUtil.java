package com.dralania.utils;

import android.content.res.Resources;

public class GraphicsUtil {

	/**
	 * Converts dp to pixels with the system display density (no Context needed).
	 */
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}

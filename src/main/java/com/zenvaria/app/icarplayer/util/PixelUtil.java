/*
 * Converts dp to pixels rounded to the nearest whole pixel: 3 dp at density 1.5 gives (int) (4.5 +
 * 0.5) = 5.
 */
package com.zenvaria.app.icarplayer.util;

import android.content.Context;

public class PixelUtil {

	public static int dp2px(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

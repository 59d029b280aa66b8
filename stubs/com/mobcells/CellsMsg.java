// Stand-in for MobCells' online settings: with no settings server every key has its default.
package com.mobcells;

import android.content.Context;

public class CellsMsg {
	public static String getConfig(Context context, String key, String defaultValue) {
		return defaultValue;
	}
}

// Stand-in for the MobCells ad SDK: with no ad server there is nothing to start or show.
package com.mobcells;

import android.app.Activity;

public class MobCells {
	// Not shown, the code H5View compares with AdManager.CODE_AD_NOT_SHOWED.
	private static final int NOT_SHOWN = 10001;

	public static void init(Activity activity, String appKey) {
	}

	public static void onResume(Activity activity, CellsView cellsView) {
	}

	public static void onPause(Activity activity) {
	}

	// No full-screen view can be shown, so the listener hears "not shown" at once.
	public static void showHView(Activity activity, HViewListener listener) {
		listener.onFinish(NOT_SHOWN);
	}
}

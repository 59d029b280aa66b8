// Stand-in for MobCells' full-screen view callback.
package com.mobcells;

public interface HViewListener {
	void onFinish(int statusCode);
}

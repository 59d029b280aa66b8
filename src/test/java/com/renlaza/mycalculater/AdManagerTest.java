/*
 * Checks AdManager's status codes and the keypad switch: two showAd calls straight after init pass
 * each status to the listener in order, and the switch still swaps keypads when no ad shows.
 */
package com.renlaza.mycalculater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import tool.scientific.calculator.R;

public class AdManagerTest extends AppTestBase {

	@Test
	public void showsAtMostOncePerIntervalAndTheSwitchGoesOnEitherWay() {
		final List<Integer> codes = new ArrayList<Integer>();
		AdManager.AdShowListener listener = new AdManager.AdShowListener() {
			public void showFinish(int statusCode) {
				codes.add(statusCode);
			}
		};
		AdManager.init(activity, "ad-unit");
		AdManager.showAd(activity, listener);
		AdManager.showAd(activity, listener);
		// The first call reaches the loaded ad, which InterstitialAd opens and closes at once; the
		// second, right after it, reports not showed.
		assertEquals(Arrays.asList(AdManager.CODE_AD_CLOSED, AdManager.CODE_AD_NOT_SHOWED), codes);

		// Within the interval no ad shows, and the switch still swaps the keypads.
		activity.findViewById(R.id.my_switch).performClick();
		idle();
		assertFalse(hasKey("sin"));
	}
}

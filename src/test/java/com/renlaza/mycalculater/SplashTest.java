/*
 * Starts the app through the package manager's launch intent, as Android does, and checks the
 * launcher activity: it is H5View, it starts MainActivity after a wait of between 2400 and 2500 ms
 * and finishes, and back leaves it running. The intent it starts is then built into a MainActivity
 * to show that it opens on "0".
 */
package com.renlaza.mycalculater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.scientific.calculator.R;

/**
 * The app as Android starts it: the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * The class name comes from the launch intent and is loaded by reflection, so the test follows
	 * whatever activity the manifest declares as launcher.
	 */
	private static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("tool.scientific.calculator");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void splashOpensMainActivityAfterTheWait() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof H5View);
		// At 2400 ms no activity has been started; 100 ms more, 2500 in all, and one has, which
		// bounds the splash wait between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The started intent is built into a MainActivity of its own, separate from any test base,
		// to show the splash leads to a working calculator.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("0", ((EditText) main.findViewById(R.id.editText)).getText().toString());
	}

	@Test
	public void backOnTheSplashDoesNothing() throws Exception {
		Activity splash = launch();
		// Back is ignored while the splash waits, so the activity is not finishing.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
	}
}

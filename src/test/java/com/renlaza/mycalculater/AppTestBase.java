package com.renlaza.mycalculater;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.scientific.calculator.R;

/**
 * Starts MainActivity as Robolectric builds it and presses the real keys of the keypad on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MainActivity activity;

	@Before
	public void freshProcess() throws Exception {
		// The shared input state and the FSE precision are static, as in one app process: each
		// test starts a new process.
		Field tools = Tools.class.getDeclaredField("tools");
		tools.setAccessible(true);
		tools.set(null, null);
		FragmentScience.RETAINDECIMAL = 9;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// A key by its label, or DEL by its tag.
	static View find(View v, String key) {
		if ((v instanceof Button && ((Button) v).getText().toString().equals(key)) || key.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), key);
				if (found != null)
					return found;
			}
		return null;
	}

	protected boolean hasKey(String key) {
		return find(activity.findViewById(R.id.fragment), key) != null;
	}

	protected void press(String... keys) {
		for (String key : keys) {
			View v = find(activity.findViewById(R.id.fragment), key);
			assertNotNull(key, v);
			v.performClick();
		}
	}

	protected String display() {
		return ((EditText) activity.findViewById(R.id.editText)).getText().toString();
	}

	// AC, then the keys: what the display shows.
	protected String eval(String... keys) {
		press("AC");
		press(keys);
		return display();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// The list of the popup the last key opened, laid out.
	protected static ListView popupList() {
		idle();
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
	}

	protected static String row(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.txtv_size)).getText().toString();
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
	}
}

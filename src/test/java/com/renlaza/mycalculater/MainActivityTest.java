/*
 * Drives MainActivity through its first screen, the switch between keypads, recreation and the
 * back key. A keypad counts as the science one when a key labelled "sin" is found under the
 * fragment container, and the switch's state is read from the drawable it was last given.
 */
package com.renlaza.mycalculater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobcells.CellsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tool.scientific.calculator.R;

public class MainActivityTest extends AppTestBase {

	@Test
	public void opensOnTheScienceKeypadWithTheBanner() {
		assertEquals("0", display());
		assertTrue(hasKey("sin"));
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout);
		// The banner is the layout's last child; CellsView measures to zero height, so it takes no
		// room above the keypad.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof CellsView);
	}

	@Test
	public void switchSwapsKeypadsAndKeepsTheExpression() {
		ImageView imgvSwitch = (ImageView) activity.findViewById(R.id.my_switch);
		// "12+" typed here is still in the expression after the switch, since both keypads work on
		// the one Tools instance: "3=" then finishes 12+3 as 15.
		press("1", "2", "+");
		imgvSwitch.performClick();
		idle();
		assertFalse(hasKey("sin"));
		assertEquals(R.drawable.bg_off, shadowOf(imgvSwitch.getDrawable()).getCreatedFromResId());
		press("3", "=");
		assertEquals("15", display());

		imgvSwitch.performClick();
		idle();
		assertTrue(hasKey("sin"));
		assertEquals(R.drawable.bg_on, shadowOf(imgvSwitch.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void recreationKeepsTheShownKeypadAndTheSwitch() {
		// A separate controller is built so recreate can be called on it; its new activity
		// replaces the base class's one, which hasKey searches.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.my_switch).performClick();
		idle();
		activity = controller.recreate().get();
		ImageView imgvSwitch = (ImageView) activity.findViewById(R.id.my_switch);
		// Exactly one child in the container shows recreation restored the simple keypad without
		// stacking another keypad over it.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment)).getChildCount());
		assertFalse(hasKey("sin"));
		assertEquals(R.drawable.bg_off, shadowOf(imgvSwitch.getDrawable()).getCreatedFromResId());
		imgvSwitch.performClick();
		idle();
		assertTrue(hasKey("sin"));
	}

	@Test
	public void backAsksBeforeQuitting() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Showing the dialog alone leaves the activity running; only its positive button finishes
		// it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}

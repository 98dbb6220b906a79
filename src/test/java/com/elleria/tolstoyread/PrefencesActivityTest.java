package com.elleria.tolstoyread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefencesActivityTest {
	ActivityController<TolstoyActivity> list;
	PrefencesActivity settings;

	/** Opens the settings from the list's options menu, as a user does. */
	void openSettings() {
		list = Robolectric.buildActivity(TolstoyActivity.class).setup();
		shadowOf(list.get()).clickMenuItem(TolstoyActivity.IDM_SET);
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		list.pause().stop();
		settings = Robolectric.buildActivity(PrefencesActivity.class, intent).setup().get();
	}

	/** Returns to the list and gives the background and header colours it shows. */
	int[] listColors() {
		TolstoyActivity activity = list.restart().resume().get();
		return new int[] { ((ColorDrawable) activity.findViewById(R.id.form_folk).getBackground()).getColor(),
				((TextView) activity.findViewById(R.id.hHeader)).getCurrentTextColor() };
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(settings);
	}

	@Test
	public void chosenSchemeIsSavedAndShownOnTheList() {
		openSettings();
		((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		// The preference dismisses its dialog through a post to a window that is not attached here.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		int bkg = settings.getResources().getColor(R.color.bkg2);
		int txt = settings.getResources().getColor(R.color.txt2);
		assertEquals(bkg, prefs().getInt("cl_bkg", 0));
		assertEquals(txt, prefs().getInt("cl_txt", 0));
		assertArrayEquals(new int[] { bkg, txt }, listColors());
		// A value that is not a number falls back to scheme 0.
		prefs().edit().putString("ColorScheme", "dark").commit();
		assertEquals(settings.getResources().getColor(R.color.bkg0), prefs().getInt("cl_bkg", 0));
	}

	/** Clicks a colour button, moves the red slider to 0x12 and presses the given dialog button. */
	void pick(int buttonId, int dialogButton) {
		settings.findViewById(buttonId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
		((SeekBar) layout.getChildAt(1)).setProgress(0x12);
		dialog.getButton(dialogButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickerOkSavesTheColourAndCancelChangesNothing() {
		openSettings();
		pick(R.id.bnBackGround, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0xFF12FFFF, prefs().getInt("cl_bkg", 0));
		pick(R.id.bnForeGround, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs().contains("cl_txt"));
		assertArrayEquals(new int[] { 0xFF12FFFF, Color.BLACK }, listColors());
	}
}

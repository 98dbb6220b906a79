/*
 * Lets the user choose the background and text colors of the reading screens. The colors are saved
 * in the default shared preferences under "cl_bkg" and "cl_txt" and also copied into the static
 * fields of TolstoyApplication, which the other activities read. Picking a preset through the
 * "ColorScheme" preference replaces both colors at once through a change listener. Each of the two
 * buttons opens a color picker that sets just one of the colors.
 */
package com.elleria.tolstoyread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PrefencesActivity extends PreferenceActivity implements
		View.OnClickListener {
	AmbilWarnaDialog dialog;
	/**
	 * Static so the picker callbacks can reach the preferences; it is assigned in onCreate, before
	 * any button can be clicked.
	 */
	static Context context;

	/**
	 * Kept in a field so the listener stays reachable for as long as it is registered with the
	 * preferences.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {

		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			// The "cl_bkg" and "cl_txt" writes below also fire this listener; this key check makes
			// those calls do nothing.
			if (key.equals("ColorScheme")) {
				String CS = prefs.getString("ColorScheme", "0");
				int ColorScheme = 0;
				try {
					// The scheme is stored as a string index; a value that is not a number falls
					// back to scheme 0.
					ColorScheme = Integer.parseInt(CS);
				} catch (NumberFormatException nfe) {
					ColorScheme = 0;
				}
				// cs_bkg and cs_txt hold color resource ids indexed by scheme number, so the
				// parsed index must lie within both arrays.
				TolstoyApplication.cl_bkg = getResources().getColor(
						TolstoyApplication.cs_bkg[ColorScheme]);
				TolstoyApplication.cl_txt = getResources().getColor(
						TolstoyApplication.cs_txt[ColorScheme]);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("cl_bkg", TolstoyApplication.cl_bkg);
				editor.putInt("cl_txt", TolstoyApplication.cl_txt);
				editor.commit();
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.pref);
		Button ButtonBackGround = (Button) findViewById(R.id.bnBackGround);
		ButtonBackGround.setOnClickListener(this);
		Button ButtonForeGround = (Button) findViewById(R.id.bnForeGround);
		ButtonForeGround.setOnClickListener(this);
		// Must be set before the listener is registered or any picker opens, since the callbacks
		// read it.
		context = this;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(spChanged);
	}

	@Override
	public void onClick(View v) {
		int currentColor;
		switch (v.getId()) {
		case R.id.bnBackGround:
			currentColor = TolstoyApplication.cl_bkg;
			dialog = new AmbilWarnaDialog(this, currentColor,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							// The color takes effect at once through the static field and is saved
							// so later launches restore it; cancelling leaves both unchanged.
							TolstoyApplication.cl_bkg = color;
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("cl_bkg", color);
							editor.commit();
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
			dialog.setColor(currentColor);
			dialog.show();
			break;
		case R.id.bnForeGround:
			currentColor = TolstoyApplication.cl_txt;
			dialog = new AmbilWarnaDialog(this, currentColor,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							TolstoyApplication.cl_txt = color;
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("cl_txt", color);
							editor.commit();
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
			dialog.setColor(currentColor);
			dialog.show();
			break;
		}
	}

}

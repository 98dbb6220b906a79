/*
 * Shows one month's readings as a list. Each index of the parallel resource arrays Day, Month,
 * Title and Text whose month matches the shown month becomes a row with a formatted date and
 * weekday. Tapping a row opens ShowDay with that entry's date, title and text. The shown month
 * comes from a Calendar passed in the "Date" extra, or from the current date otherwise. A
 * horizontal fling starts a fresh instance for the next or previous month and finishes this one.
 * Colors are loaded from preferences into TolstoyApplication's static fields in onCreate and
 * reapplied in onResume, so changes made in PrefencesActivity appear on return.
 */
package com.elleria.tolstoyread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TolstoyActivity extends Activity {
	public static final int IDM_SET = 101;
	public static final int IDM_EXIT = 102;

	private AdView adView;
	private final int IDD_OK = 101;
	String hText[], monthes[];
	String week[], hLink[];
	String pTitle[], pText[];
	int pDay[], pMonth[], hDays[];
	String sb;
	int pRed[], hRed[];

	TextView hHeader, hDate, hHoli;
	ListView hList;
	LinearLayout m;
	private SimpleAdapter HoliList;

	
	
	private Context mContext;
	/**
	 * The month being shown; the gesture listener shifts it before handing it to the next
	 * instance.
	 */
	private Calendar mainCal = new GregorianCalendar();
	private Calendar Easter = new GregorianCalendar();
	private GestureDetector mGestureDetector;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.folk);

		// 	AD
		AdView adView = (AdView) this.findViewById(R.id.adViewf);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				TolstoyApplication.HideAd = true;
				Log.v("------------", "--------------------------------------");
			}
		});

		m = (LinearLayout) findViewById(R.id.form_folk);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra must hold a Calendar, because it is cast directly.
			mainCal = (Calendar) extras.getSerializable("Date");
		}

		hHeader = (TextView) findViewById(R.id.hHeader);
		hList = (ListView) findViewById(R.id.hList);
		monthes = getResources().getStringArray(R.array.month);
		week = getResources().getStringArray(R.array.week);
		pText = getResources().getStringArray(R.array.Text);
		pTitle = getResources().getStringArray(R.array.Title);
		// pDay and pMonth run parallel to pTitle and pText: one index describes one entry, so all
		// four arrays must have matching lengths.
		pDay = getResources().getIntArray(R.array.Day);
		pMonth = getResources().getIntArray(R.array.Month);
		hHeader.setText(monthes[mainCal.get(Calendar.MONTH)] + " "
				+ mainCal.get(Calendar.YEAR));

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		TolstoyApplication.cl_bkg = prefs.getInt("cl_bkg", getResources()
				.getColor(TolstoyApplication.cs_bkg[0]));
		TolstoyApplication.cl_txt = prefs.getInt("cl_txt", getResources()
				.getColor(TolstoyApplication.cs_txt[0]));

		// The background service is started only when the "Service" preference is on; it is off by
		// default.
		if (prefs.getBoolean("Service", false))
			this.startService(new Intent(this, TolstoyService.class));
		m.setBackgroundColor(TolstoyApplication.cl_bkg);
		hList.setBackgroundColor(TolstoyApplication.cl_bkg);
		hList.setCacheColorHint(TolstoyApplication.cl_bkg);
		hHeader.setTextColor(TolstoyApplication.cl_txt);
		ColorDrawable sage = new ColorDrawable(0xFF808080);
		hList.setDivider(sage);
		hList.setDividerHeight(1);
		// Binds each row map's "date", "holi" and "red" values to three views. "link" is not shown
		// and is kept only for the click handler.
		HoliList = new SpecialAdapter(
				this,
				createHoliList(),
				R.layout.h,
				new String[] { "date", "holi",
						"red" }, new int[] { R.id.hDate, R.id.hHoli,
						R.id.hRed });
		mContext = this;
		ListView lv = (ListView) findViewById(R.id.hList);
		lv.setAdapter(HoliList);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// get the item the user selects in the list
				Map<String, String> data = (Map<String, String>) parent
						.getItemAtPosition(position);
				// "link" holds the entry's text from the Text array, which ShowDay receives as the
				// body and converts from markers to HTML.
				String text = data.get("link");
				String date = data.get("date");
				String holi = data.get("holi");
				Intent intent = new Intent();
				intent.setClass(parent.getContext(), ShowDay.class);
				intent.putExtra("com.elleria.tolstoyread.Date", date);
				intent.putExtra("com.elleria.tolstoyread.Head", holi);
				intent.putExtra("com.elleria.tolstoyread.Text", text);
				intent.putExtra("com.elleria.tolstoyread.Adv", "0");
				startActivity(intent);
			}
		});
		// Gesture detection
		mGestureDetector = new GestureDetector(this,
				new LearnGestureListener());
		// Returns the detector's result; when that is false, the list still handles the touch
		// itself, so item clicks keep working.
		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

	}

	/**
	 * Returns 0 for Sunday through 6 for Saturday. January and February count as months 11 and 12
	 * of the previous year. For 1 Jan 2000: y = 1999, m = 11, and the sum is 1 + 1999 + 499 - 19 +
	 * 4 + 28 + 7000 = 9512; 9512 % 7 = 6, which is Saturday. Adding 7000, a multiple of 7, leaves
	 * the remainder unchanged.
	 */
	public int DayOfWeek(Calendar c) {
		int month, day, year;
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		year = c.get(Calendar.YEAR);
		int a, y, m, R;
		a = (14 - month) / 12;
		y = year - a;
		m = month + 12 * a - 2;
		R = (day + y + (y / 4) - (y / 100) + (y / 400) + ((31 * m) / 12) + 7000) % 7;
		return R;
	}

	private List<Map<String, ?>> createHoliList() {
		List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
		Calendar tcal = new GregorianCalendar();
		for (int i = 0; i < pDay.length; i++) {
			// pMonth values go straight into Calendar.MONTH, so they are zero-based. The calendar
			// is lenient, so a day past the month's end rolls over; month 1, day 30 in 2021
			// becomes 2 March, and the day check below drops it.
			tcal.set(Calendar.MONTH, pMonth[i]);
			tcal.set(Calendar.DATE, pDay[i]);
			tcal.set(Calendar.YEAR, mainCal.get(Calendar.YEAR));
			if (tcal.get(Calendar.MONTH) == mainCal.get(Calendar.MONTH) && tcal.get(Calendar.DATE) == pDay[i]) {
				Map<String, String> map = new HashMap<String, String>();
				String date = TolstoyApplication.MakeDate(tcal);
				date += " " + week[DayOfWeek(tcal)];
				map.put("date", date);
				map.put("holi", pTitle[i]);
				map.put("link", pText[i]);
				// "red" is always "0" here, so SpecialAdapter gives every row the theme text
				// color.
				map.put("red", "0");
				items.add(map);
			}
		}
		// Compares the whole formatted date text, weekday suffix included, as plain strings.
		Collections.sort(items, new Comparator<Map<String, ?>>() {
			public int compare(Map<String, ?> map1, Map<String, ?> map2) {
				String date1 = (String) map1.get("date");
				String date2 = (String) map2.get("date");
				return date1.compareTo(date2);
			}
		});
		return items;
	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private int year;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling counts when the finger moves more than 120 px horizontally at over 200 px/s;
			// a leftward move advances the month.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// left
				Bundle extras = new Bundle();
				year = mainCal.get(Calendar.YEAR);
				// Putting the year back keeps the change inside one year: December 2020 plus one
				// month is January 2021, and resetting the year gives January 2020.
				mainCal.add(Calendar.MONTH, 1);
				mainCal.set(Calendar.YEAR, year);
				extras.putSerializable("Date", mainCal);
				Intent intent = new Intent();
				intent.setClass(mContext, TolstoyActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Right
				Bundle extras = new Bundle();
				year = mainCal.get(Calendar.YEAR);
				// Same wrap in the other direction: January 2020 minus one month becomes December
				// 2020.
				mainCal.add(Calendar.MONTH, -1);
				mainCal.set(Calendar.YEAR, year);
				extras.putSerializable("Date", mainCal);
				Intent intent = new Intent();
				intent.setClass(mContext, TolstoyActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
				finish();
			}
			// Always returns false, so a fling is never reported as consumed.
			return false;
		}
	}

	/**
	 * Touches outside the list reach the same detector, so a swipe anywhere changes the month.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Computes an Easter date into the Easter field from mainCal's year, then shifts it 13 days.
	 * For 2020: k = 6, j = 0, n = 4, i = 9, then k = 6. Since k + i = 15 > 9, the date is 6 April,
	 * which the shift moves to 19 April.
	 */
	void EasterCalc() {
		int k, j, n, i;
		int year;
		year = mainCal.get(Calendar.YEAR);
		k = year % 19;
		j = year % 4;
		n = year % 7;
		i = (19 * k + 15) % 30;
		k = (2 * j + 4 * n + 6 * i + 6) % 7;

		if ((k + i) > 9)
			Easter.set(year, Calendar.APRIL, k + i - 9);
		else
			Easter.set(year, Calendar.MARCH, 22 + k + i);
		Easter.add(Calendar.DATE, 13);
	}

	/**
	 * IDD_OK builds a message box showing sb that cannot be cancelled with back; the OK button
	 * only closes it.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case IDD_OK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(sb);
			builder.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.setCancelable(false);
			dialog = builder.create();
			break;
		default:
		}
		return dialog;
	}

		
	public class SpecialAdapter extends SimpleAdapter {
		Activity gContext;
		private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

		public SpecialAdapter(Context context,
				List<Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			gContext = (Activity) context;
		}

		/**
		 * Takes the row text from SimpleAdapter's binding, then colors it by the "red" value bound
		 * into hRed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			if (row == null) {
				row = gContext.getLayoutInflater().inflate(R.layout.h, null);
			}
			// A missing or non-numeric value leaves 0, which selects the theme color.
			int c = 0;
			try {
				c = Integer.parseInt(((TextView) row.findViewById(R.id.hRed))
						.getText().toString());
			} catch (NumberFormatException nfe) {
			}
			;
			// Both branches set colors because views are recycled; a reused red row would
			// otherwise stay red.
			switch (c) {
			case 1:
				TextView text = (TextView) row.findViewById(R.id.hDate);
				text.setTextColor(Color.RED);
				text = (TextView) row.findViewById(R.id.hHoli);
				text.setTextColor(Color.RED);
				break;
			default:
				text = (TextView) row.findViewById(R.id.hDate);
				text.setTextColor(TolstoyApplication.cl_txt);
				text = (TextView) row.findViewById(R.id.hHoli);
				text.setTextColor(TolstoyApplication.cl_txt);
			}
			return row;
		}
	}

	
	
	/**
	 * Reapplies the static colors, which PrefencesActivity may have changed while this screen was
	 * paused.
	 */
	public void onResume() {
		super.onResume();
		if (TolstoyApplication.HideAd) {
			LinearLayout iad = (LinearLayout) findViewById(R.id.Adf);
			iad.setVisibility(View.GONE);
			}
		m.setBackgroundColor(TolstoyApplication.cl_bkg);
		hList.setBackgroundColor(TolstoyApplication.cl_bkg);
		hList.setCacheColorHint(TolstoyApplication.cl_bkg);
		hHeader.setTextColor(TolstoyApplication.cl_txt);
		ColorDrawable sage = new ColorDrawable(0xFF808080);
		hList.setDivider(sage);
		hList.setDividerHeight(1);
	}

	/**
	 * Drops the resource arrays and the adapter when the activity is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		hText = null;
		monthes = null;
		week = null;
		hLink = null;
		pTitle = null;
		pText = null;
		pDay = null;
		pMonth = null;
		hDays= null;
		pRed = null;
		hRed = null;
		HoliList = null;
	}

		
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, IDM_SET, 0, getString(R.string.settings)).setIcon(
				R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case IDM_SET:
			Intent mintent = new Intent();
			mintent.setClass(this, PrefencesActivity.class);
			startActivity(mintent);
			break;
		case IDM_EXIT:
			finish();
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back clears HideAd, so the ad shows again on the next visit, and then closes this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TolstoyApplication.HideAd = false;
			finish();

			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

		
}

/*
 * Exercises the month list of readings. launch opens TolstoyActivity with a "Date" extra on the
 * 10th of the given month, and text and row read a TextView or one field of a list row. Further
 * tests check row order and leap-year dates, and that a long, fast horizontal fling finishes the
 * list and starts the neighbouring month of the same year. Short or slow flings must do nothing.
 * The last test follows the static TolstoyApplication.HideAd flag, which is shared by the list and
 * the reading, as an opened ad hides the banners and leaving the list clears it.
 */
package com.elleria.tolstoyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TolstoyActivityTest {

	static TolstoyActivity launch(int year, int month) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TolstoyActivity.class);
		// The 10th is a day inside every month, so only the year and the 0-based month decide what
		// is shown.
		intent.putExtra("Date", new GregorianCalendar(year, month, 10));
		return Robolectric.buildActivity(TolstoyActivity.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String row(TolstoyActivity activity, int position, String key) {
		ListView list = (ListView) activity.findViewById(R.id.hList);
		// Each row item is a map keyed "date" and "holi", so the cast is unchecked.
		return ((Map<String, String>) list.getItemAtPosition(position)).get(key);
	}

	@Test
	public void showsTheMonthsReadingsInDateOrder() {
		TolstoyActivity activity = launch(2024, 2);
		assertEquals("March 2024", text(activity, R.id.hHeader));
		assertEquals(2, ((ListView) activity.findViewById(R.id.hList)).getCount());
		assertEquals("03.03.2024 Sunday", row(activity, 0, "date"));
		assertEquals("Small Steps", row(activity, 0, "holi"));
		assertEquals("21.03.2024 Thursday", row(activity, 1, "date"));
		assertEquals("Spring Light", row(activity, 1, "holi"));
		// In a common year 29 February has no date, and its reading stays out of March.
		assertEquals(2, ((ListView) launch(2025, 2).findViewById(R.id.hList)).getCount());
	}

	/** Flings over the list from fromX to toX in steps of 10 ms. */
	static void fling(TolstoyActivity activity, float fromX, float toX, int steps) {
		View list = activity.findViewById(R.id.hList);
		View.OnTouchListener touch = shadowOf(list).getOnTouchListener();
		// The y coordinate stays at 300 for every event, so only horizontal movement is tested.
		touch.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= steps; i++)
			touch.onTouch(list, MotionEvent.obtain(0, i * 10, i < steps ? MotionEvent.ACTION_MOVE
					: MotionEvent.ACTION_UP, fromX + (toX - fromX) * i / steps, 300, 0));
	}

	/** Starts the list that the given one started, checking that the given one finished. */
	static TolstoyActivity next(TolstoyActivity activity) {
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(TolstoyActivity.class, intent).setup().get();
	}

	@Test
	public void flingShowsTheNextOrPreviousMonthOfTheSameYear() {
		TolstoyActivity december = launch(2024, 11);
		// A leftward fling goes forward, and December wraps to January of 2024, not 2025.
		fling(december, 400, 100, 10);
		TolstoyActivity january = next(december);
		assertEquals("January 2024", text(january, R.id.hHeader));
		assertEquals("01.01.2024 Monday", row(january, 0, "date"));
		TolstoyActivity march = launch(2024, 2);
		// A rightward fling goes back a month.
		fling(march, 100, 400, 10);
		TolstoyActivity february = next(march);
		assertEquals("February 2024", text(february, R.id.hHeader));
		// 2024 is a leap year, so February's first row is the extra day's reading.
		assertEquals("The Extra Day", row(february, 0, "holi"));
	}

	@Test
	public void shortOrSlowFlingStartsNothing() {
		TolstoyActivity activity = launch(2024, 2);
		// Only 100 px in 100 ms is too short a move.
		fling(activity, 400, 300, 10);
		// 300 px spread over 2000 ms is too slow, though the same distance in 100 ms succeeds
		// above.
		fling(activity, 400, 100, 200);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void openedAdHidesTheBannersUntilBackOnTheList() {
		ActivityController<TolstoyActivity> list = Robolectric.buildActivity(TolstoyActivity.class).setup();
		// An empty text extra is enough to open ShowDay.
		Intent intent = new Intent().putExtra("com.elleria.tolstoyread.Text", "");
		ActivityController<ShowDay> day = Robolectric.buildActivity(ShowDay.class, intent).setup();
		// A click on the ad view calls its listener's onAdOpened, which counts as an opened ad.
		day.get().findViewById(R.id.adView).performClick();
		// The banner's visibility is applied again on resume, so pause and resume are needed to
		// see the change.
		day.pause().resume();
		assertEquals(View.GONE, day.get().findViewById(R.id.Ad).getVisibility());
		// Back on the list clears HideAd and finishes the list.
		list.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(TolstoyApplication.HideAd);
		assertTrue(list.get().isFinishing());
		// A fresh list shows its own banner again, because HideAd was cleared.
		list = Robolectric.buildActivity(TolstoyActivity.class).setup();
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.Adf).getVisibility());
		list.get().findViewById(R.id.adViewf).performClick();
		list.pause().resume();
		assertEquals(View.GONE, list.get().findViewById(R.id.Adf).getVisibility());
	}
}

/*
 * Drives the reading screen through the same path a user takes. openDay launches the March 2024
 * list, taps its first row and builds ShowDay from the intent that tap started. html then reads
 * back the markup last loaded into the WebView. The tests check the date and title fields, how
 * markers become HTML, the saved font size, the copy and share menu actions, and edge cases of
 * replaceString. The launch and text helpers of TolstoyActivityTest are shared here, and ALL must
 * equal the raw text of the 3 March reading.
 */
package com.elleria.tolstoyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowDayTest {
	/**
	 * Copy and share send the date, title and body joined by blank CRLF lines, with the -l+/-l-
	 * markers left raw instead of turned into HTML.
	 */
	static final String ALL = "03.03.2024 Sunday\r\n\r\nSmall Steps\r\n\r\n"
			+ "A long road is only many short steps. -l+Take the next one.-l-";

	/** Taps the first row of March 2024 (3 March, "Small Steps") and opens the reading it starts. */
	static ShowDay openDay() {
		// Month 2 is March, because GregorianCalendar counts months from 0.
		TolstoyActivity list = TolstoyActivityTest.launch(2024, 2);
		ListView lv = (ListView) list.findViewById(R.id.hList);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// setup runs create, start and resume, so the WebView has already been given its HTML when
		// this returns.
		return Robolectric.buildActivity(ShowDay.class, intent).setup().get();
	}

	static String html(ShowDay day) {
		// The shadow keeps the last loadDataWithBaseURL call, and data is the HTML string passed
		// to it.
		return shadowOf((WebView) day.findViewById(R.id.tText)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void tappedRowShowsItsReadingAsHtml() {
		ShowDay day = openDay();
		assertEquals("03.03.2024 Sunday", TolstoyActivityTest.text(day, R.id.tDate));
		assertEquals("Small Steps", TolstoyActivityTest.text(day, R.id.tHead));
		// The body opens in a justified paragraph. -l+ closes it and opens a left one, and -l-
		// closes that and reopens a justified paragraph, which stays empty at the end.
		assertEquals("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head>"
				+ "<body><p align=\"justify\"><font size=\"3\" face=\"arial\" color=\"#000000\">"
				+ "A long road is only many short steps. </p><p align=\"left\">Take the next one.</p><p align=\"justify\">"
				+ "</p> </body></html>", html(day));
	}

	@Test
	public void savedFontSizeIsUsed() {
		// The size is stored as a string and written before openDay, so ShowDay finds it when it
		// builds its HTML.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("FontSize", "6").commit();
		assertTrue(html(openDay()).contains("<font size=\"6\""));
	}

	@Test
	public void copyPutsTheReadingOnTheClipboard() {
		ShowDay day = openDay();
		shadowOf(day).clickMenuItem(ShowDay.IDM_COPY);
		ClipboardManager clipboard = (ClipboardManager) day.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(ALL, clipboard.getText().toString());
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheReadingThroughAChooser() {
		ShowDay day = openDay();
		shadowOf(day).clickMenuItem(ShowDay.IDM_SHARE);
		// The started intent is only the chooser wrapper, and the real send intent rides in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(day).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Small Steps", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(ALL, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void markersAreRewrittenOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDay.class)
				.putExtra("com.elleria.tolstoyread.Text", "a---b-b+c-b--c+d-c--l+e-l--r+f-r-");
		ShowDay day = Robolectric.buildActivity(ShowDay.class, intent).setup().get();
		assertTrue(html(day).contains(">a<br>b<b>c</b></p><p align=\"center\">d</p><p align=\"justify\">"
				+ "</p><p align=\"left\">e</p><p align=\"justify\"></p><p align=\"right\">f</p><p align=\"justify\"></p>"));
		assertNull(day.replaceString(null, "-b+", "<b>"));
		assertEquals("", day.replaceString("", "-b+", "<b>"));
		// Inserted text is not scanned again: "x-y-" turns each "-" into "--" exactly once, giving
		// "x--y--" rather than looping.
		assertEquals("x--y--", day.replaceString("x-y-", "-", "--"));
	}
}

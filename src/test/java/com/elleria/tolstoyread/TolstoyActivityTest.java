package com.elleria.tolstoyread;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TolstoyActivityTest {

	static TolstoyActivity launch(int year, int month) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TolstoyActivity.class);
		intent.putExtra("Date", new GregorianCalendar(year, month, 10));
		return Robolectric.buildActivity(TolstoyActivity.class, intent).setup().get();
	}

	static String row(TolstoyActivity activity, int position, String key) {
		ListView list = (ListView) activity.findViewById(R.id.hList);
		return ((Map<String, String>) list.getItemAtPosition(position)).get(key);
	}

	@Test
	public void showsTheMonthsReadingsInDateOrder() {
		TolstoyActivity activity = launch(2024, 2);
		assertEquals("March 2024", ((TextView) activity.findViewById(R.id.hHeader)).getText().toString());
		assertEquals(2, ((ListView) activity.findViewById(R.id.hList)).getCount());
		assertEquals("03.03.2024 Sunday", row(activity, 0, "date"));
		assertEquals("Small Steps", row(activity, 0, "holi"));
		assertEquals("21.03.2024 Thursday", row(activity, 1, "date"));
		assertEquals("Spring Light", row(activity, 1, "holi"));
	}
}

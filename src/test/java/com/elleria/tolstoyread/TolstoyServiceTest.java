/*
 * Exercises TolstoyService and its inner DateTest task, which needs a service instance to be
 * created. The list starts the service only when the "Service" preference is true. DateTest
 * compares the stored "strDate" with today's formatted date and records today; when "Service" is
 * false it stops the service instead. SendNotification posts a notification whose content intent
 * opens ShowDay with the reading's date, title and text. All tests share the default
 * SharedPreferences and the shadowed NotificationManager, and destroying the service shuts down
 * its private executor.
 */
package com.elleria.tolstoyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TolstoyServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are set up again for each test, since JUnit builds a new instance per test
	 * method.
	 */
	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

	List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void listStartsServiceWhoseNotificationOpensTheReading() {
		sp.edit().putBoolean("Service", true).commit();
		Robolectric.buildActivity(TolstoyActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TolstoyService.class.getName(), started.getComponent().getClassName());
		TolstoyService service = Robolectric.buildService(TolstoyService.class, started).create().get();
		// The same index is taken from both arrays, so the title and text are a matching pair.
		String title = app.getResources().getStringArray(R.array.Title)[3];
		String text = app.getResources().getStringArray(R.array.Text)[3];
		// The inner class is created through the service instance and called directly with a date
		// string, without waiting for its timer.
		service.new DateTest().SendNotification("Mar 3, 2024", title, text);
		Notification n = posted().get(0);
		assertEquals(title, n.tickerText);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Mar 3, 2024", n.extras.getCharSequence(Notification.EXTRA_TEXT));
		// The shadow of the PendingIntent gives back the intent it wraps.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		ShowDay day = Robolectric.buildActivity(ShowDay.class, open).setup().get();
		assertEquals("Mar 3, 2024", TolstoyActivityTest.text(day, R.id.tDate));
		assertEquals(title, TolstoyActivityTest.text(day, R.id.tHead));
		assertEquals(text, open.getStringExtra("com.elleria.tolstoyread.Text"));
	}

	@Test
	public void dateTestRecordsTodayAndStopsWhenOff() throws Exception {
		DateFormat df = DateFormat.getDateInstance();
		String today = df.format(new Date());
		// Both dates use the default date format, so they compare as equal strings with what gets
		// stored.
		String yesterday = df.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		Robolectric.buildActivity(TolstoyActivity.class).setup();
		// With "Service" unset, the list starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		ServiceController<TolstoyService> controller = Robolectric.buildService(TolstoyService.class).create();
		TolstoyService service = controller.get();

		// Service off: the service stops itself and posts nothing.
		sp.edit().putString("strDate", yesterday).commit();
		service.new DateTest().run();
		assertTrue(shadowOf(service).isStoppedBySelf());
		// While the service is off, the stored date is left alone.
		assertEquals(yesterday, sp.getString("strDate", null));
		assertTrue(posted().isEmpty());

		// First run: nothing stored, so today is recorded and nothing is posted.
		sp.edit().putBoolean("Service", true).remove("strDate").commit();
		service.new DateTest().run();
		assertEquals(today, sp.getString("strDate", null));
		assertTrue(posted().isEmpty());

		// Another stored day is replaced by today.
		sp.edit().putString("strDate", yesterday).commit();
		// A stored date that differs from today is replaced. No notification check is made here.
		service.new DateTest().run();
		assertEquals(today, sp.getString("strDate", null));

		// Once the service is destroyed, its ten-second check no longer runs.
		controller.destroy();
		// The executor is a private field named "service", so it is read by reflection.
		Field executor = TolstoyService.class.getDeclaredField("service");
		executor.setAccessible(true);
		assertTrue(((ExecutorService) executor.get(service)).isShutdown());
	}
}

/*
 * Posts daily reading notifications while the "Service" preference is on. On create, a
 * single-thread scheduler runs DateTest every 10 seconds. Each run compares today with the date
 * saved in preferences. Only when the day of year differs does it scan the resource arrays for
 * entries matching today's month and day, post a notification for each that opens ShowDay, and
 * save today as the new date. Preferences are the only state kept between runs.
 */
package com.elleria.tolstoyread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TolstoyService extends Service
{
	private NotificationManager mNotifyMgr;
	/**
	 * A single thread means runs never overlap. It is shut down in onDestroy.
	 */
	private final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	private DateFormat df=DateFormat.getDateInstance();
	private long tim=System.currentTimeMillis();
	/**
	 * Seeded with the creation time, it supplies random notification ids and request codes. Each
	 * notification then usually gets its own id and PendingIntent instead of replacing an earlier
	 * one.
	 */
	private Random random = new Random(tim);
	
	public class DateTest implements Runnable {
		private Calendar Easter=new GregorianCalendar();
		private String[] pText;
		private String[] pTitle;
		private int[] pDay;
		private int[] pMonth;
		
		public void run() {
			Date curDate=new Date();
			Date lastDate=new Date();
			Calendar curCal = Calendar.getInstance();
			Calendar lastCal = Calendar.getInstance();
			Calendar tcal=Calendar.getInstance();
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean RunService=sp.getBoolean("Service", false);
			String strDate=sp.getString("strDate", "");
			String CS=sp.getString("ColorScheme","0");
			String DT=sp.getString("DateType","0");
			String FS=sp.getString("FontSize","3");
			// stopSelf does not end this run, but the RunService check below keeps it from
			// notifying.
			if (!RunService)
				stopSelf();
			try
			{
				// An unparsable or empty saved date makes today the saved date. This run then sees
				// no day change and posts nothing.
				lastDate=df.parse(strDate);
			}
			catch (ParseException e)
			{
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("strDate", df.format(curDate));
				editor.putBoolean("Service", RunService);
				editor.putString("ColorScheme",CS);
				editor.putString("DateType",DT);
				editor.putString("FontSize",FS);
				editor.commit();
				lastDate=curDate;
			}
			
			curCal.setTime(curDate);
			lastCal.setTime(lastDate);
			
			// Only the day of year is compared, so a saved date on the same day of year in another
			// year counts as today.
			if((curCal.get(Calendar.DAY_OF_YEAR)!=lastCal.get(Calendar.DAY_OF_YEAR))&&RunService)
			{
				pText=getResources().getStringArray(R.array.Text);
				pTitle=getResources().getStringArray(R.array.Title);
				pDay=getResources().getIntArray(R.array.Day);
				pMonth=getResources().getIntArray(R.array.Month);
				
				for(int i=0;i<pDay.length;i++)
				{
					// pMonth holds Calendar month indices starting at 0, since it is compared
					// directly with Calendar.MONTH.
					tcal.set(Calendar.MONTH, pMonth[i]);
					tcal.set(Calendar.DAY_OF_MONTH, pDay[i]);
					// Setting the year last makes an out-of-range day roll over within the current
					// year, so its day no longer equals pDay and it is skipped.
					tcal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
					if ((tcal.get(Calendar.MONTH)==curCal.get(Calendar.MONTH))&&(tcal.get(Calendar.DAY_OF_MONTH)==curCal.get(Calendar.DAY_OF_MONTH))&&(tcal.get(Calendar.DAY_OF_MONTH)==pDay[i])) 	
							SendNotification(df.format(curDate),pTitle[i],pText[i]);
				}
				// The other keys are written back with the values read above, or their defaults if
				// they were absent.
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("strDate", df.format(curDate));
				editor.putBoolean("Service", RunService);
				editor.putString("ColorScheme",CS);
				editor.putString("DateType",DT);
				editor.putString("FontSize",FS);
				editor.commit();
			}
		}
		
		// Easter date by the Julian calendar, shifted by 13 days to the Gregorian calendar
	 	void  EasterCalc(int year) 
		{ 
			// With S+K>9 the result is April S+K-9, otherwise March S+K+22.
			int g=year % 19; 
			int c=year % 4; 
			int d=year % 7; 
			// Example: S=5 and K=6 give S+K=11, which is more than 9, so April 2, then 13 days
			// later April 15.
			int S=(19 * g + 15) % 30; 
			int K=(2 * c + 4 * d + 6 * S + 6) % 7; 
			if (S + K > 9)
				Easter.set(year, Calendar.APRIL, S + K - 9);
			else
				Easter.set(year, Calendar.MARCH, S + K + 22);
			// Adding through Calendar rolls into the next month, so April 25 becomes May 8.
			Easter.add(Calendar.DAY_OF_MONTH, 13);
		} 
		
		/**
		 * Builds an auto-cancelling notification whose tap opens ShowDay with the date, title,
		 * text and an "Adv" flag of "1" as extras.
		 */
		void	SendNotification(String Date, String Head, String Text)
		{
			int icon=R.drawable.icon;
			CharSequence tickerText=Head;
			long when=System.currentTimeMillis();
			Notification notification=new Notification(icon, tickerText, when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL; 
			Context context=getApplicationContext();
			CharSequence contentTitle=Head;
			CharSequence contentText=Date;
			Intent notificationIntent=new Intent(context, ShowDay.class);
			notificationIntent.putExtra("com.elleria.tolstoyread.Date", Date);
			notificationIntent.putExtra("com.elleria.tolstoyread.Head", Head);
			notificationIntent.putExtra("com.elleria.tolstoyread.Text", Text);
			notificationIntent.putExtra("com.elleria.tolstoyread.Adv", "1");
			
			// FLAG_UPDATE_CURRENT overwrites the extras only if a pending intent with the same
			// random request code already exists.
			PendingIntent contentIntent=PendingIntent.getActivity(context, random.nextInt(Integer.MAX_VALUE), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent=contentIntent;
			notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
			notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
			mNotifyMgr.notify(random.nextInt(Integer.MAX_VALUE), notification); 
		}	
	}
	
	public IBinder onBind(Intent intent) 
	{
		// Returning null means the service cannot be bound, only started.
		return null;
	}
	
	public void onCreate()
	{
		super.onCreate();
		mNotifyMgr=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The first check runs 10 seconds after creation, then 10 seconds after each previous run
		// ends.
		service.scheduleWithFixedDelay(new DateTest(), 10L, 10L, TimeUnit.SECONDS);
	}
	public void onDestroy() 
	{
		// After shutdown, no further periodic runs start.
		service.shutdown();
		super.onDestroy();
	}
}

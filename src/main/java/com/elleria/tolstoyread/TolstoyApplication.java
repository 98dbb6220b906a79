/*
 * Loads the chosen background and text colours from default shared preferences into static fields
 * at startup, and formats calendar dates; when no colour is saved, the first entry of each
 * resource colour array is used.
 */
package com.elleria.tolstoyread;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class TolstoyApplication extends Application {
	
	public static final int[] cs_bkg={R.color.bkg0,R.color.bkg1, R.color.bkg2};
	public static final int[] cs_txt={R.color.txt0,R.color.txt1, R.color.txt2};
	
	public static boolean	HideAd=false;
	public static int cl_bkg=0;
	public static int cl_txt=0;
	
	@Override
	public void onCreate() {
		// Static fields can outlive one Application instance in the same process, so the flag is
		// reset on each create.
		HideAd=false;
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		cl_bkg=sp.getInt("cl_bkg", getResources().getColor(cs_bkg[0]));
		cl_txt=sp.getInt("cl_txt", getResources().getColor(cs_txt[0]));
		super.onCreate();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static String MakeDate(Calendar c)
	{
		int d=c.get(Calendar.DATE);
		int m=c.get(Calendar.MONTH)+1;
		int y=c.get(Calendar.YEAR);
		String sd="";
		// Day and month are zero-padded to two digits, so day 5 and MONTH 2 yield "05.03." before
		// the year.
		if(d<10)
			sd="0"+Integer.toString(d)+".";
		else
			sd=Integer.toString(d)+".";
		if(m<10)
			sd+="0"+Integer.toString(m)+".";
		else
			sd+=Integer.toString(m)+".";
		sd+=Integer.toString(y);
		
		return sd;
	}
}

/*
 * Shows one reading as a full-screen page, taking the date, heading and body from the starting
 * intent's extras. The body's inline markers are rewritten to HTML and rendered in a WebView,
 * using the font size and colors stored in preferences. A plain-text copy of date, heading and
 * body is built alongside, and the copy and share menu items use it. When an ad is opened, its
 * listener sets the shared TolstoyApplication.HideAd flag, and onResume hides the ad container
 * whenever that flag is set.
 */
package com.elleria.tolstoyread;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ShowDay extends Activity {

	public static final int IDM_COPY = 201;
	public static final int IDM_SHARE = 202;
	public static final int IDD_EXIT = 101;

	private AdView adView;

	TextView tDate, tHead;
	WebView tText;
	/**
	 * AllText is the plain-text form used for copying and sharing; Subj is the heading, sent as
	 * the share subject.
	 */
	private String AllText, Adv, Subj;
	LinearLayout m;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.showday);
				
		// 	AD
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				TolstoyApplication.HideAd = true;
				Log.v("------------", "--------------------------------------");
			}
		});

		m = (LinearLayout) findViewById(R.id.form_showday);
		tDate = (TextView) findViewById(R.id.tDate);
		tHead = (TextView) findViewById(R.id.tHead);
		tText = (WebView) findViewById(R.id.tText);
		WebViewDatabase webViewDB = WebViewDatabase.getInstance(this);
		if (webViewDB == null) {
			Toast toast = Toast.makeText(this, getString(R.string.strReinstall),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
		tText.clearCache(true);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The font size stays a string because it is pasted straight into the HTML font size
		// attribute; "3" is the default when none is saved.
		String FS = prefs.getString("FontSize", "3");
		// Each color falls back to the scheme 0 resource when no custom color has been saved yet.
		TolstoyApplication.cl_bkg = prefs.getInt("cl_bkg", getResources()
				.getColor(TolstoyApplication.cs_bkg[0]));
		TolstoyApplication.cl_txt = prefs.getInt("cl_txt", getResources()
				.getColor(TolstoyApplication.cs_txt[0]));

		m.setBackgroundColor(TolstoyApplication.cl_bkg);
		tHead.setTextColor(TolstoyApplication.cl_txt);
		tDate.setTextColor(TolstoyApplication.cl_txt);
		Bundle extras = getIntent().getExtras();
		tDate.setText(extras.getString("com.elleria.tolstoyread.Date"));
		// The plain-text parts are separated by a blank line made of two CRLF pairs.
		AllText = extras.getString("com.elleria.tolstoyread.Date") + "\r\n\r\n";
		Adv = extras.getString("com.elleria.tolstoyread.Adv");
		tHead.setText(extras.getString("com.elleria.tolstoyread.Head"));
		AllText+=extras.getString("com.elleria.tolstoyread.Head")+"\r\n\r\n";
		Subj=extras.getString("com.elleria.tolstoyread.Head");
		String doc = extras.getString("com.elleria.tolstoyread.Text");
		// Marker translation: "---" becomes a line break and -b+/-b- toggle bold. -c+, -l+ and -r+
		// close the current paragraph and open a centered, left or right one; their minus forms
		// return to a justified paragraph.
		doc = replaceString(doc, "---", "<br>");
		doc = replaceString(doc, "-b+", "<b>");
		doc = replaceString(doc, "-b-", "</b>");
		doc = replaceString(doc, "-c+", "</p><p align=\"center\">");
		doc = replaceString(doc, "-c-", "</p><p align=\"justify\">");
		doc = replaceString(doc, "-l+", "</p><p align=\"left\">");
		doc = replaceString(doc, "-l-", "</p><p align=\"justify\">");
		doc = replaceString(doc, "-r+", "</p><p align=\"right\">");
		doc = replaceString(doc, "-r-", "</p><p align=\"justify\">");

		// The text color is written as hex RGB with the alpha byte masked off; for example
		// 0xFF102030 becomes "102030".
		String text = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body><p align=\"justify\"><font size=\""
				+ FS
				+ "\" face=\"arial\" color=\"#"
				+ String.format("%06x", TolstoyApplication.cl_txt & 0xFFFFFF)
				+ "\">"
				+ doc + "</p> </body></html>";
		// The raw body, with its markers, goes into the plain-text copy rather than the HTML.
		AllText+=extras.getString("com.elleria.tolstoyread.Text");

		// A transparent WebView lets the layout's background color show through the page.
		tText.setBackgroundColor(Color.TRANSPARENT);
		tText.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		
		
	}

	/**
	 * Returns the input unchanged when it is null or empty. Otherwise it scans left to right and
	 * resumes after each inserted replacement, so that text is never scanned again. For example,
	 * ("a-b+c", "-b+", "<b>") gives "a<b>c".
	 */
	protected String replaceString(String aSearch, String aFind,
			String aReplace) {
		String result = aSearch;
		if (result != null && result.length() > 0) {
			int foundAt = 0;
			while ((foundAt = result.indexOf(aFind, foundAt)) != -1) {
				result = result.substring(0, foundAt) + aReplace
						+ result.substring(foundAt + aFind.length());
				foundAt += aReplace.length();
			}
		}
		return result;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, IDM_COPY, 0, getString(R.string.copy)).setIcon(
				R.drawable.ic_menu_edit);
		menu.add(0, IDM_SHARE, 0, getString(R.string.share)).setIcon(
				R.drawable.ic_menu_share);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for the copy and share items and false for any other, so unhandled items go on
	 * to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case IDM_SHARE: {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent
					.putExtra(
							android.content.Intent.EXTRA_SUBJECT, Subj);
			shareIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT, this.AllText);
			// The chooser lets the user pick the receiving app each time, with the localized share
			// title.
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share)));
			break;

		}
		case IDM_COPY: {
			// Uses the older android.text ClipboardManager, which takes plain text directly.
			android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(this.AllText);
			Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
			
			break;
		}
		default:
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

		
	/**
	 * HideAd is static, so an ad opened on any screen keeps the container hidden here too until
	 * the list screen's back key clears it.
	 */
	public void onResume() {
		super.onResume();
		if (TolstoyApplication.HideAd) {
			LinearLayout iad = (LinearLayout) findViewById(R.id.Ad);
			iad.setVisibility(View.GONE);
			}
	}

	
	
		
}

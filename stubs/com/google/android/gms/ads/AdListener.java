/*
 * Stand-in for the Google Mobile Ads listener: AdView calls onAdOpened when it is clicked.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {
	}
}

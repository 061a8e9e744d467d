package com.pelterel.lib.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt: it shows no ad and leaves the container
 * empty.
 */
public class AdDecider {
	public static void addAds(Activity activity, int viewId) {
	}
}

package com.pelterel.lib.objects;

import android.content.Context;

/**
 * Stand-in for the shared library's store partners. The "google" partner sells the pro edition,
 * whose package is this package's name with "Pro" at its end, on its store page.
 */
public class CommonPartners {
	private final String partnerName;

	private CommonPartners(String partnerName) {
		this.partnerName = partnerName;
	}

	public static CommonPartners createParnter(String partnerName) {
		return new CommonPartners(partnerName);
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getProAppUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "Pro";
	}
}

/*
 * Supplies the values and actions that the shared CommonAbout screen asks for. Pro status and
 * trial days are read from the static fields GrowthChartMainActivity sets in onCreate. The partner
 * is built from a fixed key, and the email and upgrade buttons route to the feedback form or the
 * backup-then-upgrade prompt.
 */
package com.pelterel.GrowthChart.Activity;

import android.content.Intent;

import com.pelterel.GrowthChart.AppUtils.GCUtils;
import com.pelterel.GrowthChart.R;
import com.pelterel.commonactivity.CommonAbout;
import com.pelterel.lib.objects.AppEnum;
import com.pelterel.lib.objects.CommonPartners;
import com.pelterel.lib.utils.CommonUtils;

public class About extends CommonAbout{

	@Override
	protected boolean isPro() {
		return GrowthChartMainActivity.isPro;
	}

	@Override
	protected AppEnum getApp() {
		return AppEnum.GC;
	}

	@Override
	protected int getDaysLeft() {
		return GrowthChartMainActivity.daysLeft;
	}

	@Override
	protected CommonPartners getPartner() {
		return CommonPartners.createParnter("google");
	}

	@Override
	protected String getAboutText() {
		return getString(R.string.about_text);
	}

	@Override
	protected void emailAction() {
		startActivity(new Intent(this,Email.class));
	}

	@Override
	protected void upgradeAction() {
		// Passes the upgrade prompt text, the partner's pro app URL, and the export directory and
		// database file names to the shared backup prompt.
		CommonUtils.askToBackup(this, 
					getString(R.string.backup_first_before_upgrade), 
					getPartner().getProAppUrl(this), 
					R.drawable.icon,
					GCUtils.getExportDirName(),
					GCUtils.getDBFileName());
	}
}

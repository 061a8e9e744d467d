/*
 * Supplies the shared base data-management activity with this app's export directory name and
 * database file name, both taken from GCUtils, and with the app icon.
 */
package com.pelterel.GrowthChart.Activity;

import com.pelterel.GrowthChart.AppUtils.GCUtils;
import com.pelterel.GrowthChart.R;
import com.pelterel.commonactivity.backuprestore.ManageDataBase;

public class ManageData extends ManageDataBase{
	@Override
	protected String getExportDirName() {
		return GCUtils.getExportDirName();
	}
	@Override
	protected String getDBFileName() {
		return GCUtils.getDBFileName();
	}
	@Override
	protected int getIconId() {
		return R.drawable.icon;
	}
}

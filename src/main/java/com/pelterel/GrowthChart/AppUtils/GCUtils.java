/*
 * Returns fixed names for the database file and the export directory.
 */
package com.pelterel.GrowthChart.AppUtils;

public class GCUtils {
	public final static String getDBFileName(){
		return "growthChart.db";
	}
	public final static String getExportDirName(){
		return "GrowthChart";
	}
}

/*
 * Shared constants: a trial switch, integer gender codes, the recordable measurement kinds with
 * ids, and one partners object created at class load.
 */
package com.pelterel.GrowthChart.AppUtils;

import com.pelterel.lib.objects.CommonPartners;

public class GCConstants {
	public final static boolean ENABLE_TRIAL = true;
	/*GENDER*/
	public final static int MALE = 1;
	public final static int FEMALE = 2;
	
	public enum RECORDABLE_ITEM {
		
		WEIGHT(0), HEIGHT(1), HEAD(2);

		public int id;
		
		private RECORDABLE_ITEM(int id) {
			this.id = id;
		}

		/**
		 * Switches on the literal ids 0 to 2 rather than the enum values; any other number gives
		 * "unknown".
		 */
		public static String getName(int recordItem) {
			switch (recordItem) {
			case 0:
				return "weight";
			case 1:
				return "height";
			case 2:
				return "head cc";
			default:;
			}
			return "unknown";
		}
	}
	
	/*PARTNERS*/
	public final static CommonPartners partners = CommonPartners.createParnter("google");
}

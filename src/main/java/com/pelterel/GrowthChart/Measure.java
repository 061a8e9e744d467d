/*
 * Holds one measurement's baby id, date, item code and value, with no setters;
 * DBAdapter.addMeasure reads each getter into a row of the measure table.
 */
package com.pelterel.GrowthChart;

public class Measure {
	private long babyId;
	private long date;
	private int item;
	private double value;

	public Measure(long babyId, long date, int item, double value) {
		this.babyId = babyId;
		this.date = date;
		this.item = item;
		this.value = value;
	}

	public long getBabyId() {
		return babyId;
	}

	public long getDate() {
		return date;
	}

	public int getItem() {
		return item;
	}

	public double getValue() {
		return value;
	}
}

package com.pelterel.GrowthChart;

/**
 * One baby as stored: name, gender (1 boy, 2 girl) and date of birth in milliseconds. It has no
 * setters and holds no row id.
 */
public class Baby {
	private String name;
	private int gender;
	private long dob;

	public Baby(String name, int gender, long dob) {
		this.name = name;
		this.gender = gender;
		this.dob = dob;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public long getDob() {
		return dob;
	}
}

/*
 * Checks Calculator's static percentile functions against table values: the first argument is the
 * gender, then the value or percentile, then the age in milliseconds. A value on a curve gives
 * that curve's percentile, a value between curves is interpolated linearly and truncated, and a
 * value outside the outer curves moves two points per curve spacing and is clamped to 0 and 100.
 * The inverse functions look up one point above the given percentile, except at 0 and 100.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The percentile rules that the weight, height, head and records screens rest on. */
public class CalculatorTest {
	private static final long MONTH = 2629843200L;
	/**
	 * YEAR is exactly twelve of these months and is the age that selects the 12-month row.
	 */
	private static final long YEAR = 12 * MONTH;
	// boys' weight at 12 months: P3, P5, ..., P97
	private static final double[] W12 = {7.8451, 8.0526, 8.3821, 8.9610, 9.6479, 10.3839, 11.0909, 11.5353, 11.8327};

	@Test
	public void valueOnACurveGivesItsPercentile() {
		assertEquals(50, Calculator.calcWeightPercentile(1, 9.6479, YEAR));
		assertEquals(50, Calculator.calcHeightPercentile(2, 74.0150, YEAR));
		assertEquals(10, Calculator.calcWeightPercentile(1, W12[2], YEAR));
	}

	@Test
	public void valueBetweenCurvesIsInterpolatedAndTruncated() {
		// Halfway between P50 and P75 is 50 + 25 * 0.5 = 62.5, truncated to 62.
		assertEquals(62, Calculator.calcWeightPercentile(1, (W12[4] + W12[5]) / 2, YEAR));
		// halfway between 11 and 12 months the curves are halfway too
		assertEquals(50, Calculator.calcWeightPercentile(1, (9.4122 + 9.6479) / 2 + 1e-9, YEAR - MONTH / 2));
	}

	@Test
	public void beyondTheOuterCurvesTwoPointsPerSpacingClampedToZeroAndHundred() {
		// One full spacing below P3 gives 3 - 2 = 1.
		assertEquals(1, Calculator.calcWeightPercentile(1, W12[0] - (W12[1] - W12[0]), YEAR));
		assertEquals(0, Calculator.calcWeightPercentile(1, 1.0, YEAR));
		// One spacing above P97 gives 97 + 2 = 99; the tiny addition keeps rounding from dropping
		// it to 98.
		assertEquals(99, Calculator.calcWeightPercentile(1, W12[8] + (W12[8] - W12[7]) + 1e-9, YEAR));
		assertEquals(100, Calculator.calcWeightPercentile(1, 30.0, YEAR));
	}

	@Test
	public void inverseLooksUpOnePointHigherExceptAtZeroAndHundred() {
		// Percentile 50 looks up 51, which lies 1/25 = 0.04 of the way from P50 to P75.
		assertEquals(W12[4] + 0.04 * (W12[5] - W12[4]), Calculator.getWeightByPercentile(1, 50, YEAR), 1e-9);
		// Percentile 2 looks up 3, which is the P3 curve itself.
		assertEquals(W12[0], Calculator.getWeightByPercentile(1, 2, YEAR), 1e-9);
		// 0 and 100 are not shifted and use the outer rule: 3 - 2 * 1.5 = 0 and 97 + 2 * 1.5 =
		// 100.
		assertEquals(W12[0] - 1.5 * (W12[1] - W12[0]), Calculator.getWeightByPercentile(1, 0, YEAR), 1e-9);
		assertEquals(W12[8] + 1.5 * (W12[8] - W12[7]), Calculator.getWeightByPercentile(1, 100, YEAR), 1e-9);
	}

	@Test
	public void headUsesItsOwnHalfMonthLadder() {
		// 0.5 month is the head table's second row: boys' median 37.19361054 cm
		assertEquals(50, Calculator.calcHeadPercentile(1, 37.19361054, MONTH / 2));
		// 49 is looked up as 50, which gives the median back.
		assertEquals(37.19361054, Calculator.getHeadByPercentile(1, 49, MONTH / 2), 1e-9);
		assertEquals(50, Calculator.calcHeadPercentile(2, 48.59782828, 3 * YEAR - MONTH / 2));
	}

	@Test
	public void everyAgeUpToTwentyYearsHasATableRow() {
		// Weekly steps over twenty years; the test passes as long as no lookup throws for lack of
		// a row.
		for (long age = 1; age < 20 * YEAR; age += 7 * 86400000L) {
			Calculator.getWeightByPercentile(1, 50, age);
			Calculator.getHeightByPercentile(2, 50, age);
		}
		// The two ends: just below twenty years and exactly twenty years.
		Calculator.calcWeightPercentile(2, 50, 20 * YEAR - 1);
		Calculator.calcHeightPercentile(1, 170, 20 * YEAR);
	}
}

/*
 * Opens a baby's Display tab after storing the baby with a date of birth a chosen age back, then
 * checks the overview line, the gender color and the unit labels, and drives the weight, height
 * and head inputs. Typing into an input updates the percentile text and bar; saving stores the
 * value in kg or cm whatever units are shown; moving a bar writes the value of the next percentile
 * up back into the inputs. With no unit settings stored, the screen shows lb and ounces, feet and
 * inches, and inches for the head.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import com.pelterel.GrowthChart.Activity.Display;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.AppUtils.GCConstants.RECORDABLE_ITEM;
import com.pelterel.lib.utils.CommonUtils;

import org.junit.Test;

import java.util.Calendar;

/** A baby's overview and the weight, height and head inputs with their units. */
public class DisplayTest extends AppTest {
	/**
	 * Equals twelve of CalculatorTest's MONTH, so this age selects the tables' 12-month row.
	 */
	private static final long YEAR = 31558118400L;
	private long dob;

	private Display babyScreen(String name, int gender, long age) {
		// dob is kept for the assertions that format it or compare dates with it.
		dob = System.currentTimeMillis() - age;
		int id = addBaby(name, gender, dob);
		// Each new baby gets the next id, and its tab sits at id - 1.
		return tab(launch(), id - 1);
	}

	/** The newest stored measure of the item: date and value. */
	private double[] newest(int item) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		// Reads baby 1, the first one stored; the cursor's newest row comes first with columns id,
		// date, value.
		Cursor c = db.getMeasure(1, item);
		c.moveToFirst();
		// The date is widened into the double array; the tests check only its order against dob.
		double[] measure = {c.getLong(1), c.getDouble(2)};
		c.close();
		db.close();
		return measure;
	}

	/** Moves a bar as the user does. */
	private void slide(Display display, int barId, int progress) {
		SeekBar bar = display.findViewById(barId);
		bar.setProgress(progress);
		// setProgress reports fromUser as false, so the listener is called again with true, the
		// case in which the screen rewrites its inputs.
		display.onProgressChanged(bar, progress, true);
	}

	@Test
	public void overviewShowsNameAgeAndBirthDateInTheChosenFormatAndUnits() {
		// Metric units and a year-first date format are stored in the Settings preferences before
		// the screen opens.
		app.getSharedPreferences("com.pelterel.GrowthChart.Activity.Settings", 0).edit()
				.putString("dateFormat", "yyyy-MM-dd").putBoolean("useLb", false).putBoolean("useInch", false).commit();
		Display display = babyScreen("Tom", GCConstants.FEMALE, 400 * DAY);
		// 400 days shows as 1y 1m 4d, and the name is shown in upper case.
		assertEquals("TOM is 1y 1m 4d old (born on " + CommonUtils.longToFormatedDate(dob, "yyyy-MM-dd") + ")",
				text(display, R.id.baby_info));
		// The content background takes the female color from the stored gender.
		assertEquals(app.getColor(R.color.female),
				((ColorDrawable) display.findViewById(R.id.displayContent).getBackground()).getColor());
		assertEquals("kg", text(display, R.id.weightUnit1));
		// In kg the second weight input, for ounces, is hidden.
		assertEquals(View.INVISIBLE, display.findViewById(R.id.weightInput2).getVisibility());
		assertEquals("cm", text(display, R.id.heightUnit1));
		assertEquals("cm", text(display, R.id.headUnit));
	}

	@Test
	public void weightInLbAndOzShowsThePercentileAndSavesKg() {
		Display display = babyScreen("Tom", GCConstants.MALE, YEAR);
		// With no settings stored weight shows in lb and ounces; the 12-month median of 9.6479 kg
		// prints as 21 lb 5.3 oz.
		assertEquals("Weight (median = 21 lb 5.3 ounce)", text(display, R.id.weightTitle));
		click(display, R.id.weightSaveButton);
		// Saving with empty inputs is refused with a toast.
		assertEquals(app.getString(R.string.please_enter_weight), toast());

		// 22 lb 1.3 oz = 10.0159 kg, halfway between the 50th (9.6479) and 75th (10.3839) curves
		type(display, R.id.weightInput1, "22");
		type(display, R.id.weightInput2, "1.3");
		// The bar follows the typed value.
		assertEquals("62%", text(display, R.id.weightPercentileTV));
		assertEquals(62, ((SeekBar) display.findViewById(R.id.weightSeekBar)).getProgress());
		click(display, R.id.weightSaveButton);
		assertEquals(app.getString(R.string.weight_saved), toast());
		// 22 lb plus 1.3/16 lb is 22.08125 lb, stored converted to kg.
		assertEquals(22.08125 * 0.45359237, newest(RECORDABLE_ITEM.WEIGHT.id)[1], 1e-9);

		// the bar at 50 writes the 51st curve: 9.6773 kg
		slide(display, R.id.weightSeekBar, 50);
		assertEquals("21", text(display, R.id.weightInput1));
		assertEquals("5.3", text(display, R.id.weightInput2));
	}

	@Test
	public void dateBeforeBirthIsRefusedAndTodayIsUsed() {
		Display display = babyScreen("Tom", GCConstants.MALE, YEAR);
		Calendar beforeBirth = Calendar.getInstance();
		beforeBirth.add(Calendar.YEAR, -2);
		// A date two years back is before the one-year-old's birth, so the picker is refused and
		// today's date stays.
		pickDate(display, R.id.weightDateButton, beforeBirth);
		assertEquals("You can not choose a date earlier than the birthday!", toast());
		type(display, R.id.weightInput1, "20");
		click(display, R.id.weightSaveButton);
		// The stored date is after birth, which shows the fallback date was used.
		assertTrue(newest(RECORDABLE_ITEM.WEIGHT.id)[0] > dob);
	}

	@Test
	public void heightInFtAndInShowsThePercentileAndSavesCm() {
		Display display = babyScreen("Tom", GCConstants.MALE, YEAR);
		// Height defaults to feet and inches.
		assertEquals("Height (median = 2 ft 5.8 in)", text(display, R.id.heightTitle));
		// 2 ft 6 in = 76.2 cm, between the 50th (75.7488) and 75th (77.3515) curves
		type(display, R.id.heightInput1, "2");
		type(display, R.id.heightInput2, "6");
		// 50 + 25 * (76.2 - 75.7488) / (77.3515 - 75.7488) = 57.04, truncated to 57.
		assertEquals("57%", text(display, R.id.heightPercentileTV));
		click(display, R.id.heightSaveButton);
		// Stored in cm: 30 in * 2.54 = 76.2.
		assertEquals(76.2, newest(RECORDABLE_ITEM.HEIGHT.id)[1], 1e-9);

		// The bar at 90 writes the 91st curve, which prints as 2 ft 7.0 in.
		slide(display, R.id.heightSeekBar, 90);
		assertEquals("2", text(display, R.id.heightInput1));
		assertEquals("7.0", text(display, R.id.heightInput2));
	}

	@Test
	public void headInInchesUnderThreeYearsOnly() {
		Display display = babyScreen("Tom", GCConstants.MALE, YEAR);
		assertEquals("Head circumference (median = 18.2 in)", text(display, R.id.headTitle));
		// 18 in = 45.72 cm, between the 25th (45.4875) and 50th (46.3457) curves at 12 months
		type(display, R.id.headInput, "18");
		// 25 + 25 * (45.72 - 45.4875) / (46.3457 - 45.4875) = 31.77, truncated to 31.
		assertEquals("31%", text(display, R.id.headPercentileTV));
		click(display, R.id.headSaveButton);
		// 18 * 2.54 = 45.72 cm.
		assertEquals(45.72, newest(RECORDABLE_ITEM.HEAD.id)[1], 1e-9);
		slide(display, R.id.headSeekBar, 50);
		assertEquals("18.2", text(display, R.id.headInput));

		// The second baby gets id 2 and tab 1 on a newly launched main screen; at four years old
		// the head input is disabled.
		Display older = babyScreen("Bob", GCConstants.MALE, 4 * YEAR);
		assertEquals("Head circumference\n(NOT available for 3y and older)", text(older, R.id.headTitle));
		// Saving puts the under-three message in the percentile text, and the records button
		// starts no activity.
		click(older, R.id.headSaveButton);
		assertEquals(app.getString(R.string.age_should_be_less_than_three_for_head), text(older, R.id.headPercentileTV));
		click(older, R.id.headRecordButton);
		assertNull(nextStarted());
	}
}

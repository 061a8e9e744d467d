/*
 * Drives the Add and Edit forms and the Display screen's delete button, checking the stored rows
 * through DBAdapter after each action. A refused save shows up as an Alert activity start that
 * carries a "warning" extra, while a future birth date is refused with a toast and the date falls
 * back to today. After a save or a delete the app requests the main screen again; the tests start
 * it to check the tab labels and the selected tab.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import com.pelterel.GrowthChart.Activity.Add;
import com.pelterel.GrowthChart.Activity.Display;
import com.pelterel.GrowthChart.Activity.Edit;
import com.pelterel.GrowthChart.Activity.GrowthChartMainActivity;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.lib.utils.CommonUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** Add, edit and delete a baby, and the form's refusals. */
public class BabyFormTest extends AppTest {

	/**
	 * A calendar moved back by whole days from now; a negative count moves it forward, as
	 * daysAgo(-3) does for a future date.
	 */
	private Calendar daysAgo(int days) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -days);
		return date;
	}

	private Baby storedBaby(int id) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		// getBaby throws an SQLException for an unknown id, so the row must exist.
		Baby baby = db.getBaby(id);
		db.close();
		return baby;
	}

	@Test
	public void addSavesTheBabyAndReopensTheMainScreenOnItsTab() {
		addBaby("Tom", GCConstants.MALE, daysAgo(300).getTimeInMillis());
		// With one baby stored the tabs are Tom, Add, About, so index 1 is the Add form.
		Add add = tab(launch(), 1);
		type(add, R.id.nameET, "Ann");
		click(add, R.id.radioF);
		pickDate(add, R.id.dobButton, daysAgo(40));
		// With no date format stored, the date button shows the picked date as MM/dd/yyyy.
		assertEquals(CommonUtils.longToFormatedDate(daysAgo(40).getTimeInMillis(), "MM/dd/yyyy"), text(add, R.id.dobButton));
		click(add, R.id.add);

		// Tom was inserted first with id 1, so the new baby gets id 2.
		Baby ann = storedBaby(2);
		assertEquals("Ann", ann.getName());
		assertEquals(GCConstants.FEMALE, ann.getGender());
		GrowthChartMainActivity main = startNext();
		// New babies are listed after existing ones, and the main screen opens on the new baby's
		// tab, index 1.
		assertEquals(Arrays.asList("Tom", "Ann", "Add", "About"), tabLabels(main));
		assertEquals(1, main.getTabHost().getCurrentTab());

		// The Add activity stays usable after saving, and Clear empties the name field.
		click(add, R.id.clear);
		assertEquals("", text(add, R.id.nameET));
	}

	@Test
	public void addRefusesEmptyNameMissingDateTwentyYearsAndFutureDates() {
		// With no babies the tabs are Add and About, so index 0 is the form.
		Add add = tab(launch(), 0);
		click(add, R.id.add);
		// The empty name is reported first, before any check on the date.
		assertEquals(app.getString(R.string.alert_text_name), nextStarted().getStringExtra("warning"));

		type(add, R.id.nameET, "Ann");
		click(add, R.id.add);
		assertEquals(app.getString(R.string.alert_text_dob), nextStarted().getStringExtra("warning"));

		// Twenty years and one day back is one day past the limit, so the 20-year warning is sent.
		Calendar twenty = Calendar.getInstance();
		twenty.add(Calendar.YEAR, -20);
		twenty.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(add, R.id.dobButton, twenty);
		click(add, R.id.add);
		assertEquals(app.getString(R.string.alert_text_dob_20y), nextStarted().getStringExtra("warning"));

		// Three days ahead is refused with a toast and the button resets to today's date, which
		// then passes every check.
		pickDate(add, R.id.dobButton, daysAgo(-3));
		assertEquals(app.getString(R.string.birthday_invalid), toast());
		assertEquals(CommonUtils.longToFormatedDate(System.currentTimeMillis(), "MM/dd/yyyy"), text(add, R.id.dobButton));
		click(add, R.id.add);
		// The only stored baby has id 1, which shows that the refused attempts stored nothing.
		assertEquals("Ann", storedBaby(1).getName());
	}

	@Test
	public void editSavesChangesAndReopensTheSameTabAndCancelCloses() {
		addBaby("Ann", GCConstants.FEMALE, daysAgo(500).getTimeInMillis());
		// Tom is the second baby, so his Display is at tab index 1.
		int tom = addBaby("Tom", GCConstants.MALE, daysAgo(300).getTimeInMillis());
		Display display = tab(launch(), 1);
		click(display, R.id.edit_button);
		// The intent is kept so that a second Edit can be started from it later.
		Intent editIntent = nextStarted();
		Edit edit = start(editIntent);
		assertEquals("Tom", text(edit, R.id.nameET));

		type(edit, R.id.nameET, "");
		click(edit, R.id.add);
		// Edit applies the same empty-name check as Add.
		assertEquals(app.getString(R.string.alert_text_name), nextStarted().getStringExtra("warning"));

		type(edit, R.id.nameET, "Thomas");
		pickDate(edit, R.id.dobButton, daysAgo(200));
		click(edit, R.id.add);
		assertEquals("Thomas", storedBaby(tom).getName());
		// Gender is unchanged because only the name and the date were edited.
		assertEquals(GCConstants.MALE, storedBaby(tom).getGender());
		assertTrue(edit.isFinishing());
		// The renamed baby keeps its place in the list and the main screen returns to its tab.
		GrowthChartMainActivity main = startNext();
		assertEquals(Arrays.asList("Ann", "Thomas", "Add", "About"), tabLabels(main));
		assertEquals(1, main.getTabHost().getCurrentTab());

		Edit again = start(editIntent);
		// On Edit the Clear button closes the form instead of emptying it.
		click(again, R.id.clear);
		assertTrue(again.isFinishing());
	}

	@Test
	public void deleteAsksThenRemovesTheBabyAndAllItsMeasures() {
		int tom = addBaby("Tom", GCConstants.MALE, daysAgo(300).getTimeInMillis());
		addMeasure(tom, System.currentTimeMillis(), GCConstants.RECORDABLE_ITEM.WEIGHT.id, 9.0);
		Display display = tab(launch(), 0);
		click(display, R.id.delete_button);
		// The confirmation title carries the baby's name; the negative answer leaves the row in
		// place.
		assertEquals("Delete Tom", org.robolectric.Shadows.shadowOf(dialog()).getTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Tom", storedBaby(tom).getName());

		click(display, R.id.delete_button);
		answer(AlertDialog.BUTTON_POSITIVE);
		DBAdapter db = new DBAdapter(app);
		db.open();
		Cursor babies = db.getBabyCursor();
		// The weight measure stored for Tom is gone with him.
		Cursor measures = db.getMeasure(tom, GCConstants.RECORDABLE_ITEM.WEIGHT.id);
		assertEquals(0, babies.getCount());
		assertEquals(0, measures.getCount());
		db.close();
		assertEquals(String.format(app.getString(R.string.delete_succeed), "Tom"), toast());
		// With no babies left only Add and About remain, and the Display activity itself stays
		// open after the delete.
		assertEquals(Arrays.asList("Add", "About"), tabLabels(startNext()));
		assertFalse(display.isFinishing());
	}
}

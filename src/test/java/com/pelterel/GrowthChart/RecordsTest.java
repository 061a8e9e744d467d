/*
 * Robolectric tests of the records screen, reached through one of the record buttons on the first
 * tab of the launched main screen. Before each test the setup stores one boy with three weights
 * and one height, so every test starts from the same data. The helpers not declared here, such as
 * click, start, toast and answer, come from AppTest. The tests check the table rows and their
 * changes, the empty hint, a baby that is not found, and chart mode and whether it is kept. They
 * also check deleting one record after a question and deleting all of one item for one baby.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDebug;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.pelterel.GrowthChart.Activity.Display;
import com.pelterel.GrowthChart.Activity.ShowRecords;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.lib.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A baby's records as a table and as charts, deleting one or all of them. */
public class RecordsTest extends AppTest {
	private static final int WEIGHT = GCConstants.RECORDABLE_ITEM.WEIGHT.id;
	private long dob;
	private Display display;

	@Before
	public void babyWithThreeWeights() {
		// Tom is born 500 days ago, so the measures at days 100, 200 and 400 all lie in the past.
		// The day-400 weight is saved before the day-200 one, so the table's order must come from
		// the dates, not from the order of saving.
		dob = System.currentTimeMillis() - 500 * DAY;
		int tom = addBaby("Tom", GCConstants.MALE, dob);
		addMeasure(tom, dob + 100 * DAY, WEIGHT, 6.0);
		addMeasure(tom, dob + 400 * DAY, WEIGHT, 7.5);
		addMeasure(tom, dob + 200 * DAY, WEIGHT, 8.0);
		// This height falls on the same day as a weight; the weight list must leave it out, and
		// delete-all must keep it.
		addMeasure(tom, dob + 200 * DAY, GCConstants.RECORDABLE_ITEM.HEIGHT.id, 70.0);
		display = tab(launch(), 0);
	}

	/**
	 * Clicks one of Display's record buttons and returns the activity that the click started.
	 */
	private ShowRecords records(int buttonId) {
		click(display, buttonId);
		return startNext();
	}

	/** The text at a record's line (0: date and value, 1: age and percentile) and side (0, 1). */
	private String cell(ShowRecords records, int record, int line, int side) {
		ViewGroup recordsView = records.findViewById(R.id.recordsView);
		// Each record is a group of two lines, and each line holds two TextViews, so the indices
		// pick record, then line, then side.
		ViewGroup row = (ViewGroup) ((ViewGroup) recordsView.getChildAt(record)).getChildAt(line);
		return ((TextView) row.getChildAt(side)).getText().toString();
	}

	/**
	 * Gives the expected percentile label for a boy from the same Calculator the app uses, so the
	 * test does not fix percentile values of its own.
	 */
	private String percent(double kg, int days) {
		return Calculator.calcWeightPercentile(GCConstants.MALE, kg, days * DAY) + "%";
	}

	@Test
	public void tableListsNewestFirstWithChangesAndAges() {
		ShowRecords records = records(R.id.weightRecordButton);
		assertEquals("Weight records of TOM", text(records, R.id.recordTitle));
		// There are three rows because the height record is not listed among the weights.
		assertEquals(3, ((ViewGroup) records.findViewById(R.id.recordsView)).getChildCount());
		assertEquals(CommonUtils.longToFormatedDate(dob + 400 * DAY, "MM/dd/yyyy"), cell(records, 0, 0, 0));
		// The newest weight, 7.5 kg, in pounds and ounces, with its change from the next older
		// record, 8.0 kg. The ounces keep one decimal and are cut, not rounded: 7.5 kg is 16 lb
		// 8.55 oz and shows as 8.5.
		assertEquals("16lb 8.5oz (-1lb 1.6oz)", cell(records, 0, 0, 1));
		assertEquals("(1y 1m 4d )", cell(records, 0, 1, 0));
		assertEquals("17lb 10.1oz (+4lb 6.5oz)", cell(records, 1, 0, 1));
		assertEquals("(6m 17d )", cell(records, 1, 1, 0));
		// The oldest record has nothing to compare with, so no change follows it.
		assertEquals("13lb 3.6oz", cell(records, 2, 0, 1));
		// The percentile change from the day-100 record to the day-200 one; the expected text
		// writes it with a plus sign.
		int change = Calculator.calcWeightPercentile(GCConstants.MALE, 8.0, 200 * DAY) - Calculator.calcWeightPercentile(GCConstants.MALE, 6.0, 100 * DAY);
		assertEquals(percent(8.0, 200) + " (+" + change + "%)", cell(records, 1, 1, 1));
		assertEquals(percent(6.0, 100), cell(records, 2, 1, 1));
	}

	@Test
	public void noRecordsYetShowsTheHintAndDisablesToggleAndDeleteAll() {
		ShowRecords records = records(R.id.headRecordButton);
		assertEquals(String.format(app.getString(R.string.you_have_not_entered_record), "head cc", "Tom", "head cc"),
				text(records, R.id.hint));
		assertFalse(records.findViewById(R.id.tableGraphToggle).isEnabled());
		assertFalse(records.findViewById(R.id.deleteRecordsButton).isEnabled());
		// SQLiteDebug lists the databases still open, so a count of zero means the screen closed
		// its database.
		assertEquals(0, SQLiteDebug.getDatabaseInfo().dbStats.size());
	}

	@Test
	public void aBabyThatCannotBeFoundShowsTheErrorAndCloses() {
		// Id 99 belongs to no stored baby. Only create() runs, and it must show the error and
		// finish the activity.
		Intent intent = new Intent(app, ShowRecords.class).putExtra("babyId", 99).putExtra("item", WEIGHT);
		ShowRecords records = Robolectric.buildActivity(ShowRecords.class, intent).create().get();
		assertEquals(app.getString(R.string.error_in_getting_records), toast());
		assertTrue(records.isFinishing());
	}

	@Test
	public void chartsShowTheValuesInTheChosenUnitsAndTheChoiceIsRemembered() {
		ShowRecords records = records(R.id.weightRecordButton);
		click(records, R.id.tableGraphToggle);
		XYPlot valuePlot = records.findViewById(R.id.valuePlot);
		assertEquals(View.VISIBLE, valuePlot.getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.recordsView).getVisibility());
		assertEquals("Weight (lb)", valuePlot.getRangeTitle().getText());
		assertEquals(app.getString(R.string.age_month_x_lable), valuePlot.getDomainTitle().getText());
		assertTrue(valuePlot.getGraph().isLineLabelEnabled(XYGraphWidget.Edge.LEFT)
				&& valuePlot.getGraph().isLineLabelEnabled(XYGraphWidget.Edge.BOTTOM));
		XYSeries series = valuePlot.getRegistry().getSeriesList().get(0);
		// The first point is the newest record. Its x is the age in months, 400 × 12 / 365.25 ≈
		// 13.14, and its y is the weight in pounds, 7.5 / 0.45359237 ≈ 16.53.
		assertEquals(400 * 12 / 365.25, series.getX(0).doubleValue(), 1e-9);
		assertEquals(7.5 / 0.45359237, series.getY(0).doubleValue(), 1e-9);
		XYPlot percentilePlot = records.findViewById(R.id.percentilePlot);
		// The percentile chart's first point holds the same record's percentile, compared as an
		// int.
		assertEquals(Calculator.calcWeightPercentile(GCConstants.MALE, 7.5, 400 * DAY),
				percentilePlot.getRegistry().getSeriesList().get(0).getY(0).intValue());

		// A second start with a copy of the same intent opens in chart mode, so the toggle's
		// choice outlived the first activity.
		ShowRecords again = start(new Intent(records.getIntent()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.valuePlot).getVisibility());
		assertEquals(app.getString(R.string.switch_to_table_to_delete), text(again, R.id.hint));
	}

	@Test
	public void tappingARecordAsksThenDeletesIt() {
		ShowRecords records = records(R.id.weightRecordButton);
		ViewGroup recordsView = records.findViewById(R.id.recordsView);
		// Tapping the top row, the day-400 record, asks first, and No must leave all three rows.
		recordsView.getChildAt(0).performClick();
		assertEquals(app.getString(R.string.delete_record_title), org.robolectric.Shadows.shadowOf(dialog()).getTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, recordsView.getChildCount());

		recordsView.getChildAt(0).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.record_deleted), toast());
		assertEquals(2, recordsView.getChildCount());
		// With the newest record gone, the 8.0 kg row is on top, and its change still compares
		// with the 6.0 kg record.
		assertEquals("17lb 10.1oz (+4lb 6.5oz)", cell(records, 0, 0, 1));
	}

	@Test
	public void deleteAllRemovesOnlyThisItemOfThisBabyAndCancelKeepsThem() {
		// A second baby's weight, which deleting Tom's weights must keep.
		int ann = addBaby("Ann", GCConstants.FEMALE, dob);
		addMeasure(ann, dob + DAY, WEIGHT, 4.0);
		ShowRecords records = records(R.id.weightRecordButton);
		click(records, R.id.deleteRecordsButton);
		// The same intent starts two DeleteAllRecords screens: the first is cancelled and the
		// second is confirmed.
		Intent deleteAll = nextStarted();
		DeleteAllRecords cancelled = start(deleteAll);
		click(cancelled, R.id.cancel);
		assertTrue(cancelled.isFinishing());

		DeleteAllRecords confirmed = start(deleteAll);
		click(confirmed, R.id.OK);
		// The count is three, Tom's weights only, leaving out his height and Ann's weight.
		assertEquals("3 record(s) are deleted from the database!", toast());
		DBAdapter db = new DBAdapter(app);
		db.open();
		// Baby id 1 is taken to be Tom, the first baby the setup stores.
		assertEquals(0, db.getMeasure(1, WEIGHT).getCount());
		assertEquals(1, db.getMeasure(1, GCConstants.RECORDABLE_ITEM.HEIGHT.id).getCount());
		assertEquals(1, db.getMeasure(ann, WEIGHT).getCount());
		db.close();
	}
}

/*
 * Shows one baby's records of a single kind (weight, height or head circumference) as a striped
 * list or as a value chart plus a percentile chart. onCreate reads the baby id and kind from the
 * intent, loads the baby's name, birth date and gender, and wires the buttons. onResume calls
 * updateAll, which re-reads the records on every visit, rebuilds the list rows and refills the
 * parallel lists XAge, YValue and YPercentile. drawGraph then plots those lists. Tapping a row
 * offers to delete it and then refreshes everything. The table-or-graph choice persists in this
 * activity's preferences.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PanZoom;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.pelterel.GrowthChart.AppUtils.GCConstants.RECORDABLE_ITEM;
import com.pelterel.GrowthChart.Baby;
import com.pelterel.GrowthChart.Calculator;
import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.DeleteAllRecords;
import com.pelterel.GrowthChart.R;
import com.pelterel.androidplot.AndroidPlotUtil;
import com.pelterel.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Display records in text and graph
 */
public class ShowRecords extends Activity {
	private Context context;

	private int babyId;
	private int item; // to determine whether this data is weight, height or head circumference
	
	// baby info
	private long dob;
	private String name;
	private int gender;

	/**
	 * Parallel lists: index i in each holds the same record, appended in cursor order by
	 * addOneRecordToView. drawGraph converts XAge and YValue in place.
	 */
	private List<Double> XAge = new ArrayList<Double>();
	private List<Double> YValue = new ArrayList<Double>();
	private List<Integer> YPercentile = new ArrayList<Integer>();
	/**
	 * Its parity alternates the row backgrounds; it is reset on each refresh.
	 */
	private int counterForColor = 0;
	
	private XYPlot valuePlot;
	private XYPlot percentilePlot;
	private XYSeries valueSeries; // weight or height (y-axis as value)
	private XYSeries percentileSeries; // percentile (y-axis is as percentile)
	 
	Button deleteRecordsButton;
	Button goBackButton;
	private LinearLayout recordsView;
	private TextView hint;
	private ToggleButton tableGraphToggle;
	
	/**
	 * Pixel size of one dp, used to scale the row padding.
	 */
	public int PIXELS_PER_DP ;
	
	/**
	 * One layout-params object shared by every record row.
	 */
	private final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = this;
		PIXELS_PER_DP = CommonUtils.dpToPx(1);
		setContentView(R.layout.showrecords);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		Bundle extras = getIntent().getExtras(); 

		// Without extras, babyId and item stay 0.
		if (extras != null) {
			// Get the baby
			babyId = extras.getInt("babyId");
			item = extras.getInt("item");
		}

		hint = (TextView) findViewById(R.id.hint);

		// Open db connection to get baby info
		DBAdapter db = new DBAdapter(context);
		db.open();
	
		// Any failure while loading the baby shows a toast and ends the activity. The database is
		// closed on both paths.
		try {
			Baby b = db.getBaby(babyId);
			name = b.getName();
			dob = b.getDob();
			gender = b.getGender();
		}
		catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.error_in_getting_records), Toast.LENGTH_LONG).show();
			// finish() does not stop this method, so the return is what keeps the rest of onCreate
			// from running with unset baby fields.
			finish();
			db.close();
			return;
		}
		db.close();
		
		// Plot
		valuePlot = (XYPlot) findViewById(R.id.valuePlot);
		percentilePlot = (XYPlot) findViewById(R.id.percentilePlot);
		
		TextView recordTitle = (TextView) findViewById(R.id.recordTitle);
		// An item matching none of the three ids leaves the title unchanged.
		if (item == RECORDABLE_ITEM.WEIGHT.id) 
			recordTitle.setText(getString(R.string.weight_records_of)+ name.toUpperCase());
		else if (item == RECORDABLE_ITEM.HEIGHT.id) 
			recordTitle.setText(getString(R.string.height_records_of)+ name.toUpperCase());
		else if (item == RECORDABLE_ITEM.HEAD.id ) 
			recordTitle.setText(getString(R.string.head_cc_of)+ name.toUpperCase());
		
	
		//  Delete all records of Weight, Height or Head circumference Button 
		deleteRecordsButton = (Button) findViewById(R.id.deleteRecordsButton);
		deleteRecordsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The delete screen gets the same baby and item; when the user comes back,
				// onResume reloads the list.
				Intent i = new Intent().setClass(context, DeleteAllRecords.class);
				i.putExtra("babyId", babyId);
				i.putExtra("item", item);
				startActivity(i);
			}
		});
	
		// Go Back Button
		goBackButton = (Button) findViewById(R.id.goBackButton);
		goBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	
		recordsView = (LinearLayout) findViewById(R.id.recordsView);

        // The charts start hidden because the table is the default view.
        valuePlot.setVisibility(View.GONE);
        percentilePlot.setVisibility(View.GONE);
		
		//  Show as table or chart
		tableGraphToggle = (ToggleButton) findViewById(R.id.tableGraphToggle);
		tableGraphToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tableGraphToggle.isChecked()) {
					_showGraphView();
				} else {
					_showTableView();
				}
			}
		});
		// "showTable" lives in this activity's own preferences and defaults to true. Only the
		// graph case needs action here, since the layout already starts as a table.
		boolean showTable = getPreferences(MODE_PRIVATE).getBoolean("showTable", true);
		if(!showTable) {
			_showGraphView();
			tableGraphToggle.setChecked(true);
		}
	}
	
	private void _showGraphView() {
		valuePlot.setVisibility(View.VISIBLE);
		percentilePlot.setVisibility(View.VISIBLE);
		recordsView.setVisibility(View.GONE);
		hint.setText(getString(R.string.switch_to_table_to_delete));

		this.getPreferences(MODE_PRIVATE).edit().putBoolean("showTable", false).apply();
	}
	
	private void _showTableView() {

		valuePlot.setVisibility(View.GONE);
		percentilePlot.setVisibility(View.GONE);
		recordsView.setVisibility(View.VISIBLE);
		hint.setText(this.getResources().getString(R.string.show_record_hint));

		this.getPreferences(MODE_PRIVATE).edit().putBoolean("showTable", true).apply();
	}
	
	@Override
    public void onResume() {
    	super.onResume();
		// Runs after onCreate and on every return to this screen, such as after DeleteAllRecords,
		// so the view always matches the database.
		updateAll();
	}
	/**
	 * 1. update table
	 * 2. update graph
	 */
	private void updateAll() {
		
		DBAdapter db = new DBAdapter(context);
		db.open();
		// Column 0 is the id, 1 the date and 2 the value. Rows are treated as newest first: each
		// row is compared with the row after it, and drawGraph takes row 0's age as the largest.
		Cursor c = db.getMeasure(babyId, item);
		
		int count = c.getCount();
		
		// With no records, the hint explains this in red, both views are hidden, and the toggle
		// and delete buttons are disabled.
		if (count == 0) {
			// no records yet
			String what = RECORDABLE_ITEM.getName(item);
			hint.setText(String.format(getString(R.string.you_have_not_entered_record), what, name, what));
			hint.setTypeface(null, Typeface.BOLD);
			hint.setTextColor(ContextCompat.getColor(context, R.color.red));
			// hide graph & table
			valuePlot.setVisibility(View.GONE);
			percentilePlot.setVisibility(View.GONE);
			recordsView.setVisibility(View.GONE);
			// disable buttons
			tableGraphToggle.setEnabled(false);
			deleteRecordsButton.setEnabled(false);
			goBackButton.setTextColor(ContextCompat.getColor(context, R.color.red1));
			c.close();
			db.close();
		}
		else {
			// Rows and series data are cleared before refilling, because updateAll runs on every
			// resume and after each delete dialog.
			c.moveToFirst();
			recordsView.removeAllViews();
			XAge.clear();
			YValue.clear();
			YPercentile.clear();
			counterForColor = 0;
			
			while (! c.isAfterLast()) {
				addOneRecordToView(c);
				c.moveToNext();
			}
			
			c.close();
			db.close();
			
			// update graph
			try {
				// If drawing fails, a toast reports it, but the list built above still stands.
				drawGraph();
			}
			catch (Exception e) {
				Toast.makeText(context, "Unable to draw chart: "+e.getMessage(), Toast.LENGTH_LONG).show();
			}
			// set pan & zoom
			if (count >= 2) {
				PanZoom.attach(valuePlot);
				PanZoom.attach(percentilePlot);
			}
		}
	}
	/**
	 * 
	 * @param c
	 * Cursor of all records 
	 */
	private void addOneRecordToView(Cursor c){
		// Each record becomes one vertical block of two text rows that can be tapped to delete it.
		final LinearLayout ll = new LinearLayout(context);
		ll.setPadding(PIXELS_PER_DP*6, PIXELS_PER_DP*4, PIXELS_PER_DP*2, PIXELS_PER_DP*6);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(llp);

		// Post-increment: the first row (counter 0) gets altColor1, the second altColor2, and so
		// on.
		if (counterForColor++ % 2== 0)
			ll.setBackgroundResource(R.color.altColor1);
		else
			ll.setBackgroundResource(R.color.altColor2);
		// columns: id, date, value
		final int recordId = c.getInt(0);
		final long date = c.getLong(1);
		final double value = c.getDouble(2);
		// Age in milliseconds since birth. A date before the birth date gives a negative age, so
		// getPercent returns 0.
		long age = date-dob;
		int percent = this.getPercent(value, age);
		// 3.15576E10 ms is 365.25 days, so 1.57788E10 ms gives 0.5 years.
		Double ageInYr= age/3.15576E10;

		// If possible, get last record
		Double lastValue = null;
		Integer lastPercent = null;
		// The next row, if any, is the earlier measurement. The cursor steps forward and back so
		// the caller's loop position is unchanged.
		if (! c.isLast()) {
			c.moveToNext();
			long lastDate = c.getLong(1); 
			lastValue = c.getDouble(2);
			lastPercent = this.getPercent(lastValue, lastDate-dob);
			
			c.moveToPrevious(); // restore the current record
		}
		// 1. date & value
		String valueChange = "";
		String percentChange = "";
		if ((lastValue != null) && (lastPercent != null)) {
			// A change of exactly zero falls to the else branch and shows in red without a plus
			// sign; the same holds for the percentile change.
			double changeD = (value - lastValue);
			if (changeD > 0)
				valueChange = "<small> (<font color=0x008800>+" + getValueString(changeD) + "</font>)</small>";
			else
				valueChange = "<small> (<font color=0xDD0000>" + getValueString(changeD) + "</font>)</small>";
			
			int change = percent - lastPercent;
			if (change > 0)
				percentChange = "<small> (<font color=0x008800>+" + change + "%</font>)</small>";
			else
				percentChange = "<small> (<font color=0xDD0000>" + change + "%</font>)</small>";
		}

		// The first line shows the date and the formatted value with its change; the second shows
		// the age and the percentile with its change.
		CommonUtils.addOneRow(context, llp, ll, 
				"<big><b><font color=0x004400>"+CommonUtils.longToFormatedDate(date, Display.dateFormat) + "</font></b></big>" ,
				"<b><font color=0x000000>"+getValueString(value)+"</font></b>"+valueChange,
				0.6f);
		// 2. ageShort & percent 
		CommonUtils.addOneRow(context, llp, ll,
				"<font color=0x333333>("+calcAgeShortString(dob, date)+")</font>",
				"<b><font color=0x000000>"+percent+"%</font></b>"+percentChange,
				0.6f);
		// Appended in the same order as the rows, so chart points line up with the list.
		this.XAge.add(ageInYr);
		this.YValue.add(value);
		this.YPercentile.add(percent);

		// A tap turns the row red and asks for confirmation. Both buttons call updateAll, which
		// rebuilds every row and so clears the highlight.
		ll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				v.setBackgroundColor(ContextCompat.getColor(context, R.color.red1));

				CommonUtils.getDialogBuilder(ShowRecords.this).setTitle(getResources().getString(R.string.delete_record_title))
				.setMessage(getResources().getString(R.string.delete_record) + "\n\n" 
							+ CommonUtils.longToFormatedDate(date, Display.dateFormat) + ": " + getValueString(value))
				.setIcon(R.drawable.icon)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DBAdapter db = new DBAdapter(context);
						db.open();
						// Only a result of exactly 1 counts as deleted; any other result is
						// reported as a failure.
						if (db.removeMeasure(recordId) == 1)
							Toast.makeText(ShowRecords.this, getString(R.string.record_deleted), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(ShowRecords.this, getString(R.string.failed_to_delete), Toast.LENGTH_LONG).show();
						db.close();
						
						updateAll();
					}})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateAll();
					}})
				.show();
			}
		});
		recordsView.addView(ll);  
	}
	
	private void drawGraph() {
		// Removes the series from the previous draw so a refresh does not stack duplicate lines.
		valuePlot.removeSeries(valueSeries);
		percentilePlot.removeSeries(percentileSeries);
		// 1. y-axis: value
		if (item == RECORDABLE_ITEM.WEIGHT.id) {
			valuePlot.setTitle("Weight Chart");
			percentilePlot.setTitle("Weight Percentile");
			valuePlot.setRangeLabel("Weight (kg)");
			if (Display.useLb) {
				for (int i=0; i< this.YValue.size(); i++) {
					// Stored weights are kilograms; 0.45359237 kg per pound, so 10 kg becomes
					// about 22.05 lb. This in-place change is safe to repeat because updateAll
					// refills YValue before each draw.
					double valueLb = YValue.get(i)/0.45359237;
					YValue.set(i, valueLb);
				}
				valuePlot.setRangeLabel("Weight (lb)");
			}
		}
		else if (item == RECORDABLE_ITEM.HEIGHT.id) {
			valuePlot.setTitle("Height Chart");
			percentilePlot.setTitle("Height Percentile");
			valuePlot.setRangeLabel("Height (cm)");
			if (Display.useInch) {
				for (int i=0; i< this.YValue.size(); i++) {
					// 30.48 cm per foot, so 76.2 cm becomes 2.5 ft.
					double valueFt = YValue.get(i)/30.48;
					YValue.set(i, valueFt);
				}
				valuePlot.setRangeLabel("Height (ft)");
			}
		}
		else if (item == RECORDABLE_ITEM.HEAD.id) {
			valuePlot.setTitle("Head CC Chart");
			percentilePlot.setTitle("Head CC Percentile");
			valuePlot.setRangeLabel("Head CC (cm)");
			if (Display.useInch) {
				for (int i=0; i< this.YValue.size(); i++) {
					// Multiplying by 12/30.48 is dividing by 2.54, so 45.72 cm becomes 18 in.
					double valueIn = YValue.get(i)*12/30.48;
					YValue.set(i, valueIn);
				}
				valuePlot.setRangeLabel("Head CC (in)");
			}
		}

		// 2. x-axis:  age.	
		// If the first record is within 0-3 y, use month as unit
		int num = XAge.size(); // records number 
		// Uses row 0, the newest record. At 3 years or less, ages switch to months, so 1.5 becomes
		// 18. The empty case never arises here, because updateAll draws only when there are
		// records.
		double maxAge = (num > 0 ? XAge.get(0): 0);
		if (maxAge <= 3.0) {
			for (int i=0; i<num; i++) {
				// age in month
				double newAge = 12 * XAge.get(i);
				XAge.set(i, newAge);
			}
			valuePlot.setDomainLabel(getString(R.string.age_month_x_lable));
			percentilePlot.setDomainLabel(getString(R.string.age_month_x_lable));
		}
		else {
			valuePlot.setDomainLabel(getString(R.string.age_year_x_lable));
			percentilePlot.setDomainLabel(getString(R.string.age_year_x_lable));
		}
		
		// Both series share the same x values, so the two charts align point for point.
		valueSeries = new SimpleXYSeries(XAge, YValue, name);
		percentileSeries = new SimpleXYSeries(XAge, YPercentile, name);

		LineAndPointFormatter series1Format =  AndroidPlotUtil.getLineAndPointFormatter();
		valuePlot.addSeries(valueSeries, series1Format);
		percentilePlot.addSeries(percentileSeries, series1Format);

		percentilePlot.setRangeLabel(getString(R.string.percentile_y_lable));

        AndroidPlotUtil.formatPlot(valuePlot, AndroidPlotUtil.XTYPE.AGE);
        AndroidPlotUtil.formatPlot(percentilePlot, AndroidPlotUtil.XTYPE.AGE);

        // Percentile graph boundaries
		percentilePlot.setRangeBoundaries(0, 100, BoundaryMode.FIXED);
	}
	/**
	 * get percentile
	 */
	private int getPercent(double value, long age) {
		// Outside the age limit for each kind, or for an unknown item, the percentile stays 0.
		int percent = 0;
		
		if ((item == RECORDABLE_ITEM.WEIGHT.id) && (age>=0) && (age<631162368000L)) 
			percent = Calculator.calcWeightPercentile(gender, value, age);
		if ((item == RECORDABLE_ITEM.HEIGHT.id) && (age>=0) && (age<631162368000L)) 
			percent = Calculator.calcHeightPercentile(gender, value, age);
		if ((item == RECORDABLE_ITEM.HEAD.id) && (age>=0) && (age<94674355200L)) 
			percent = Calculator.calcHeadPercentile(gender, value, age);
		
		return percent;
	}
	/**
	 *  get baby's measured item value in string, like 20.3kg
	 */
	private String getValueString(double value) {
		String str = "";

		if (item == RECORDABLE_ITEM.WEIGHT.id) {
			if (Display.useLb) {
				// Whole pounds plus the remainder in tenths of an ounce, truncated: 5 kg gives lb
				// 11, and (int)1763.7 % 160 = 3 gives "11lb 0.3oz". For a negative change, -0.5 kg
				// gives lb -1 and oz -1.6, shown as "-1lb 1.6oz". When lb is 0, as with -0.2 kg,
				// the sign stays on the ounces: "-7.0oz".
				int lb = (int) (value / 0.45359237);
				// kg -> lb&oz
				double oz = ((int) (value*16*10.0/0.45359237) % (16*10))/10.0; 
				if (lb == 0)
					str = oz + "oz";
				else
					str = lb +"lb " + Math.abs(oz) + "oz";
			}
			else
				str = CommonUtils.roundDecimals(value, 3) + "kg";
		}
		if ((item == RECORDABLE_ITEM.HEIGHT.id) || (item == RECORDABLE_ITEM.HEAD.id) ) {
			if (Display.useInch) {
				// Height and head circumference both use feet and inches here, though the head
				// chart plots inches. For example, 80 cm gives feet 2, and (int)314.96 % 120 = 74
				// gives "2ft 7.4in", truncated.
				int feet = (int) (value / 30.48);
				// cm -> ft&in
				double inch = ((int) (value*12*10/30.48) % (12*10))/10.0; 
				if (feet == 0)
					str = inch + "in";
				else
					str = feet +"ft " + Math.abs(inch) + "in";
			}
			else{
				// Metric lengths are rounded to one decimal; weights in kg keep three.
				str = CommonUtils.roundDecimals(value,1) + "cm";
			}
		}
		
		return str;
	}
	/**
	 *  Age String like 1y 2m 3d
	 */
	private String calcAgeShortString(long dob, long onDate) {
		
		long age = onDate-dob;
		int year = (int) (age/(31557600000L));
		int month = (int) ((age%(31557600000L))/(2629800000L));
		// 31557600000 ms is 365.25 days and 2629800000 ms is a twelfth of that, so a year is
		// exactly 12 months and days can be taken from age % month. 400 days gives "1y 1m 4d".
		int day = (int) ((age%(2629800000L))/(86400*1000));
		// Under one year the year part is dropped: 45 days gives "1m 14d ".
		if ( year == 0 )
			return month+"m "+day+"d ";
		else
			return year+"y "+month+"m "+day+"d ";
	}
}

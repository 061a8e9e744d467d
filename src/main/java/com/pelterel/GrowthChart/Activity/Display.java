/*
 * Shows one baby's age header and three measurement panels (weight, height and head
 * circumference), each with a date button, value inputs, a percentile seek bar, a save button and
 * a records button. onResume loads the baby through DBAdapter, then updateAll reads unit and date
 * preferences and refreshes every label. Typing a value makes onTextChanged ask Calculator for its
 * percentile and move the seek bar; dragging a seek bar makes onProgressChanged ask Calculator for
 * the value at that percentile and write it into the inputs. Save buttons store a Measure in
 * kilograms or centimetres; the records buttons hand off to ShowRecords.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.Baby;
import com.pelterel.GrowthChart.Calculator;
import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.Measure;
import com.pelterel.GrowthChart.R;
import com.pelterel.lib.utils.CommonUtils;

import java.util.Calendar;

public class Display extends Activity implements
		android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher {
	private TextView babyInfo;
	private Button edit;
	private Button delete;
	private Button backup;
	private Button settings;

	/**
	 * Birth time in milliseconds, loaded in onResume; every age in this class is a selected
	 * calendar's time minus this value.
	 */
	private long dob;
	private int gender;
	private String name;
	/**
	 * Read from the "babyId" extra and left at 0 when the intent has no extras; every database
	 * read and write here is keyed on it.
	 */
	private int babyId;
	/**
	 * Only forwarded to Edit; nothing in this class reads it otherwise.
	 */
	private int tabNumber;

	/**
	 * Shared statics that updateAll overwrites from preferences on every resume; the get and set
	 * conversion helpers below branch on them.
	 */
	public static boolean useLb;
	public static boolean useInch;
	public static String dateFormat = "MM/dd/yyyy";

	private View displayContent;

	private Button weightDateButton;
	private Button heightDateButton;
	private Button headDateButton;

	private EditText weightInput1;
	private EditText weightInput2;
	private EditText heightInput1;
	private EditText heightInput2;
	private EditText headInput;

	private TextView weightUnit1;
	private TextView weightUnit2;
	private TextView heightUnit1;
	private TextView heightUnit2;
	private TextView headUnit;

	private SeekBar weightSeekBar;
	private TextView weightPercentileTV;

	private SeekBar heightSeekBar;
	private TextView heightPercentileTV;

	private SeekBar headSeekBar;
	private TextView headPercentileTV;

	private Button weightSaveButton;
	private Button heightSaveButton;
	private Button headSaveButton;
	private Button weightRecordButton;
	private Button heightRecordButton;
	private Button headRecordButton;

	private TextView weightTitle;
	private TextView heightTitle;
	private TextView headTitle;

	/**
	 * Dialog ids passed to showDialog by the date buttons and switched on in onCreateDialog.
	 */
	static final int WEIGHT_DATE = 0;
	static final int HEIGHT_DATE = 1;
	static final int HEAD_DATE = 2;
	/**
	 * Each panel's selected date. It starts at the moment the activity object is built, the date
	 * listeners change it, and updateButtonDisplay may reset it.
	 */
	private Calendar weightCalendar = Calendar.getInstance();
	private Calendar heightCalendar = Calendar.getInstance();
	private Calendar headCalendar = Calendar.getInstance();
	/**
	 * Captured once when the activity is built and used as "today": for the header age, as the
	 * start date of every date dialog and as the fallback when a chosen date is refused.
	 */
	private Calendar current = Calendar.getInstance();

	/**
	 * Calendar.set(year, month, day) keeps the previous time of day. The button refresh also
	 * checks the new date against the birth time.
	 */
	private DatePickerDialog.OnDateSetListener weightDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			weightCalendar.set(year, monthOfYear, dayOfMonth);
			updateButtonDisplay(weightCalendar, weightDateButton);
		}
	};

	private DatePickerDialog.OnDateSetListener heightDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			heightCalendar.set(year, monthOfYear, dayOfMonth);
			updateButtonDisplay(heightCalendar, heightDateButton);
		}
	};

	private DatePickerDialog.OnDateSetListener headDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			headCalendar.set(year, monthOfYear, dayOfMonth);
			updateButtonDisplay(headCalendar, headDateButton);
		}
	};

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			babyId = bundle.getInt("babyId");
			tabNumber = bundle.getInt("tabNumber");
		}

		displayContent = findViewById(R.id.displayContent);
		babyInfo = (TextView) findViewById(R.id.baby_info);

		edit = (Button) findViewById(R.id.edit_button);
		edit.setOnClickListener(this);

		delete = (Button) findViewById(R.id.delete_button);
		delete.setOnClickListener(this);

		backup = (Button) findViewById(R.id.backup);
		backup.setOnClickListener(this);

		settings = (Button) findViewById(R.id.settings);
		settings.setOnClickListener(this);

		weightTitle = (TextView) findViewById(R.id.weightTitle);
		weightDateButton = (Button) findViewById(R.id.weightDateButton);
		weightDateButton.setOnClickListener(this);
		weightInput1 = (EditText) findViewById(R.id.weightInput1);
		// All five inputs share this activity as their TextWatcher; onTextChanged works out which
		// panel the changed text belongs to.
		weightInput1.addTextChangedListener(this);
		weightInput2 = (EditText) findViewById(R.id.weightInput2);
		weightInput2.addTextChangedListener(this);
		weightUnit1 = (TextView) findViewById(R.id.weightUnit1);
		weightUnit2 = (TextView) findViewById(R.id.weightUnit2);
		weightSeekBar = (SeekBar) findViewById(R.id.weightSeekBar);
		// The progress is set before the listener is attached, so this initial 50 triggers no
		// onProgressChanged call.
		weightSeekBar.setProgress(50);
		weightSeekBar.setOnSeekBarChangeListener(this);
		weightPercentileTV = (TextView) findViewById(R.id.weightPercentileTV);
		weightPercentileTV.setText("50%");
		weightSaveButton = (Button) findViewById(R.id.weightSaveButton);
		weightSaveButton.setOnClickListener(this);
		weightRecordButton = (Button) findViewById(R.id.weightRecordButton);
		weightRecordButton.setOnClickListener(this);

		heightTitle = (TextView) findViewById(R.id.heightTitle);
		heightDateButton = (Button) findViewById(R.id.heightDateButton);
		heightDateButton.setOnClickListener(this);
		heightInput1 = (EditText) findViewById(R.id.heightInput1);
		heightInput1.addTextChangedListener(this);
		heightInput2 = (EditText) findViewById(R.id.heightInput2);
		heightInput2.addTextChangedListener(this);
		heightUnit1 = (TextView) findViewById(R.id.heightUnit1);
		heightUnit2 = (TextView) findViewById(R.id.heightUnit2);
		heightSeekBar = (SeekBar) findViewById(R.id.heightSeekBar);
		heightSeekBar.setProgress(50);
		heightSeekBar.setOnSeekBarChangeListener(this);
		heightPercentileTV = (TextView) findViewById(R.id.heightPercentileTV);
		heightPercentileTV.setText("50%");
		heightSaveButton = (Button) findViewById(R.id.heightSaveButton);
		heightSaveButton.setOnClickListener(this);
		heightRecordButton = (Button) findViewById(R.id.heightRecordButton);
		heightRecordButton.setOnClickListener(this);

		headTitle = (TextView) findViewById(R.id.headTitle);
		headDateButton = (Button) findViewById(R.id.headDateButton);
		headDateButton.setOnClickListener(this);
		headInput = (EditText) findViewById(R.id.headInput);
		headInput.addTextChangedListener(this);
		headUnit = (TextView) findViewById(R.id.headUnit);
		headSeekBar = (SeekBar) findViewById(R.id.headSeekBar);
		headSeekBar.setProgress(50);
		headSeekBar.setOnSeekBarChangeListener(this);
		headPercentileTV = (TextView) findViewById(R.id.headPercentileTV);
		headPercentileTV.setText("50%");
		headSaveButton = (Button) findViewById(R.id.headSaveButton);
		headSaveButton.setOnClickListener(this);
		headRecordButton = (Button) findViewById(R.id.headRecordButton);
		headRecordButton.setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();
		// On any failure loading the baby, the activity is finished. updateAll needs dob, gender
		// and name from this step.
		DBAdapter db = new DBAdapter(this);
		db.open();
		try {
			Baby baby = db.getBaby(babyId);
			dob = baby.getDob();
			gender = baby.getGender();
			name = baby.getName();
		} catch (Exception e) {
			finish();
		}
		db.close();
		updateAll();
	}

	public void onRestart()
	{
		super.onRestart();
		// Coming back to this activity from a stopped state (for example after Edit or Settings)
		// closes it and reopens the main activity instead of showing stale data.
		finish();
		Intent intent = new Intent().setClass(this, GrowthChartMainActivity.class);
		startActivity(intent);
	}
	/**
	 * Reads all three preferences from the Settings preference file each time, so unit or format
	 * changes take effect on resume. It then redraws the unit labels, date buttons, header and the
	 * median shown in each title.
	 */
	private void updateAll() {
		dateFormat = this.getSharedPreferences("com.pelterel.GrowthChart.Activity.Settings",
				Context.MODE_PRIVATE).getString("dateFormat", "MM/dd/yyyy");
		useLb = this.getSharedPreferences("com.pelterel.GrowthChart.Activity.Settings",
				Context.MODE_PRIVATE).getBoolean("useLb", true);
		useInch = this.getSharedPreferences("com.pelterel.GrowthChart.Activity.Settings",
				Context.MODE_PRIVATE).getBoolean("useInch", true);

		// In metric mode the single first field holds kilograms or centimetres, so the second
		// field and its label are hidden but keep their layout space.
		if (useLb) {
			weightUnit1.setText("lb");
			weightInput2.setVisibility(View.VISIBLE);
			weightUnit2.setVisibility(View.VISIBLE);
		} else {
			weightUnit1.setText("kg");
			weightInput2.setVisibility(View.INVISIBLE);
			weightUnit2.setVisibility(View.INVISIBLE);
		}
		if (useInch) {
			heightUnit1.setText("ft");
			heightInput2.setVisibility(View.VISIBLE);
			heightUnit2.setVisibility(View.VISIBLE);
			headUnit.setText("in");
		} else {
			heightUnit1.setText("cm");
			heightInput2.setVisibility(View.INVISIBLE);
			heightUnit2.setVisibility(View.INVISIBLE);
			headUnit.setText("cm");
		}

		// Redrawing the buttons also re-checks each stored date against the dob that was just
		// loaded.
		updateButtonDisplay(weightCalendar, weightDateButton);
		updateButtonDisplay(heightCalendar, heightDateButton);
		updateButtonDisplay(headCalendar, headDateButton);

		String age = calcAge(dob);
		StringBuilder sb = new StringBuilder();
		// A missing name falls back to "Baby" for the header and for the delete dialog texts.
		if(CommonUtils.isEmptyString(name))
		{
			name = "Baby";
		}
		// calcAge already wraps its numbers in font tags, so the whole string is parsed as HTML.
		sb.append(name.toUpperCase()).append(" is ").append(age)
				.append(" old (born on <font color=0x005500>").append(CommonUtils.longToFormatedDate(dob, dateFormat))
				.append("</font>)");
		babyInfo.setText(Html.fromHtml(sb.toString()));
		// Only the female case sets a colour; otherwise the layout's background is left as it is.
		if (gender == GCConstants.FEMALE) {
			displayContent.setBackgroundColor(ContextCompat.getColor(this, R.color.female));
		}

		// ages are in milliseconds: 20 years for weight/height, 3 years for head
		long age1 = weightCalendar.getTimeInMillis() - dob;
		if (age1 >= 0 & age1 < 631162368000L) {
			double defaultWeight = Calculator.getWeightByPercentile(gender, 50,
					age1);
			String middleValue;
			if (useLb) {
				// Same truncating split as setWeightInput: a 5 kg median gives (int)11.02 = 11 lb,
				// and 1763 % 160 = 3 tenths gives "11 lb 0.3 ounce".
				middleValue = (int)(defaultWeight / 0.45359237) + " lb " + ((int)((defaultWeight * 16 * 10 / 0.45359237)) % 160)/10.0 + " ounce";
			} else {
				middleValue = CommonUtils.roundDecimals(defaultWeight, 3) + " kg";
			}
			weightTitle.setText("Weight (median = " + middleValue + ")");
		} else {
			// Out of range: the title keeps its previous text and the message goes to the
			// percentile label instead.
			weightPercentileTV
					.setText("Invalid entry! Age must be between 0 and 20 years!");
		}

		long age2 = heightCalendar.getTimeInMillis() - dob;
		if (age2 >= 0 & age2 < 631162368000L) {
			double defaultHeight = Calculator.getHeightByPercentile(gender, 50,
					age2);
			String middleValue;
			if (useInch) {
				// Feet plus tenths of an inch: 100 cm gives (int)3.28 = 3 ft and (int)393.7 % 120
				// = 33 gives "3 ft 3.3 in".
				middleValue = (int)(defaultHeight / 30.48) + " ft " + ((int)((defaultHeight * 12 * 10) / 30.48) % 120)/10.0 + " in";
			} else {
				middleValue = CommonUtils.roundDecimals(defaultHeight, 1) + " cm";
			}
			heightTitle.setText("Height (median = " + middleValue + ")");
		} else {
			heightPercentileTV
					.setText("Invalid entry! Age must be between 0 and 20 years!");
		}

		long age3 = headCalendar.getTimeInMillis() - dob;
		if (age3 >= 0 & age3 < 94674355200L) {
			double defaultHead = Calculator.getHeadByPercentile(gender, 50,
					age3);
			String middleValue;
			if (useInch) {
				// Inches truncated to one decimal: 40 cm gives (int)157.48 / 10.0 = 15.7 in.
				middleValue = (int)((defaultHead * 12 * 10) / 30.48) / 10.0 + " in";
			} else {
				middleValue = CommonUtils.roundDecimals(defaultHead, 1) + " cm";
			}
			headTitle.setText("Head circumference (median = " + middleValue
					+ ")");
		} else {
			headTitle.setText("Head circumference\n(NOT available for 3y and older)");
			headPercentileTV
					.setText("Unavailable. Age must be between 0 and 3 years!");
		}
	}

	/**
	 * Every date dialog opens on today's date from current, not on the date the panel already
	 * shows.
	 */
	protected Dialog onCreateDialog(int id) {
		int year = current.get(Calendar.YEAR);
		int month = current.get(Calendar.MONTH);
		int day = current.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		case WEIGHT_DATE:
			return new DatePickerDialog(this, weightDateSetListener, year,
					month, day);
		case HEIGHT_DATE:
			return new DatePickerDialog(this, heightDateSetListener, year,
					month, day);
		case HEAD_DATE:
			return new DatePickerDialog(this, headDateSetListener, year, month,
					day);
		}
		return null;
	}

	/**
	 * Refuses a date on or before the birthday. Otherwise it shows the date in the preferred
	 * format followed by the age on that date, for example "03/15/2020 (1y 1m 4d old)".
	 */
	private void updateButtonDisplay(Calendar calendar, Button b) {
		long time = calendar.getTimeInMillis();
		// A date on or before the birthday is refused. The item's date and its button go back to
		// today, and a toast explains why.
		if (time <= dob) {
			// The calendar passed in is the panel's own field, so this reset to today persists for
			// later saves and percentile lookups.
			calendar.setTimeInMillis(current.getTimeInMillis());
			updateButtonDisplay(current, b);
			Toast.makeText(this,
					"You can not choose a date earlier than the birthday!",
					Toast.LENGTH_LONG).show();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(CommonUtils.longToFormatedDate(time, dateFormat)).append(" (")
					.append(calcAgeShortString(dob, calendar))
					.append(" old)");
			b.setText(sb);
		}
	}

	// year = 365.25 days, month = 1/12 of that
	private String calcAge(long dateOfBirth) {
		// Example: an age of 400 days is 34,560,000,000 ms, which gives y = 1, remainder
		// 3,002,400,000 and so m = 1, then 34,560,000,000 % 2,629,800,000 = 372,600,000 and so d =
		// 4, for "1y 1m 4d".
		long age = (current.getTimeInMillis() - dateOfBirth);
		int y = (int) (age / 31557600000L);
		int m = (int) ((age % 31557600000L) / 2629800000L);
		// Days use age % month directly. This works because 31557600000 is exactly 12 ×
		// 2629800000, so whole years are also whole months.
		int d = (int) ((age % 2629800000L) / 86400000L);
		String ret;
		// Under one year the years part is left out.
		if (y == 0) {
			ret = "<font color=0x005500>" + m + "</font>m " + "<font color=0x005500>" + d + "</font>d";
		} else {
			ret = "<font color=0x005500>" + y + "</font>y " + "<font color=0x005500>" + m +
			"</font>m " + "<font color=0x005500>" + d + "</font>d";
		}
		return ret;
	}

	/**
	 * Same year, month and day split as calcAge, but measured to the given calendar's date and
	 * with plain text instead of HTML.
	 */
	private String calcAgeShortString(long dateOfBirth, Calendar cal) {
		long age = (cal.getTimeInMillis() - dateOfBirth);
		int y = (int) (age / 31557600000L);
		int m = (int) ((age % 31557600000L) / 2629800000L);
		int d = (int) ((age % 2629800000L) / 86400000L);
		if (y == 0) {
			return m + "m " + d + "d";
		} else {
			return y + "y " + m + "m " + d + "d";
		}
	}

	/**
	 * The label always follows the bar. Only a drag by the user writes a value back into the
	 * inputs.
	 */
	public void onProgressChanged(SeekBar seekBar, final int progress,
			final boolean fromUser) {
		long age;
		switch (seekBar.getId()) {
		case R.id.weightSeekBar:
			weightPercentileTV.setText(progress + "%");
			// This guard stops a loop: writing the inputs fires onTextChanged, which calls
			// setProgress, and that programmatic call arrives here with fromUser false.
			if (fromUser) {
				age = weightCalendar.getTimeInMillis() - dob;
				if (age >= 0 & age < 631162368000L) {
					double weight = Calculator.getWeightByPercentile(gender,
							progress, age);
					setWeightInput(weightInput1, weightInput2, useLb, weight);
				} else {
					weightPercentileTV
							.setText("Invalid entry! Age must be between 0 and 20 years!");
				}
			}
			break;
		case R.id.heightSeekBar:
			heightPercentileTV.setText(progress + "%");
			if (fromUser) {
				age = heightCalendar.getTimeInMillis() - dob;
				if (age >= 0 & age < 631162368000L) {
					double height = Calculator.getHeightByPercentile(gender,
							progress, age);
					setHeightInput(heightInput1, heightInput2, useInch, height);
				} else {
					heightPercentileTV
							.setText("Invalid entry! Age must be between 0 and 20 years!");
				}
			}
			break;
		case R.id.headSeekBar:
			headPercentileTV.setText(progress + "%");
			if (fromUser) {
				age = headCalendar.getTimeInMillis() - dob;
				if (age >= 0 & age < 94674355200L) {
					double head = Calculator.getHeadByPercentile(gender,
							progress, age);
					setHeadInput(headInput, useInch, head);
				} else {
					headPercentileTV
							.setText("Invalid entry! Age must be between 0 and 3 years!");
				}
			}
			break;
		}
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.edit_button:
			// Edit receives the same baby id and tab number this activity was started with.
			intent = new Intent().setClass(this, Edit.class);
			intent.putExtra("babyId", babyId);
			intent.putExtra("tabNumber", tabNumber);
			startActivity(intent);
			break;

		case R.id.delete_button:
			deleteDialog();
			break;

		case R.id.backup:
			startActivity(new Intent(this, ManageData.class));
			break;

		case R.id.settings:
			startActivity(new Intent().setClass(this, Settings.class));
			break;

		case R.id.weightRecordButton:
			intent = new Intent().setClass(this, ShowRecords.class);
			intent.putExtra("babyId", babyId);
			intent.putExtra("item", GCConstants.RECORDABLE_ITEM.WEIGHT.id);
			startActivity(intent);
			break;

		case R.id.heightRecordButton:
			intent = new Intent().setClass(this, ShowRecords.class);
			intent.putExtra("babyId", babyId);
			intent.putExtra("item", GCConstants.RECORDABLE_ITEM.HEIGHT.id);
			startActivity(intent);
			break;

		// Records for head circumference open only while the selected head date is under the
		// three-year limit; otherwise a message appears in the percentile label.
		case R.id.headRecordButton:
			long age;
			age = headCalendar.getTimeInMillis() - dob;
			if (age >= 0 & age < 94674355200L) {
				intent = new Intent().setClass(this, ShowRecords.class);
				intent.putExtra("babyId", babyId);
				intent.putExtra("item", GCConstants.RECORDABLE_ITEM.HEAD.id);
				startActivity(intent);
			} else {
				headPercentileTV.setText(getString(R.string.age_should_be_less_than_three_for_head));
			}
			break;

		case R.id.weightSaveButton:
			// A value of 0 means empty input or a parse failure, since the getters return 0 in
			// both cases, so nothing is saved.
			double weight = getWeight();
			if (weight == 0) {
				Toast.makeText(this, getString(R.string.please_enter_weight),
						Toast.LENGTH_LONG).show();
				weightInput1.requestFocus();
			} else {
				// The value stored is already in kilograms, converted by getWeight, with the
				// panel's selected date as its time.
				Measure m = new Measure(babyId, weightCalendar
						.getTimeInMillis(), GCConstants.RECORDABLE_ITEM.WEIGHT.id, weight);
				DBAdapter db = new DBAdapter(this);
				db.open();
				db.addMeasure(m);
				db.close();
				Toast.makeText(this, getString(R.string.weight_saved),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.heightSaveButton:
			double height = getHeight();
			if (height == 0) {
				Toast.makeText(this, getString(R.string.please_enter_height),
						Toast.LENGTH_LONG).show();
				heightInput1.requestFocus();
			} else {
				Measure m = new Measure(babyId, heightCalendar
						.getTimeInMillis(), GCConstants.RECORDABLE_ITEM.HEIGHT.id, height);
				DBAdapter db = new DBAdapter(this);
				db.open();
				db.addMeasure(m);
				db.close();
				Toast.makeText(this, getString(R.string.height_saved),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.headSaveButton:
			// The age limit is checked before the input is read, so an over-age head value is
			// never parsed or stored.
			long age3 = headCalendar.getTimeInMillis() - dob;
			if (age3 >= 0 & age3 < 94674355200L) {
				double head = getHead();
				if (head == 0) {
					Toast.makeText(this, getString(R.string.please_enter_head),
							Toast.LENGTH_LONG).show();
					headInput.requestFocus();
				} else {
					Measure m = new Measure(babyId, headCalendar
							.getTimeInMillis(), GCConstants.RECORDABLE_ITEM.HEAD.id,
							head);
					DBAdapter db = new DBAdapter(this);
					db.open();
					db.addMeasure(m);
					db.close();
					Toast.makeText(this, getString(R.string.head_save),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				headPercentileTV.setText(getString(R.string.age_should_be_less_than_three_for_head));
			}
			break;
		// Each date button opens its own dialog id; onCreateDialog pairs that id with the listener
		// that updates the matching calendar.
		case R.id.weightDateButton:
			showDialog(WEIGHT_DATE);
			break;
		case R.id.heightDateButton:
			showDialog(HEIGHT_DATE);
			break;
		case R.id.headDateButton:
			showDialog(HEAD_DATE);
			break;
		}
	}

	/**
	 * Asks for confirmation with the baby's name. Only the positive button changes data.
	 */
	private void deleteDialog() {
		CommonUtils.getDialogBuilder(this).setTitle(
				String.format(this.getResources()
						.getString(R.string.delete, name)))
				.setMessage(
						String.format(this.getResources()
								.getString(R.string.delete_the_baby, name)))
				.setIcon(R.drawable.delete)
				.setPositiveButton(
						this.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DBAdapter db = new DBAdapter(
										Display.this.getBaseContext());
								db.open();
								// Removes the baby by id, then confirms with a toast and opens the
								// main activity.
								db.removeBaby(babyId);
								db.close();
								Toast.makeText(
										Display.this.getBaseContext(),
										String.format(Display.this
												.getResources().getString(
														R.string.delete_succeed, name)),
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
								Intent intent = new Intent(Display.this.getBaseContext(),
										GrowthChartMainActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(
						this.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Returns kilograms: either pounds plus ounces converted, or the first field read as
	 * kilograms. Empty fields count as 0, and a parse error shows a toast and returns 0.
	 */
	private double getWeight() {
		try {
			String input1 = weightInput1.getText().toString();
			String input2 = weightInput2.getText().toString();
			double lb = 0;
			if (!input1.equals("")) {
				lb = Double.parseDouble(input1);
			}
			double ounce = 0;
			if (!input2.equals("")) {
				ounce = Double.parseDouble(input2);
			}
			// Example: 11 lb and 8 oz give (11 + 0.5) × 0.45359237 ≈ 5.216 kg.
			if (useLb) {
				return (lb + ounce / 16.0)
						* 0.45359237;
			} else {
				// In metric mode the hidden second field is ignored, and the first field's number
				// is already kilograms.
				return lb;
			}
		} catch (Exception e) {
			Toast.makeText(
					this,
					String.format(getString(R.string.error_in_getting_input),
							"weight"), Toast.LENGTH_LONG).show();
			return 0;
		}
	}

	/**
	 * Returns centimetres, the same way getWeight returns kilograms: empty fields count as 0, and
	 * a parse error shows a toast and returns 0.
	 */
	private double getHeight() {
		try {
			String input1 = heightInput1.getText().toString();
			String input2 = heightInput2.getText().toString();
			double feet = 0;
			if (!input1.equals("")) {
				feet = Double.parseDouble(input1);
			}
			double inch = 0;
			if (!input2.equals("")) {
				inch = Double.parseDouble(input2);
			}
			if (useInch) {
				// Example: 3 ft and 4 in give (3 + 0.333) × 30.48 ≈ 101.6 cm.
				return (feet + inch / 12.0)
						* 30.48;
			} else {
				return feet;
			}
		} catch (Exception e) {
			Toast.makeText(
					this,
					String.format(getString(R.string.error_in_getting_input),
							"height"), Toast.LENGTH_LONG).show();
			return 0;
		}
	}

	/**
	 * Returns centimetres from the single head input; empty input gives 0, and a parse error shows
	 * a toast and returns 0.
	 */
	private double getHead() {
		try {
			String input = headInput.getText().toString();
			double value = 0;
			if (!input.equals("")) {
				value = Double.parseDouble(input);
			}
			if (useInch) {
				// Dividing by 12 and multiplying by 30.48 is the same as multiplying inches by
				// 2.54.
				return value / 12.0
						* 30.48;
			} else {
				return value;
			}
		} catch (Exception e) {
			Toast.makeText(
					this,
					String.format(getString(R.string.error_in_getting_input),
							"head cc"), Toast.LENGTH_LONG).show();
			return 0;
		}
	}

	/**
	 * Writes a value in kilograms into the inputs, either as whole pounds and tenths of an ounce
	 * or as kilograms rounded to three decimals.
	 */
	private void setWeightInput(EditText et1, EditText et2, boolean isLb,
			double weight) {
		if (isLb) {
			int lb = (int)(weight / 0.45359237);
			// Total tenths of an ounce, truncated, modulo 160 (one pound is 160 tenths) leaves the
			// ounce part, as in the 5 kg example in updateAll.
			double temp = ((int)(weight * 16 * 10 / 0.45359237)) % 160;
			double ounce = temp / 10.0;
			et1.setText("" + lb);
			et2.setText("" + ounce);
		} else {
			et1.setText("" + CommonUtils.roundDecimals(weight, 3));
		}
	}

	/**
	 * Writes a value in centimetres as whole feet plus inches truncated to one decimal, or as
	 * centimetres rounded to one decimal.
	 */
	private void setHeightInput(EditText et1, EditText et2, boolean isInch,
			double height) {
		if (isInch) {
			int feet = (int)(height / 30.48);
			double temp =  ((int)((height * 12 * 10) / 30.48)) % 120;
			double inch = temp / 10.0;
			et1.setText("" + feet);
			et2.setText("" + inch);
		} else {
			et1.setText("" + CommonUtils.roundDecimals(height, 1));
		}
	}

	/**
	 * The truncated tenths of an inch are computed first but used only in the inch branch.
	 */
	private void setHeadInput(EditText et, boolean isInch, double head) {
		double temp = ((int)((head * 12 * 10) / 30.48));
		if (isInch) {
			et.setText("" + temp / 10.0);
		} else {
			et.setText("" + CommonUtils.roundDecimals(head, 1));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// do nothing
	}

	/**
	 * Recomputes the percentile for whichever panel's input changed and moves that panel's seek
	 * bar to match. It reads both fields of a panel through the getters, so editing either one
	 * updates the result.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		long age;
		// Weight fields are checked first, then height, then head. The first match in hash code
		// decides the panel.
		if (weightInput1.getText().hashCode() == s.hashCode()
				|| weightInput2.getText().hashCode() == s.hashCode()) {
			double weight = getWeight();
			// When the age is out of range, the bar drops to 0 for weight and height, while head
			// below uses 50.
			int percentile=0;
			age = weightCalendar.getTimeInMillis() - dob;
			if (age >= 0 & age < 631162368000L) {
				percentile = Calculator.calcWeightPercentile(gender, weight, age);
				weightPercentileTV.setText(percentile + "%");
			} else {
				weightPercentileTV.setText(getString(R.string.age_should_be_under_twenty));
			}
			// This programmatic setProgress reaches onProgressChanged with fromUser false, so it
			// updates only the label and never rewrites the inputs.
			weightSeekBar.setProgress(percentile);
		} else if (heightInput1.getText().hashCode() == s.hashCode()
				|| heightInput2.getText().hashCode() == s.hashCode()) {
			double height = getHeight();
			int percentile=0;
			age = heightCalendar.getTimeInMillis() - dob;
			if (age >= 0 & age < 631162368000L) {
				percentile = Calculator.calcHeightPercentile(gender, height, age);
				heightPercentileTV.setText(percentile + "%");
			} else {
				heightPercentileTV.setText(getString(R.string.age_should_be_under_twenty));
			}
			heightSeekBar.setProgress(percentile);
		} else if (headInput.getText().hashCode() == s.hashCode()) {
			double head = getHead();
			int percentile=50;
			age = headCalendar.getTimeInMillis() - dob;
			if (age >= 0 & age < 94674355200L) {
				percentile = Calculator.calcHeadPercentile(gender, head, age);
				headPercentileTV.setText(percentile + "%");
			} else {
				headPercentileTV.setText(getString(R.string.age_should_be_less_than_three_for_head));
			}
			headSeekBar.setProgress(percentile);
		}
	}
}

/*
 * Base for the Robolectric tests: before each test it takes the application and resets its
 * first-install time to now, so each test starts inside the trial. Helpers write babies and
 * measures straight through DBAdapter, build activities through their full lifecycle from an
 * intent, and drive the main screen's tabs, views, date pickers, dialogs, options menu and toasts.
 * Each helper that clicks runs the main looper afterwards, so dialogs, toasts and activity starts
 * posted by a click are there for the next assertion. Subclasses read requested activity starts
 * with nextStarted and open them with start or startNext.
 */
package com.pelterel.GrowthChart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelterel.GrowthChart.Activity.GrowthChartMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Runs each test as a fresh install (inside the trial) and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Milliseconds in one day; installedDaysAgo and the subclasses count ages and dates with it.
	 */
	protected static final long DAY = 86400000L;
	protected Application app;

	@Before
	public void freshInstall() {
		app = RuntimeEnvironment.getApplication();
		// A test that needs another trial age calls installedDaysAgo again before it launches the
		// main screen.
		installedDaysAgo(0);
	}

	protected void installedDaysAgo(int days) {
		// Moves firstInstallTime back by whole days from the current clock; days * DAY is computed
		// in long because DAY is long, so 30 days gives 2592000000 ms with no int overflow.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.firstInstallTime = System.currentTimeMillis() - days * DAY;
	}

	protected int addBaby(String name, int gender, long dob) {
		// Opens and closes its own adapter for each call, independent of any adapter an activity
		// holds.
		DBAdapter db = new DBAdapter(app);
		db.open();
		// The id comes back as a long and is narrowed to int; subclasses use it as the row id and,
		// for the main screen, as tab index id - 1.
		int id = (int) db.addBaby(new Baby(name, gender, dob));
		db.close();
		return id;
	}

	protected void addMeasure(int babyId, long date, int item, double value) {
		DBAdapter db = new DBAdapter(app);
		db.open();
		db.addMeasure(new Measure(babyId, date, item, value));
		db.close();
	}

	protected GrowthChartMainActivity launch() {
		return start(new Intent(app, GrowthChartMainActivity.class));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			// Resolves the class from the intent's component, so the intent must name an explicit
			// class; for an implicit intent getComponent gives null and this line throws a
			// NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, post-create, resume and makes the activity visible, so the
			// returned activity is fully shown.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes a test failure instead of a checked exception that every
			// caller would have to declare.
			throw new AssertionError(e);
		}
	}

	protected Intent nextStarted() {
		// Takes one recorded activity start off the application's list, or gives null when none is
		// left, so each start can be read only once.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for last. */
	protected <T extends Activity> T startNext() {
		// Needs a start the app has requested; with none recorded, nextStarted gives null and
		// start fails on it.
		return start(nextStarted());
	}

	/** Selects a tab of the main screen and returns the activity it shows. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(GrowthChartMainActivity main, int index) {
		// Switching the tab makes the tab host's local activity manager create or resume that
		// tab's activity, which is then read back as the current one.
		main.getTabHost().setCurrentTab(index);
		// The cast is unchecked: if the caller expects the wrong activity type, the failure shows
		// at the caller's assignment.
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	protected List<String> tabLabels(GrowthChartMainActivity main) {
		TabWidget tabs = main.getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each label is read from the indicator's android.R.id.title view, so the tabs must
			// use an indicator layout with that standard title view.
			labels.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		return labels;
	}

	protected void click(Activity activity, int id) {
		// performClick runs the listener at once; the idle afterwards runs whatever the listener
		// posted to the main looper.
		activity.findViewById(id).performClick();
		idle();
	}

	/** Picks an options menu item (Shadow.extract, as the main screen's shadow is the real TabActivity's). */
	protected void menu(Activity activity, int id) {
		((ShadowActivity) Shadow.extract(activity)).clickMenuItem(id);
		idle();
	}

	/** Clicks the button with this label; About and ManageData build their views in code. */
	protected void press(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view whose text contains the label, then clicks only a Button whose full
		// text equals it, so a longer text that merely contains the label is passed over.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
				view.performClick();
				idle();
				return;
			}
		}
		// Reached only when no Button's text equals the label exactly.
		throw new AssertionError("no button " + label);
	}

	/**
	 * Sets the text directly: any TextWatcher on the field fires as if the user typed, but no idle
	 * is run and no key events occur.
	 */
	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a date button and sets the date picker that it opens. */
	protected void pickDate(Activity activity, int buttonId, Calendar date) {
		click(activity, buttonId);
		// The click must have opened a DatePickerDialog, which is taken as the latest dialog; the
		// cast fails otherwise.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months and DatePicker months are both zero-based, so the month passes through
		// unchanged.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// Pressing the positive button hands the date to the screen's listener, as a user
		// confirming the picker would.
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected AlertDialog dialog() {
		// The latest alert dialog shown; dialogMessage and answer act on it, so they fail when
		// none has been shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
	protected void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void idle() {
		// Runs the tasks queued on the main looper, so work the app posted from a listener happens
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

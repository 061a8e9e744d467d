/*
 * Covers the screens opened from a baby's Display and from About. Settings writes the unit and
 * date format choices to preferences named after the Settings class, which a newly launched
 * Display then reads; ManageData backs up and restores the database through buttons found by
 * label; About shows the trial days left and offers e-mail and upgrade. It also checks the
 * feedback Email form and its send chooser, the Alert activity that shows its warning extra, and
 * the older Delete and DeleteRecords prompts.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import com.pelterel.GrowthChart.Activity.About;
import com.pelterel.GrowthChart.Activity.Display;
import com.pelterel.GrowthChart.Activity.Email;
import com.pelterel.GrowthChart.Activity.GrowthChartMainActivity;
import com.pelterel.GrowthChart.Activity.ManageData;
import com.pelterel.GrowthChart.Activity.Settings;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.Deprecated.Delete;
import com.pelterel.GrowthChart.Deprecated.DeleteRecords;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Settings, backup and restore, About, feedback e-mail, Alert and the old delete prompts. */
public class OtherScreensTest extends AppTest {
	/**
	 * A date of birth 300 days back, shared by each test that stores a baby.
	 */
	private final long dob = System.currentTimeMillis() - 300 * DAY;

	@Test
	public void settingsStoreUnitsAndDateFormatThatTheBabyScreenUses() {
		addBaby("Tom", GCConstants.MALE, dob);
		click(tab(launch(), 0), R.id.settings);
		Settings settings = startNext();
		android.widget.Switch weightSwitch = settings.findViewById(R.id.weightUnitSwitch);
		// The switch is built with both a thumb and a track drawable.
		assertTrue(weightSwitch.getThumbDrawable() != null && weightSwitch.getTrackDrawable() != null);
		// Each click flips a switch from its lb or inch default to kg or cm.
		click(settings, R.id.weightUnitSwitch);
		click(settings, R.id.heightUnitSwitch);
		((Spinner) settings.findViewById(R.id.date_format_spinner)).setSelection(2);
		// Runs queued work so the spinner's new selection reaches its listener before the
		// preferences are read.
		idle();
		SharedPreferences stored = app.getSharedPreferences(Settings.class.getName(), 0);
		// A default of true in each read makes a missing key fail the check.
		assertFalse(stored.getBoolean(Settings.USELB, true));
		assertFalse(stored.getBoolean(Settings.USEINCH, true));
		// Spinner position 2 stores yyyy-MM-dd.
		assertEquals("yyyy-MM-dd", stored.getString(Settings.DATEFORMAT, null));
		click(settings, R.id.back);
		assertTrue(settings.isFinishing());

		// A newly launched Display uses the stored units and date format.
		Display display = tab(launch(), 0);
		assertEquals("kg", text(display, R.id.weightUnit1));
		assertEquals("cm", text(display, R.id.heightUnit1));
		assertTrue(text(display, R.id.baby_info).contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(dob)));
	}

	@Test
	public void backupThenRestoreBringsBackADeletedBaby() {
		int tom = addBaby("Tom", GCConstants.MALE, dob);
		click(tab(launch(), 0), R.id.backup);
		ManageData manageData = startNext();
		press(manageData, "Restore");
		// Restore before any backup only warns with a toast.
		assertTrue(toast().startsWith("There is no backup"));
		press(manageData, "Backup");
		DBAdapter db = new DBAdapter(app);
		db.open();
		// Tom is removed after the backup, so only the restore can bring him back.
		db.removeBaby(tom);
		db.close();

		press(manageData, "Restore");
		answer(AlertDialog.BUTTON_POSITIVE);
		// The restored database lists Tom again on a new main screen.
		assertEquals(Arrays.asList("Tom", "Add", "About"), tabLabels(launch()));
	}

	@Test
	public void aboutShowsTheTrialDaysAndOpensEmailAndUpgrade() {
		installedDaysAgo(10);
		GrowthChartMainActivity main = launch();
		// With no babies the tabs are Add and About, so index 1 is About.
		About about = tab(main, 1);
		ArrayList<View> found = new ArrayList<View>();
		// Installed 10 days ago, 20 of the 30 trial days are left, and exactly one view shows that
		// line.
		about.getWindow().getDecorView().findViewsWithText(found, "20 day(s) of the trial are left.", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		press(about, "Email");
		assertEquals(Email.class.getName(), nextStarted().getComponent().getClassName());
		// Upgrade from About asks for a backup first, as the options menu does.
		press(about, "Upgrade");
		assertEquals(app.getString(R.string.backup_first_before_upgrade), dialogMessage());
	}

	@Test
	public void feedbackEmailIsFilledInAndSendHandsItToAChooser() {
		Email email = start(new Intent(app, Email.class));
		assertEquals(app.getString(R.string.email), text(email, R.id.emailaddress));
		assertEquals(app.getString(R.string.feedback_email_subject), text(email, R.id.emailsubject));
		// The body carries the app name with its build string.
		assertEquals(String.format(app.getString(R.string.feedback_email_content), "Growth Chart (google 1.6-5-trial-release)"),
				text(email, R.id.emailtext));
		click(email, R.id.emailsendbutton);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent is wrapped in a chooser and addressed to the feedback address, and the
		// form closes after sending.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(app.getString(R.string.email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.isFinishing());
	}

	@Test
	public void alertShowsTheWarningAndOkCloses() {
		// The text comes from the warning extra, the same extra the forms send.
		Alert alert = start(new Intent(app, Alert.class).putExtra("warning", "Careful"));
		assertEquals("Careful", text(alert, R.id.warning));
		click(alert, R.id.OK);
		assertTrue(alert.isFinishing());
	}

	@Test
	public void oldDeletePromptsDeleteTheBabyOrTheRecordAndCancelCloses() {
		int tom = addBaby("Tom", GCConstants.MALE, dob);
		addMeasure(tom, dob + DAY, GCConstants.RECORDABLE_ITEM.WEIGHT.id, 4.0);
		// Record id 1 is the only measure stored.
		Intent deleteRecord = new Intent(app, DeleteRecords.class).putExtra("id", 1);
		DeleteRecords cancelled = start(deleteRecord);
		// Cancel closes without deleting, and OK on a second instance deletes the record.
		click(cancelled, R.id.cancel);
		assertTrue(cancelled.isFinishing());
		click(start(deleteRecord), R.id.OK);
		assertEquals("The selected record has been deleted.", toast());

		Intent deleteBaby = new Intent(app, Delete.class).putExtra("babyId", tom).putExtra("name", "Tom");
		Delete delete = start(deleteBaby);
		assertEquals("Do you want to delete Tom? You can not recover the info after cliking on \"OK\"!",
				text(delete, R.id.delete_reminder));
		click(delete, R.id.OK);
		assertEquals("All information about Tom has been deleted.", toast());
		// With Tom gone, the new main screen shows only Add and About.
		assertEquals(Arrays.asList("Add", "About"), tabLabels(startNext()));
	}
}

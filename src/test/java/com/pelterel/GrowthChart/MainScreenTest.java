/*
 * Launches the main screen with different stored babies, install ages, launch counts and installed
 * packages. It checks the tab order and icons, the tab chosen by the tabNumber extra, the trial
 * reminder and expiry dialogs with their answers, the upgrade path that first copies the database
 * to external storage and then opens the store page, the pro edition's lack of dialogs, the
 * options menu targets, and the offer to import a backup when the database is empty. The trial and
 * pro flags are read from static fields of the main activity after launch.
 */
package com.pelterel.GrowthChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.pelterel.GrowthChart.Activity.About;
import com.pelterel.GrowthChart.Activity.Display;
import com.pelterel.GrowthChart.Activity.GrowthChartMainActivity;
import com.pelterel.GrowthChart.Activity.ManageData;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.AppUtils.GCUtils;
import com.pelterel.lib.constants.CommonConstants;
import com.pelterel.lib.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The main screen, the trial, the options menu and the import on an empty start. */
public class MainScreenTest extends AppTest {
	/**
	 * One clock reading shared by every date a test stores.
	 */
	private final long now = System.currentTimeMillis();

	@Test
	public void showsOneTabPerBabyThenAddAndAboutAndSelectsTheGivenTab() {
		addBaby("Tom", GCConstants.MALE, now - 100 * DAY);
		addBaby("Ann", GCConstants.FEMALE, now - 200 * DAY);
		addBaby("Bob", GCConstants.MALE, now - 300 * DAY);
		// The tabNumber extra chooses the tab shown first.
		GrowthChartMainActivity main = start(new Intent(app, GrowthChartMainActivity.class).putExtra("tabNumber", 1));

		assertEquals(Arrays.asList("Tom", "Ann", "Bob", "Add", "About"), tabLabels(main));
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Display);
		// Installed today, so no trial dialog appears.
		assertNull(dialog());
		// head icons by gender and count: first boy m5, first girl f1, second boy m2
		int[] icons = {R.drawable.m5, R.drawable.f1, R.drawable.m2};
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = main.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// five tabs do not fit the screen: each gets the smallest width and the bar scrolls
		assertEquals(CommonUtils.dpToPx(CommonConstants.SMALLEST_TAB_WIDTH),
				main.getTabWidget().getChildAt(0).getLayoutParams().width);

		// The menu button opens the options menu, whose first item is the save entry; the exit
		// button finishes the activity.
		click(main, R.id.menuButton);
		assertEquals(R.id.save_menu, ((ShadowActivity) Shadow.extract(main)).getOptionsMenu().getItem(0).getItemId());
		click(main, R.id.exitButton);
		assertTrue(main.isFinishing());
	}

	@Test
	public void trialReminderShowsWhenSevenDaysOrFewerAreLeftAndNotNowKeepsTheApp() {
		// 25 days into a 30-day trial leaves 5, inside the seven-day reminder window.
		installedDaysAgo(25);
		GrowthChartMainActivity main = launch();
		assertEquals(5, GrowthChartMainActivity.daysLeft);
		assertEquals(app.getString(R.string.upgrade_alert_title), shadowOf(dialog()).getTitle());
		// The message names the app, the trial length of 30 days and the price.
		assertEquals(String.format(app.getString(R.string.upgradealert_trial_soon_exipire), "Growth Chart", 30, "1.99"),
				dialogMessage());
		// Before expiry, the negative answer keeps the main screen open.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}

	@Test
	public void reminderAfterFiftyLaunchesFollowsTheDaysLeft() {
		installedDaysAgo(20);
		// The launch count sits under USECOUNT in the main activity's preferences; starting from
		// 49, the next launch is the 50th.
		app.getSharedPreferences("Activity.GrowthChartMainActivity", 0).edit().putLong("USECOUNT", 49).commit();
		launch();
		assertNull("launch 50 of 10 days left", dialog());
		// The following launch, the 51st, shows the reminder even though 10 days are left.
		launch();
		assertTrue("launch 51", dialog().isShowing());
	}

	@Test
	public void expiredTrialNotNowClosesTheApp() {
		// At 30 days the trial is over.
		installedDaysAgo(30);
		GrowthChartMainActivity main = launch();
		assertTrue(GrowthChartMainActivity.isTrialExpired);
		assertTrue(dialogMessage().contains("has expired"));
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Once the trial has expired, the negative answer finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void upgradeYesOffersABackupThenOpensTheProStorePage() throws Exception {
		installedDaysAgo(31);
		addBaby("Tom", GCConstants.MALE, now - 100 * DAY);
		launch();
		// Yes on the trial dialog first asks about a backup; yes again copies the database out.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.backup_first_before_upgrade), dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);

		File backup = new File(new File(android.os.Environment.getExternalStorageDirectory(), GCUtils.getExportDirName()),
				GCUtils.getDBFileName());
		// The file under the export directory is byte for byte the app's database file.
		assertTrue(Arrays.equals(Files.readAllBytes(app.getDatabasePath(GCUtils.getDBFileName()).toPath()),
				Files.readAllBytes(backup.toPath())));
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// After the backup the pro edition's store page is opened with a view intent.
		assertEquals("https://play.google.com/store/apps/details?id=com.pelterel.GrowthChartPro", store.getDataString());
	}

	@Test
	public void proEditionHasNoDialogAndItsUpgradeMenuOnlySaysSo() {
		PackageInfo pro = new PackageInfo();
		pro.packageName = "com.pelterel.GrowthChartPro";
		// With the pro package installed, the trial is ignored even 40 days after install.
		shadowOf(app.getPackageManager()).installPackage(pro);
		installedDaysAgo(40);
		GrowthChartMainActivity main = launch();
		assertTrue(GrowthChartMainActivity.isPro);
		assertNull(dialog());

		menu(main, R.id.pro_menu);
		// The upgrade menu item shows only a toast: no dialog and no activity start.
		assertEquals(app.getString(R.string.pro_user_no_need_to_upgrade), toast());
		assertNull(dialog());
		assertNull(nextStarted());
	}

	@Test
	public void optionsMenuOpensManageDataAboutAndUpgrade() {
		GrowthChartMainActivity main = launch();
		menu(main, R.id.save_menu);
		assertEquals(ManageData.class.getName(), nextStarted().getComponent().getClassName());
		menu(main, R.id.about_menu);
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
		menu(main, R.id.pro_menu);
		// Outside the pro edition, the upgrade item begins with the backup question.
		assertEquals(app.getString(R.string.backup_first_before_upgrade), dialogMessage());
	}

	@Test
	public void emptyStartOffersToImportABackupAndYesShowsItsBabies() throws Exception {
		addBaby("Tom", GCConstants.MALE, now - 100 * DAY);
		File backup = new File(new File(android.os.Environment.getExternalStorageDirectory(), GCUtils.getExportDirName()),
				GCUtils.getDBFileName());
		backup.getParentFile().mkdirs();
		// Copies the database holding Tom to the backup location, then empties the live database,
		// giving an empty start with a backup present.
		Files.copy(app.getDatabasePath(GCUtils.getDBFileName()).toPath(), backup.toPath());
		DBAdapter db = new DBAdapter(app);
		db.open();
		db.deleteAll();
		db.close();

		GrowthChartMainActivity main = launch();
		assertEquals(Arrays.asList("Add", "About"), tabLabels(main));
		// With no babies stored, the screen offers the backup it found.
		assertEquals(app.getString(R.string.found_backup), dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Yes imports it, closes this main screen and requests a new one that lists Tom.
		assertTrue(main.isFinishing());
		assertEquals(Arrays.asList("Tom", "Add", "About"), tabLabels(startNext()));
	}
}

/*
 * Launches the app under Robolectric as a device would, through the manifest's launcher entry. It
 * then prints the main screen's tab titles and any dialog shown at start.
 */
package com.pelterel.GrowthChart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start in its host: resolves the launcher activity from the manifest, starts it as a
 * fresh install and prints what the main screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The install time is set to now before launch, so the whole days since first install, as
		// the stubbed CommonUtils counts them, come to zero.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.firstInstallTime = System.currentTimeMillis();
		// setup() runs the activity through create, start and resume, so the tabs and any dialog
		// opened at start already exist. asSubclass throws ClassCastException if the launcher
		// class is not an Activity.
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("Started " + main.getClass().getName());
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab " + i + ": "
					+ ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		// This is null when no alert dialog was ever made, and a dialog that was made but
		// dismissed is skipped.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
	}
}

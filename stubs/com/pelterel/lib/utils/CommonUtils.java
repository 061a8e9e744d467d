package com.pelterel.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the shared library's helpers: the trial check, dialogs, backup and import of the
 * database file, and small formatting helpers.
 */
public class CommonUtils {

	/** Whether the pro edition, this package's name with "Pro" at its end, is installed. */
	public static boolean isPro(Context context) {
		try {
			context.getPackageManager().getPackageInfo(context.getPackageName() + "Pro", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whole days since this package was first installed. */
	public static int getInstallLationDays(Context context) {
		try {
			long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
			return (int) ((System.currentTimeMillis() - installed) / 86400000L);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static AlertDialog.Builder getDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/** Where the backup of dbFileName lies: the export folder on external storage. */
	public static File getBackupFile(String exportDir, String dbFileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), exportDir), dbFileName);
	}

	/** Copies a file, making the target's folder when needed. */
	public static void copyFile(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Asks whether to back up first. Yes copies the database into the export folder and says where;
	 * either answer then opens url.
	 */
	public static void askToBackup(final Activity activity, String message, String url, int iconId,
			final String exportDir, final String dbFileName) {
		final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getDialogBuilder(activity).setMessage(message).setIcon(iconId)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File backup = getBackupFile(exportDir, dbFileName);
						try {
							copyFile(activity.getDatabasePath(dbFileName), backup);
							Toast.makeText(activity, "Backed up to " + backup, Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							Toast.makeText(activity, "Backup failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
						activity.startActivity(store);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(store);
					}
				}).show();
	}

	/**
	 * When a backup exists, asks whether to import it. Yes copies it over the database and starts
	 * the activity again so that it shows the imported data.
	 */
	public static void tryToImportData(final Activity activity, String message, String exportDir,
			final String dbFileName, int iconId) {
		final File backup = getBackupFile(exportDir, dbFileName);
		if (!backup.exists()) {
			return;
		}
		getDialogBuilder(activity).setMessage(message).setIcon(iconId)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							copyFile(backup, activity.getDatabasePath(dbFileName));
						} catch (IOException e) {
							Toast.makeText(activity, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
							return;
						}
						activity.startActivity(new Intent(activity, activity.getClass()));
						activity.finish();
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static String longToFormatedDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	public static double roundDecimals(double d, int places) {
		double factor = Math.pow(10, places);
		return Math.round(d * factor) / factor;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Adds one horizontal row of two HTML texts to parent; the left one takes leftWeight of the
	 * width.
	 */
	public static void addOneRow(Context context, LinearLayout.LayoutParams llp, LinearLayout parent,
			String leftHtml, String rightHtml, float leftWeight) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(llp);
		TextView left = new TextView(context);
		left.setText(Html.fromHtml(leftHtml));
		row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, leftWeight));
		TextView right = new TextView(context);
		right.setText(Html.fromHtml(rightHtml));
		row.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1 - leftWeight));
		parent.addView(row);
	}
}

package com.pelterel.commonactivity.backuprestore;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelterel.lib.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the shared library's backup screen: Backup copies the database file into the export
 * folder on external storage, Restore (after a question) copies it back. Views are built in code.
 */
public abstract class ManageDataBase extends Activity {
	protected abstract String getExportDirName();
	protected abstract String getDBFileName();
	protected abstract int getIconId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File backup = CommonUtils.getBackupFile(getExportDirName(), getDBFileName());
		final File database = getDatabasePath(getDBFileName());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView where = new TextView(this);
		where.setText("Backup file: " + backup);
		layout.addView(where);

		Button backupButton = new Button(this);
		backupButton.setText("Backup");
		backupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				copy(database, backup, "Backed up to " + backup);
			}
		});
		layout.addView(backupButton);

		Button restoreButton = new Button(this);
		restoreButton.setText("Restore");
		restoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!backup.exists()) {
					Toast.makeText(ManageDataBase.this, "There is no backup in " + backup.getParent(), Toast.LENGTH_LONG).show();
					return;
				}
				CommonUtils.getDialogBuilder(ManageDataBase.this).setIcon(getIconId())
						.setMessage("Restore the backup? It replaces all data stored now.")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								copy(backup, database, "The backup has been restored.");
							}
						})
						.setNegativeButton(android.R.string.no, null).show();
			}
		});
		layout.addView(restoreButton);
		setContentView(layout);
	}

	private void copy(File from, File to, String done) {
		try {
			CommonUtils.copyFile(from, to);
			Toast.makeText(this, done, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, "Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

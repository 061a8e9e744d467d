/*
 * Confirmation screen for deleting a baby. It reads the baby's id and name from the launching
 * intent and shows the name in the prompt. On OK it removes the baby through DBAdapter, shows a
 * toast and starts the main activity; cancel just finishes.
 */
package com.pelterel.GrowthChart.Deprecated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelterel.GrowthChart.Activity.GrowthChartMainActivity;
import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.R;

/**
 * UI that prompt user to OK or cancel the delete operation of baby info	{@link DBAdapter}. 
 * 
 * @see DBAdapter
 */
@Deprecated
public class Delete extends Activity implements View.OnClickListener {

	private TextView deleteReminder;
	private Button okButton;
	private Button cancelButton;
	private int babyId;
	private String name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete);

		deleteReminder = (TextView) findViewById(R.id.delete_reminder);
		okButton = (Button) findViewById(R.id.OK);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		// get baby id and name from intent
		Bundle extras = getIntent().getExtras();
		// Without extras, babyId stays 0 and name stays null, so the prompt shows "null?".
		if (extras != null) {
			babyId = extras.getInt("babyId");
			name = extras.getString("name");
		}
		deleteReminder.append(" " + name
				+ "? You can not recover the info after cliking on \"OK\"!");
	}

	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.OK:
			// delete baby and all recorded values
			DBAdapter db = new DBAdapter(this);
			// The adapter must be opened before removeBaby and closed after it; each click creates
			// a new adapter.
			db.open();
			db.removeBaby(babyId);
			db.close();

			// launch main activity
			Toast.makeText(this,
					"All information about " + name + " has been deleted.",
					Toast.LENGTH_LONG).show();
			Intent i = new Intent(this, GrowthChartMainActivity.class);
			startActivity(i);
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	/**
	 * Finishes whenever the activity returns from the stopped state, so coming back after OK does
	 * not show the prompt again.
	 */
	public void onRestart() {
		super.onRestart();
		finish();
	}
}

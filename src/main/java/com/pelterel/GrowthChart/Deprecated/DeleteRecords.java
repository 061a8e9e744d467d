package com.pelterel.GrowthChart.Deprecated;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.R;

/**
 * UI that prompt user to OK or cancel the delete operation of one record of a baby {@link DBAdapter}.
 * @see DBAdapter
 * */
@Deprecated
public class DeleteRecords extends Activity implements
		View.OnClickListener {

	private Button okButton;
	private Button cancelButton;
	private int id;
	
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.deleterecord);

		okButton = (Button) findViewById(R.id.OK);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		// get record id from intent
		Bundle extras = getIntent().getExtras();
		// Without extras, id stays 0, and that value is still passed to removeMeasure on OK.
		if (extras != null)
			id = extras.getInt("id");
	}

	public void onClick(View view) {
		switch(view.getId()){
		case R.id.OK:
			// delete the selected record
			DBAdapter db = new DBAdapter(this);
			db.open();
			// Success only when exactly one row was removed. Zero or several rows show the failure
			// message.
			if(db.removeMeasure(id)==1)
				Toast.makeText(this, "The selected record has been deleted.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "Fail to delete the selected record due to unknown reason!", Toast.LENGTH_SHORT).show();
			db.close();
			// end this activity and return to previous activity
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
	
	/**
	 * Coming back to this screen closes it instead of showing the prompt again.
	 */
	public void onRestart() {
		super.onRestart();
		finish();
	}
}

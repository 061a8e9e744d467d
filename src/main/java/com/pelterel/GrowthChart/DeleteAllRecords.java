package com.pelterel.GrowthChart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * OK removes only the measures matching the babyId and item extras. Baby rows and other items
 * stay.
 */
public class DeleteAllRecords extends Activity implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private int babyId;
	private int item;
	Context context;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deleterecord);
		context = this;
        
		okButton = (Button) findViewById(R.id.OK);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		((TextView)findViewById(R.id.deleteTitle)).setText("Do you want to remove all records from the database?");
		
		Bundle extras = getIntent().getExtras(); 
		// Without extras, both values stay 0, so OK deletes measures with babyID 0 and item 0.
		if (extras != null) { 
			babyId = extras.getInt("babyId");  

			// Retrieve the passed item: Weight, Height, etc.
			item = extras.getInt("item");
		} 
	}

	// Events Handling
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OK:
			// Delete all the records of this baby and item from the database
			DBAdapter dbHelper = new DBAdapter(context);
			dbHelper.open();
			int deleteCount = dbHelper.removeAllMeasures(babyId, item);
			dbHelper.close();
			
			// The count is the number of rows actually removed, and is 0 when nothing matched.
			Toast.makeText(context, deleteCount + " record(s) are deleted from the database!", Toast.LENGTH_LONG).show();
			finish();
			break;
			
		case R.id.cancel:
			// Go back without deleting
			finish();
			break;
		}
	}

	/**
	 * Coming back to this screen from elsewhere closes it instead of showing the prompt again.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		finish();
	}
}

/*
 * Loads an existing baby by the babyId extra, shows it in the same form layout as Add, and writes
 * the edited name, gender and birth date back with DBAdapter.updateBaby. Setup reads the record
 * before inflating the layout so the fields can be filled from it. The date picker, label
 * formatting and validation chain work as in Add. The second button cancels by finishing, and the
 * save path returns to GrowthChartMainActivity on the tab number this screen was opened with.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.pelterel.GrowthChart.Alert;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.Baby;
import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.R;
import com.pelterel.lib.utils.CommonUtils;

import java.util.Calendar;

public class Edit extends Activity implements View.OnClickListener {

	/**
	 * Row id of the baby being edited, from the launching intent's extras; stays 0 without extras.
	 */
	private int babyId;
	/**
	 * Tab to reselect in the main activity after saving.
	 */
	private int tabNumber = 0;
	private String name;
	private int gender;
	private long dob = 0;
	
	private Calendar current;
	private String dateFormat = "MM/dd/yyyy";
	
	private Context context = this;
	
	private ScrollView container_view;
	private EditText nameET;
	private RadioButton radioM, radioF;
	
	private Button dobButton, add, clear; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle extras = getIntent().getExtras();
		if (extras != null){
			babyId = extras.getInt("babyId");
			tabNumber = extras.getInt("tabNumber");
		}	
		
		// Placeholder record: if getBaby throws, finish() is requested but setup continues with
		// this empty name, MALE and zero date.
		Baby curr = new Baby("",GCConstants.MALE,0);
		DBAdapter DBA = new DBAdapter(this);
		DBA.open();
		try{
			curr = DBA.getBaby(babyId);
		}catch (SQLException e){
			Toast.makeText(this,"Error happens while editing the information about the baby!",Toast.LENGTH_LONG).show();
			finish();
		}

		DBA.close();
		name = curr.getName();
		dob = curr.getDob();
		gender = curr.getGender();


	    // Inflated only after the record is read, since the fields below are filled from name, dob
	    // and gender.
	    setContentView(R.layout.add);
	    current = Calendar.getInstance();

	    container_view = (ScrollView)findViewById(R.id.container_view);
		setTitleColor(Color.rgb(0, 255, 255));
		//set background
		container_view.setBackgroundResource(R.drawable.background_white);
	    
	    nameET = (EditText)findViewById(R.id.nameET);		
	    nameET.setText(name);
	    radioM = (RadioButton)findViewById(R.id.radioM);
	    radioF = (RadioButton)findViewById(R.id.radioF);
		radioM.setOnClickListener(this);
		radioF.setOnClickListener(this);
		// Only the female button is set from the stored gender. gender already holds the stored
		// value, so saving without touching the radios keeps it.
		radioF.setChecked(gender == GCConstants.FEMALE);
		
		dobButton = (Button)findViewById(R.id.dobButton);
		dobButton.setOnClickListener(this);
		updateButton(dob,dobButton);
	    
		add = (Button)findViewById(R.id.add);
	    add.setOnClickListener(this);
	    // The Add layout's buttons are relabelled: add saves and clear cancels.
	    add.setText("Save changes");
	    clear = (Button)findViewById(R.id.clear);
	    clear.setText(getResources().getString(R.string.cancel));
	    clear.setOnClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		// The picker opens on the date captured in onCreate, not on the stored birth date.
		int year = current.get(Calendar.YEAR);
		int month = current.get(Calendar.MONTH);
		int day = current.get(Calendar.DAY_OF_MONTH);
		
		return new DatePickerDialog(this, dobSetListener, year, month, day);
}
	
    private DatePickerDialog.OnDateSetListener dobSetListener = 
	    	new DatePickerDialog.OnDateSetListener(){
		
	    	public void onDateSet(DatePicker view, int year, int month, int day){
	    		Calendar tmp = Calendar.getInstance();
	    		tmp.set(year, month, day);
	    		// A future date falls back to the current moment, with a toast explaining the
	    		// change.
	    		if (tmp.after(Calendar.getInstance())){
	    			tmp = Calendar.getInstance();
		    		Toast.makeText(context, "The birthday is set to current date as you entered an invalid date!", Toast.LENGTH_LONG).show();
	    		}
	    		dob = tmp.getTimeInMillis();  		
				updateButton(dob,dobButton);  		
	    	}
	    };
	
	private void updateButton(long date, Button curButton){
		
		// Zero means no date, shown as a prompt rather than a formatted epoch.
		if (date == 0){
			curButton.setText("Click to set");
		}	else{
			// get format from the stored preference file
			SharedPreferences settings = getSharedPreferences(
									"com.pelterel.GrowthChart.Activity.Settings",0);
			// Format comes from the Settings preference file on every refresh, defaulting to
			// MM/dd/yyyy.
			dateFormat = settings.getString("dateFormat" , "MM/dd/yyyy");
			curButton.setText(CommonUtils.longToFormatedDate(date, dateFormat));
		}
	}
	
	public void onClick(View v){
		switch(v.getId()){
			case R.id.radioM:
			{
				gender = GCConstants.MALE;
				break;
			}
			case R.id.radioF:
			{
				gender = GCConstants.FEMALE;
				break;
			}
			case R.id.clear:
			{
				finish();
				break;
			}
			case R.id.dobButton:{
				showDialog(1);
				break;
			}
			case R.id.add:{
				name = nameET.getText().toString();
				// Same ordered checks as Add: empty name, unset date, then age from the onCreate
				// time against the fixed limit. Each failure opens Alert and leaves the record
				// unchanged.
				if (name.equals("")) {
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.red2));
					Intent temp = new Intent(this,Alert.class);
					String warning = getResources().getString(R.string.alert_text_name);
					temp.putExtra("warning", warning);
					startActivity(temp);
				} 
				else if(dob==0){ // If there is no date entered
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
					dobButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red2));
                    Intent temp2 = new Intent(this,Alert.class);
                    String warning = getResources().getString(R.string.alert_text_dob);
                    temp2.putExtra("warning", warning);
                    startActivity(temp2);
				}
				else if(current.getTimeInMillis()-dob >= 631162368000L){	
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
					dobButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red2));
                    Intent temp3 = new Intent(this,Alert.class);
                    String warning = getResources().getString(R.string.alert_text_dob_20y);
                    temp3.putExtra("warning", warning);
                    startActivity(temp3);
				}
				// if the format is valid then run the following commands
				else {
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
					//save the changes to the database
					Baby baby = new Baby(name, gender, dob);
					DBAdapter DBA = new DBAdapter(this);
					DBA.open();

					// Overwrites the row for babyId with the new values; the id itself is not part
					// of the Baby object.
					DBA.updateBaby(babyId, baby);
					Toast.makeText(this, "Settings for " + name + " has been successfully changed.",
							     	  Toast.LENGTH_LONG).show();
					DBA.close();
					// Finishes this screen and starts a fresh main activity, which rebuilds its
					// tabs from the database so a changed name shows on its tab.
					finish();
					Intent temp = new Intent(this,GrowthChartMainActivity.class);
					temp.putExtra("tabNumber", tabNumber);
					startActivity(temp);
				}			
			}
		}
	}
}

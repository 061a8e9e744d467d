/*
 * Collects a new baby's name, gender and birth date, validates them, stores the record through
 * DBAdapter and reopens GrowthChartMainActivity on the new baby's tab. The date comes from a
 * DatePickerDialog whose listener writes dob and refreshes the button label. onClick handles the
 * radio buttons, the clear and date buttons, and the add button. The add button checks the fields
 * in a fixed order and stops at the first failure by opening Alert with a warning text.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pelterel.GrowthChart.Alert;
import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.Baby;
import com.pelterel.GrowthChart.DBAdapter;
import com.pelterel.GrowthChart.R;
import com.pelterel.lib.utils.CommonUtils;

import java.util.Calendar;

public class Add extends Activity implements View.OnClickListener{
	
	private Button dobButton, add, clear;
	private	Calendar current;
	private String name, dateFormat;
	private EditText nameET;
	/**
	 * Index of the tab to select in the main activity after a successful add.
	 */
	private int tabNumber=0;
	private Context context = this;
	/**
	 * Starts as MALE; only the radio button clicks change it.
	 */
	private int gender = GCConstants.MALE;
	private long dob = 0; //initially date is not defined
	private RadioButton radioM, radioF;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.add);
	    dateFormat = "MM/dd/yyyy";
	    // Taken once here, so the picker's initial date and the age check on add both measure from
	    // this moment, not from when they run.
	    current = Calendar.getInstance();
			
	    nameET = (EditText)findViewById(R.id.nameET);		
	    radioM = (RadioButton)findViewById(R.id.radioM);
	    radioF = (RadioButton)findViewById(R.id.radioF);
		radioM.setOnClickListener(this);
		radioF.setOnClickListener(this);
		
		dobButton = (Button)findViewById(R.id.dobButton);
		dobButton.setOnClickListener(this);
		updateButton(dob,dobButton);
	    
		add = (Button)findViewById(R.id.add);
	    add.setOnClickListener(this);
	    clear = (Button)findViewById(R.id.clear);
	    clear.setOnClickListener(this);
	}	

	//////////////////////////////////////////////////////////////////////
	//DatePicker
	@Override
		protected Dialog onCreateDialog(int id){
			// The id passed to showDialog is ignored; the picker always opens on the date captured
			// in onCreate.
			int year = current.get(Calendar.YEAR);
			int month = current.get(Calendar.MONTH);
			int day = current.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(this, dobSetListener, year, month, day);
	}
	
    //dobSetListner
    private DatePickerDialog.OnDateSetListener dobSetListener = 
    	new DatePickerDialog.OnDateSetListener(){
	
    	public void onDateSet(DatePicker view, int year, int month, int day){
    		Calendar tmp = Calendar.getInstance();
    		// set keeps the current time of day, so picking today lands at roughly now and is not
    		// treated as a future date.
    		tmp.set(year, month, day);
    		// A future birth date is replaced by the current moment, and a toast tells the user.
    		if (tmp.after(Calendar.getInstance())){
    			tmp = Calendar.getInstance();
	    		Toast.makeText(context, getString(R.string.birthday_invalid), Toast.LENGTH_LONG).show();
    		}
    		dob = tmp.getTimeInMillis();  		
			updateButton(dob,dobButton);  		
	}
};
	
//////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	private void updateButton(long date, Button button){
			
		// 0 marks an unset date, so the button asks the user to pick one instead of formatting the
		// epoch.
		if (date == 0){
			button.setText(getString(R.string.click_to_set));
		}	else{
			// get format from the stored preference file
			SharedPreferences settings = getSharedPreferences(
									"com.pelterel.GrowthChart.Activity.Settings",0);
			// Reread on each update, so a format changed in Settings applies the next time the
			// label refreshes.
			dateFormat = settings.getString("dateFormat" , "MM/dd/yyyy");
			button.setText(CommonUtils.longToFormatedDate(date, dateFormat));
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
				//reset the name text
				nameET.setText("");
				break;
			}
			
			case R.id.dobButton:
			{
				showDialog(1);
				break;
			}
			
			case R.id.add:
			{
				name = nameET.getText().toString();
				// Checks run in order: empty name, unset date, then age. Each failure colors the
				// offending field red2 and opens Alert with its own warning, and nothing is saved.
				if (name.equals("")) {
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.red2));
					Intent temp = new Intent(this,Alert.class);
					String warning = getResources().getString(R.string.alert_text_name);
					temp.putExtra("warning", warning);
					startActivity(temp);
				} 
				
				else if(dob == 0){ // If there is no date entered, date = 0
					nameET.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
					dobButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red2));
                    Intent temp2 = new Intent(this,Alert.class);
                    String warning = getResources().getString(R.string.alert_text_dob);
                    temp2.putExtra("warning", warning);
                    startActivity(temp2);
				}
				
				else if(current.getTimeInMillis()-dob >= 631162368000L){
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
					dobButton.setBackgroundColor(ContextCompat.getColor(context,R.color.red2));
                    Intent temp3 = new Intent(this,Alert.class);
                    String warning = getResources().getString(R.string.alert_text_dob_20y);
                    temp3.putExtra("warning", warning);
                    startActivity(temp3);
                    
				}
				 
				//if the format is valid then run the following commands
				else{
					nameET.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
					//store the baby in the database
					Baby baby = new Baby(name, gender, dob);
					DBAdapter DBA = new DBAdapter(this);
					DBA.open();
					DBA.addBaby(baby);
					Toast.makeText(this, name + " has been successfully added.",
							     	  Toast.LENGTH_LONG).show();
					Cursor babies = DBA.getBabyCursor();
					// The main activity creates one baby tab per cursor row in cursor order, so
					// count-1 is the index of the last baby tab.
					tabNumber = babies.getCount()-1;
					babies.close();
					DBA.close();
					
					Intent temp = new Intent(this, GrowthChartMainActivity.class); 
					temp.putExtra("tabNumber", tabNumber);
					startActivity(temp);
				}
									
			}
		}
	}
}

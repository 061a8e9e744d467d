/*
 * Prefills a feedback email with the address and subject from resources and a body that names the
 * app, partner and installed version. It then hands the edited fields to a chooser for ACTION_SEND
 * and closes.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelterel.GrowthChart.AppUtils.GCConstants;
import com.pelterel.GrowthChart.R;

public class Email extends Activity {
	private Button send;
	private EditText address, subject, emailtext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.email);
	    
	    send = (Button)findViewById(R.id.emailsendbutton);
		address = (EditText)findViewById(R.id.emailaddress);
		subject = (EditText)findViewById(R.id.emailsubject);
		emailtext = (EditText)findViewById(R.id.emailtext);
		
		String emailAddress = getString(R.string.email);
		address.setText(emailAddress);
		subject.setText(R.string.feedback_email_subject);
		
		String appName = getString(R.string.app_name);
		try {
			// If the partner or package lookup throws, the exception is ignored and appName stays
			// the bare app name.
			appName += " ("+ GCConstants.partners.getPartnerName() +" "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName+")";
		} catch (Exception e) {
			
		}
		String content = String.format(getString(R.string.feedback_email_content),appName);
		emailtext.setText(content);
	    
	    send.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		Intent i = new Intent(android.content.Intent.ACTION_SEND);
	    		i.setType("text/plain");
	    		i.putExtra(android.content.Intent.EXTRA_EMAIL,
	    		    new String[] { address.getText().toString() });
	    		i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject.getText().toString());
	    		i.putExtra(android.content.Intent.EXTRA_TEXT, emailtext.getText());
	    		startActivity(Intent.createChooser(i, getString(R.string.send_email)));
	    		// finish runs right after the chooser starts, so returning from the mail app does
	    		// not land back on this form.
	    		finish();
	    	}
	    });
	}
}

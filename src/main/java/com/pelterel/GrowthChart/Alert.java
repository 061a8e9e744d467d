/*
 * Shows a warning message, taken from the launching Intent's "warning" extra, in the alert
 * layout's text view, and closes the screen when its OK button is clicked.
 */
package com.pelterel.GrowthChart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Alert extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);
		
		Button OK = (Button) this.findViewById(R.id.OK);
		OK.setOnClickListener(this);
		
		// The text stays empty when the Intent carries no extras.
		String warning = "";
		
		Bundle data = this.getIntent().getExtras();
		if(data != null){
			warning = data.getString("warning");
		}
		
		TextView warningText = (TextView) this.findViewById(R.id.warning);
		warningText.setText(warning);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.OK){
			finish();
		}
	}

}

/*
 * Lets the user pick a weight unit, a height unit and a date format, and saves each choice as soon
 * as it changes. All three go to a private SharedPreferences file named after this class. The two
 * unit switches store the inverse of their checked state, so an unchecked switch means pounds or
 * inches. The spinner shows labels from one string array but stores the entry at the same position
 * in a parallel value array. The back button only closes the screen, since nothing is left to save
 * by then.
 */
package com.pelterel.GrowthChart.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.appscumen.example.MySwitch;
import com.pelterel.GrowthChart.R;

public class Settings extends Activity {

    /**
     * Preference keys for the unit and date-format choices, all stored in the file named after
     * this class.
     */
    public static final String USELB = "useLb";
    public static final String USEINCH = "useInch";
    public static final String DATEFORMAT = "dateFormat";

    private Spinner dateFormatSpinner;
    private boolean useLb;
    private boolean useInch;
    private MySwitch weightUnitSwitch;
    private MySwitch heightUnitSwitch;
    private Button backButton;
    ScrollView container_view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        container_view = (ScrollView) findViewById(R.id.container_view_settings);
        setTitleColor(Color.rgb( 0,255, 255));
        container_view.setBackgroundResource(R.drawable.background_white);

        weightUnitSwitch = (MySwitch) findViewById(R.id.weightUnitSwitch);
        // The file name is the fully qualified class name, so any code reading these settings must
        // open the same name.
        SharedPreferences preferences = getSharedPreferences(Settings.class.getName(), Context.MODE_PRIVATE);
        // Defaults to true, so with nothing saved pounds are used and the switch starts unchecked.
        useLb = preferences.getBoolean(USELB, true);
        weightUnitSwitch.setChecked(!useLb);
        weightUnitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means not pounds, so toggling the switch on stores false.
                useLb = !b;
                // apply() writes in the background, so each toggle is saved without blocking the
                // UI thread.
                getSharedPreferences(Settings.class.getName(), Context.MODE_PRIVATE).edit().putBoolean(USELB, useLb).apply();
            }
        });


        heightUnitSwitch = (MySwitch) findViewById(R.id.heightUnitSwitch);
        // Same inverted scheme as weight: with nothing saved, inches are used and the switch
        // starts unchecked.
        useInch = preferences.getBoolean(USEINCH, true);
        heightUnitSwitch.setChecked(!useInch);
        heightUnitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                useInch = !b;
                getSharedPreferences(Settings.class.getName(), Context.MODE_PRIVATE).edit().putBoolean(USEINCH, useInch).apply();
            }
        });

        // This value array must match dateFormatArray in length and order, because a spinner
        // position indexes it directly.
        final String[] dateFormatValueArray = this.getResources().getStringArray(R.array.dateFormatValues);
        dateFormatSpinner = (Spinner) findViewById(R.id.date_format_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.dateFormatArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateFormatSpinner.setAdapter(adapter);
        // The saved format is turned back into a spinner position, so the screen opens on the
        // current choice.
        dateFormatSpinner.setSelection(findPosition(dateFormatValueArray));
        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos comes from the adapter built on dateFormatArray; it picks the stored value
                // from the parallel value array.
                String dateFormat = dateFormatValueArray[pos];
                getSharedPreferences(Settings.class.getName(), Context.MODE_PRIVATE).edit().putString(DATEFORMAT, dateFormat).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // back button
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the saved format, defaulting to "MM/dd/yyyy", and returns its index in the value array
     * by exact string match.
     */
    private int findPosition(String[] dateFormatValueArray) {
        SharedPreferences preferences = getSharedPreferences(Settings.class.getName(), Context.MODE_PRIVATE);
        String dateFormat = preferences.getString(DATEFORMAT, "MM/dd/yyyy");
        for (int i=0; i<dateFormatValueArray.length; i++) {
            if (dateFormatValueArray[i].equals(dateFormat)) {
                return i;
            }
        }
        // A saved string that is missing from the array falls back to the first entry.
        return 0;
    }
}

package com.appscumen.example;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Stand-in for the custom switch widget that the settings layout names: the framework's own
 * switch does the work.
 */
public class MySwitch extends Switch {
	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

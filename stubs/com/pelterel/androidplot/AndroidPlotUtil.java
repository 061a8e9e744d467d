package com.pelterel.androidplot;

import android.graphics.Color;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;

import java.text.DecimalFormat;

/**
 * Stand-in for the shared library's chart helpers, on the androidplot API.
 */
public class AndroidPlotUtil {
	/** What the domain (x) axis shows. */
	public enum XTYPE {
		AGE
	}

	/** A blue line with blue points and no fill. */
	public static LineAndPointFormatter getLineAndPointFormatter() {
		return new LineAndPointFormatter(Color.BLUE, Color.BLUE, null, null);
	}

	/** For AGE: ages as numbers with at most one decimal, on about five steps. */
	public static void formatPlot(XYPlot plot, XTYPE xType) {
		if (xType == XTYPE.AGE) {
			plot.setDomainStep(StepMode.SUBDIVIDE, 5);
			plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new DecimalFormat("0.#"));
		}
	}
}

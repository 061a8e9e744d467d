package com.pelterel.androidplot;

import android.graphics.Color;

import com.androidplot.ui.Insets;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.pelterel.lib.utils.CommonUtils;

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

	/** Values on the left and ages below, with room for them; for AGE: at most one decimal, on about five steps. */
	public static void formatPlot(XYPlot plot, XTYPE xType) {
		XYGraphWidget graph = plot.getGraph();
		graph.setLineLabelEdges(XYGraphWidget.Edge.LEFT, XYGraphWidget.Edge.BOTTOM);
		graph.setGridInsets(new Insets(CommonUtils.dpToPx(8), CommonUtils.dpToPx(16), CommonUtils.dpToPx(44), CommonUtils.dpToPx(16)));
		graph.getLineLabelInsets().setLeft(CommonUtils.dpToPx(30));
		if (xType == XTYPE.AGE) {
			plot.setDomainStep(StepMode.SUBDIVIDE, 5);
			graph.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new DecimalFormat("0.#"));
		}
	}
}

package com.pelterel.androidplot;

import android.graphics.Color;

import com.androidplot.ui.Insets;
import com.androidplot.util.PixelUtils;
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

	/** Values on the left and ages below, with room for them; for AGE: at most one decimal, on about five steps. */
	public static void formatPlot(XYPlot plot, XTYPE xType) {
		XYGraphWidget graph = plot.getGraph();
		graph.setLineLabelEdges(XYGraphWidget.Edge.LEFT, XYGraphWidget.Edge.BOTTOM);
		graph.setGridInsets(new Insets(PixelUtils.dpToPix(8), PixelUtils.dpToPix(16), PixelUtils.dpToPix(44), PixelUtils.dpToPix(16)));
		graph.getLineLabelInsets().setLeft(PixelUtils.dpToPix(30));
		if (xType == XTYPE.AGE) {
			plot.setDomainStep(StepMode.SUBDIVIDE, 5);
			graph.getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new DecimalFormat("0.#"));
		}
	}
}

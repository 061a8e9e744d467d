package com.pelterel.GrowthChart.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty shadow: the framework's real TabSpec, so that tabs reach the layout's TabWidget. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}

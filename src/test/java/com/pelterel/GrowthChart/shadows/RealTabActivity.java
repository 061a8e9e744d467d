package com.pelterel.GrowthChart.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Empty shadow: the framework's real TabActivity, which starts each tab's activity. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}

package com.pelterel.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;

/**
 * Stand-in for the shared library's tab-change listener: the new tab's content slides in from the
 * side that tab lies on and, when scroll is set, the tab bar scrolls so that the selected tab
 * shows.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {
	private final TabHost tabHost;
	private final HorizontalScrollView scrollView;
	private final boolean scroll;
	private final int duration;
	private int currentTab;

	public AnimatedTabHostListener(Context context, TabHost tabHost, HorizontalScrollView scrollView, boolean scroll) {
		this.tabHost = tabHost;
		this.scrollView = scrollView;
		this.scroll = scroll;
		this.duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.currentTab = tabHost.getCurrentTab();
	}

	@Override
	public void onTabChanged(String tabId) {
		int newTab = tabHost.getCurrentTab();
		View content = tabHost.getCurrentView();
		if (content != null && newTab != currentTab) {
			float from = newTab > currentTab ? 1f : -1f;
			Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from,
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, 0f);
			slideIn.setDuration(duration);
			content.startAnimation(slideIn);
		}
		if (scroll) {
			View tab = tabHost.getTabWidget().getChildTabViewAt(newTab);
			scrollView.smoothScrollTo(tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2, 0);
		}
		currentTab = newTab;
	}
}

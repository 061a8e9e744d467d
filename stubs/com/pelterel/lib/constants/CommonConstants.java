package com.pelterel.lib.constants;

/**
 * Stand-in for the shared library's constants that this app reads.
 */
public class CommonConstants {
	/** Narrowest a main-screen tab may get, in dp; below it the tab bar scrolls. */
	public final static int SMALLEST_TAB_WIDTH = 80;
}

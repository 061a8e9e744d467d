/*
 * Declares one permission name as a string constant in a nested permission class.
 */
package com.pelterel.GrowthChart;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelterel.GrowthChart.permission.C2D_MESSAGE";
    }
}

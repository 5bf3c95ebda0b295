// Stand-in for MPAndroidChart's Highlight, which no package registry here serves.
// The app only passes null to LineChart.highlightValue, so it has no members.
package com.github.mikephil.charting.highlight;

public class Highlight {
}

package com.ralterix.barchart;

/**
 * One bar of a BarChart: its value, measured against the chart's max value, and its text.
 */
public class BarChartModel {

    private int barValue;
    private String barText;

    public BarChartModel() {
    }

    public int getBarValue() {
        return barValue;
    }

    public void setBarValue(int barValue) {
        this.barValue = barValue;
    }

    public String getBarText() {
        return barText;
    }

    public void setBarText(String barText) {
        this.barText = barText;
    }
}

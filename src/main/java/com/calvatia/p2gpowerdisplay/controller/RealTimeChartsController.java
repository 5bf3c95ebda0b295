/*
 * Feeds a live line chart with up to five series and writes the chart's data to a
 * semicolon-separated file. addEntry appends one sample per enabled series and creates each data
 * set on its first sample, with a fixed color, a fixed line width and a chosen axis side. For
 * series 2 to 4, leftOrRight picks that side by comparing the first value with the current values
 * of series 0 and 1. exportToCSV reads the same data sets back by index. The class keeps no state,
 * so both methods act only on the chart passed in.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.calvatia.p2gpowerdisplay.util.CSVUtils;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class RealTimeChartsController {

    public RealTimeChartsController() {

    }

    /**
     * Writes a header of "Time" plus five labels, then one row per entry of set 0: that entry's x,
     * then the y at the same index in every set. Rows line up by entry index, not by x value.
     * Errors are logged, not thrown, so the caller gets no signal and the file may be left partly
     * written.
     */
    public void exportToCSV(File file, LineChart mChart) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            LineData data = mChart.getLineData();
            // An absent set gives an empty label, so the header always has six columns.
            CSVUtils.writeLine(fileWriter, Arrays.asList("Time", data.getDataSetByIndex(0) != null ? data.getDataSetByIndex(0).getLabel() : "",
                    data.getDataSetByIndex(1) != null ? data.getDataSetByIndex(1).getLabel() : "", data.getDataSetByIndex(2) != null ? data.getDataSetByIndex(2).getLabel() : "",
                    data.getDataSetByIndex(3) != null ? data.getDataSetByIndex(3).getLabel() : "", data.getDataSetByIndex(4) != null ? data.getDataSetByIndex(4).getLabel() : ""), ';');

            // With no set 0, only the header row is written.
            if (data.getDataSetByIndex(0)!=null) {
                for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++)
                    CSVUtils.writeLine(fileWriter, Arrays.asList(data.getDataSetByIndex(0) != null ? data.getDataSetByIndex(0).getEntryForIndex(i).getX() + "" : "", data.getDataSetByIndex(0) != null ? data.getDataSetByIndex(0).getEntryForIndex(i).getY() + "" : "",
                            data.getDataSetByIndex(1) != null ? data.getDataSetByIndex(1).getEntryForIndex(i).getY() + "" : "", data.getDataSetByIndex(2) != null ? data.getDataSetByIndex(2).getEntryForIndex(i).getY() + "" : "", data.getDataSetByIndex(3) != null ? data.getDataSetByIndex(3).getEntryForIndex(i).getY() + "" : "",
                            data.getDataSetByIndex(4) != null ? data.getDataSetByIndex(4).getEntryForIndex(i).getY() + "" : ""), ';');
            }

            fileWriter.flush();
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);

        } finally {
            // Closing in finally releases the file even after a write error, and a close error is
            // logged on its own.
            try {
                if (fileWriter != null)
                    fileWriter.close();
            } catch (IOException e) {
                LoggerWriter.getInstance().addRecordToLog(e);
            }
        }

    }

    /**
     * Series i is enabled when arrayTitle[i] is non-null, and its value is parsed from
     * arrayCurrentData[i]. Creating series 2 to 4 also reads values 0 and 1. Each new entry's x is
     * the set's entry count before the add, so x runs 0, 1, 2 and so on. Sets are looked up by
     * position, so the order of titles must not change between calls.
     */
    public void addEntry(String[] arrayTitle, String[] arrayCurrentData, LineChart chart) {
        // If the chart has no LineData yet, the call does nothing, so the caller must set one
        // first.
        LineData data = chart.getData();

        if (data != null) {
            if (arrayTitle.length > 0 && arrayTitle[0] != null) {
                ILineDataSet set = data.getDataSetByIndex(0);
                if (set == null) {
                    // creation of the dataset
                    set = createSet(arrayTitle[0], Color.GREEN, 6, YAxis.AxisDependency.LEFT);
                    data.addDataSet(set);
                }
                // add a entry on the Chart
                set.addEntry(new Entry(set.getEntryCount(), Util.getFloatFromString(arrayCurrentData[0])));
            }

            // Series 0 always uses the left axis and series 1 always uses the right.
            if (arrayTitle.length > 1 && arrayTitle[1] != null) {
                ILineDataSet set = data.getDataSetByIndex(1);
                if (set == null) {
                    // creation of the dataset
                    set =  createSet(arrayTitle[1], Color.RED, 5, YAxis.AxisDependency.RIGHT);
                    data.addDataSet(set);
                }
                // add a entry on the Chart
                 set.addEntry(new Entry(set.getEntryCount(), Util.getFloatFromString(arrayCurrentData[1])));
            }

            if (arrayTitle.length > 2 && arrayTitle[2] != null) {
                ILineDataSet set = data.getDataSetByIndex(2);
                if (set == null) {
                    // creation of the dataset
                    if (leftOrRight( Util.getFloatFromString( arrayCurrentData[2]),  Util.getFloatFromString( arrayCurrentData[1]),  Util.getFloatFromString( arrayCurrentData[0])))
                        set =  createSet( arrayTitle[2], Color.BLUE, 4, YAxis.AxisDependency.LEFT);
                    else set =  createSet( arrayTitle[2], Color.BLUE, 4, YAxis.AxisDependency.RIGHT);
                    data.addDataSet(set);
                }
                set.addEntry(new Entry(set.getEntryCount(), Util.getFloatFromString( arrayCurrentData[2])));
            }

            if (arrayTitle.length > 3 && arrayTitle[3] != null) {
                ILineDataSet set = data.getDataSetByIndex(3);
                if (set == null) {
                    // creation of the dataset
                    if (leftOrRight(Util.getFloatFromString( arrayCurrentData[3]),  Util.getFloatFromString( arrayCurrentData[1]),  Util.getFloatFromString( arrayCurrentData[0])))
                        set =  createSet( arrayTitle[3], Color.YELLOW, 3, YAxis.AxisDependency.LEFT);
                    else set =  createSet( arrayTitle[3], Color.YELLOW, 3, YAxis.AxisDependency.RIGHT);
                    data.addDataSet(set);
                }
                set.addEntry(new Entry(set.getEntryCount(), Util.getFloatFromString( arrayCurrentData[3])));
            }

            if (arrayTitle.length > 4 && arrayTitle[4] != null) {
                ILineDataSet set = data.getDataSetByIndex(4);
                if (set == null) {
                    // creation of the dataset
                    if (leftOrRight( Util.getFloatFromString( arrayCurrentData[4]),  Util.getFloatFromString( arrayCurrentData[1]),  Util.getFloatFromString( arrayCurrentData[0])))
                        set =  createSet( arrayTitle[4], Color.MAGENTA, 2, YAxis.AxisDependency.LEFT);
                    else set =  createSet( arrayTitle[4], Color.MAGENTA, 2, YAxis.AxisDependency.RIGHT);
                    data.addDataSet(set);
                }

                set.addEntry(new Entry(set.getEntryCount(), Util.getFloatFromString( arrayCurrentData[4])));
            }

            // Data bounds are recalculated before the chart is told to redraw, so axes and the
            // viewport use the new values.
            data.notifyDataChanged();
            // let the chart know it's data has changed
            chart.notifyDataSetChanged();
            //limit the number of visible entries
            chart.setVisibleXRangeMaximum(120);

            // move to the latest entry
            chart.moveViewToX(data.getEntryCount());
        }
    }

    /**
     * positionOnZ sets both line width and circle radius. Series 0 to 4 get 6 down to 2, so
     * earlier series are drawn thicker. Value labels are turned off.
     */
    private LineDataSet createSet(String title, int color, int positionOnZ, YAxis.AxisDependency mAxisDependecy) {

        LineDataSet set = new LineDataSet(null, title);
        set.setAxisDependency(mAxisDependecy);
        set.setColor(color);
        set.setLineWidth(positionOnZ);
        set.setCircleRadius(positionOnZ);
        set.setCircleColor(color);
        set.setFillAlpha(65);
        set.setFillColor(color);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Returns true (left axis) unless current is strictly closer to capacity than to voltage.
     * Callers pass series 1 as capacity and series 0 as voltage. Example: current 50, capacity 48,
     * voltage 230 gives distances 2 and 180; 2 < 180, so the result is false and the right axis is
     * used. A tie returns true.
     */
    private boolean leftOrRight(float current, float capacity, float voltage) {

        float distanceToCapacity = capacity - current;
        float distanceToVoltage = voltage - current;

        float capacityValueABS = 0;
        float voltageValueABS = 0;

        // Takes the absolute value by hand, the same as Math.abs.
        if (distanceToCapacity < 0f)
            capacityValueABS = distanceToCapacity * -1f;
        else capacityValueABS = distanceToCapacity;

        if (distanceToVoltage < 0f)
            voltageValueABS = distanceToVoltage * -1f;
        else voltageValueABS = distanceToVoltage;


        if (capacityValueABS < voltageValueABS) {

            return false;
        } else {

            return true;
        }
    }

}

/*
 * Chart marker popup that shows two lines of text for the highlighted chart entry and draws itself
 * centered above the touched point. The chart passes the selected entry to refreshContent to fill
 * the text, then calls getXOffset and getYOffset to place the view relative to that point.
 */
package com.calvatia.p2gpowerdisplay.adapter;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.calvatia.p2gpowerdisplay.R;

/**
 * Custom implementation of the MarkerView.
 */
public class MarkerViewDefaultChartAdapter extends MarkerView
{

    /**
     * Upper line: the candle high, or the entry's Y value, each rounded to two decimals with
     * thousands separators.
     */
    private TextView tvContent;
    /**
     * Lower line: the candle low, or the entry's X value, as raw float text.
     */
    private TextView tvContent2;

    public MarkerViewDefaultChartAdapter(Context context)
    {
        this(context, R.layout.chart_custom_marker_view);
    }

    public MarkerViewDefaultChartAdapter(Context context, int layoutResource)
    {
        super(context, layoutResource);
        // this markerview displays two textviews
        tvContent =  findViewById(R.id.tvContent);
        tvContent2 =  findViewById(R.id.tvContent2);

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight)
    {

        // Candle entries hold high and low values instead of one Y, so they take their own branch.
        // Utils.formatNumber(v, 2, true) turns, for example, 1234.567 into 1,234.57, and the
        // leading "" only turns the result into a String.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 2, true));
            tvContent2.setText(getFormattedValue(ce.getLow()));

        } else {

            tvContent.setText("" + Utils.formatNumber(e.getY(), 2, true));
            tvContent2.setText(getFormattedValue(e.getX()));
        }


    }

    /**
     * With a measured width of 200 px this returns -100, so the marker's horizontal center sits on
     * xPos.
     */
    @Override
    public int getXOffset(float xPos)
    {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * Shifting up by the full height puts the marker's bottom edge on the selected point.
     */
    @Override
    public int getYOffset(float yPos)
    {

        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

    /**
     * String.valueOf does no rounding, so 12.5f shows as 12.5 and 3f shows as 3.0.
     */
    private String getFormattedValue(float value)
    {
        return String.valueOf(value);
    }
}

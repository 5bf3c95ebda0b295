// Stand-in for MPAndroidChart's LineChart, which no package registry here serves.
// A plain renderer: each data set is drawn as a polyline in its colour; no labels, grid,
// legend, marker, animation or gestures (the touch settings are only kept).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private String description;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private boolean pinchZoom = false;
    private MarkerView markerView;
    private Highlight highlight;
    private LineData data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /** Widest x range shown at once; 0 shows the whole range. */
    private float visibleXRangeMaximum = 0f;
    /** Requested left edge of the shown x range, kept inside the data's x bounds when drawing. */
    private float viewX = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDescription(String description) {
        // Stored only and never drawn, whereas MPAndroidChart draws the description text on the
        // chart.
        this.description = description;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public LineData getLineData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Null clears the highlight.
     */
    public void highlightValue(Highlight highlight) {
        // Stored only, since onDraw never marks it, whereas MPAndroidChart draws highlight lines
        // at the highlighted entry.
        this.highlight = highlight;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null)
            return;
        // shown x range: everything, or visibleXRangeMaximum wide starting at viewX, moved back
        // inside the data so that a view past the end shows the last entries
        float left = data.getXMin();
        float right = data.getXMax();
        if (visibleXRangeMaximum > 0f && right - left > visibleXRangeMaximum) {
            left = Math.max(left, Math.min(viewX, right - visibleXRangeMaximum));
            right = left + visibleXRangeMaximum;
        }
        float inset = 4f * getResources().getDisplayMetrics().density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * inset;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * inset;
        float x0 = getPaddingLeft() + inset;
        float y0 = getPaddingTop() + inset;
        // each y axis is scaled to the shown entries of its own data sets
        for (YAxis.AxisDependency axis : YAxis.AxisDependency.values()) {
            float yMin = Float.MAX_VALUE;
            float yMax = -Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                if (set.getAxisDependency() != axis)
                    continue;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e.getX() >= left && e.getX() <= right) {
                        yMin = Math.min(yMin, e.getY());
                        yMax = Math.max(yMax, e.getY());
                    }
                }
            }
            if (yMin > yMax)
                continue;
            if (yMin == yMax) {
                yMin -= 1f;
                yMax += 1f;
            }
            float xSpan = right > left ? right - left : 1f;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                if (set.getAxisDependency() != axis)
                    continue;
                Path path = new Path();
                boolean first = true;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (e.getX() < left || e.getX() > right)
                        continue;
                    float px = x0 + (e.getX() - left) / xSpan * width;
                    float py = y0 + (yMax - e.getY()) / (yMax - yMin) * height;
                    if (first)
                        path.moveTo(px, py);
                    else
                        path.lineTo(px, py);
                    first = false;
                }
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
                canvas.drawPath(path, paint);
            }
        }
    }
}

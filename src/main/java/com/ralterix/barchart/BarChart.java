package com.ralterix.barchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralterix.drinkwaterreminder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple bar chart. Its layout chooses the orientation with app:barOrientation: vertical (the
 * default) draws the bars side by side and bottom-aligned, each as tall as value / max of the
 * view's height; horizontal draws one bar a row from the left, each as long as value / max of the
 * view's width, with the bar's text after it. Sizes are in pixels.
 */
public class BarChart extends View {

    private static final int VERTICAL = 0;

    private final boolean horizontal;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<BarChartModel> bars = new ArrayList<>();
    private int barMaxValue = 100;
    private int barSpace = 10;
    private int barWidth = 20;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarChart);
        horizontal = a.getInt(R.styleable.BarChart_barOrientation, VERTICAL) != VERTICAL;
        a.recycle();
        barPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.GRAY);
    }

    public void setBarMaxValue(int barMaxValue) {
        this.barMaxValue = barMaxValue;
        invalidate();
    }

    /** The gap between two bars, and before the first of the vertical chart's bars. */
    public void setBarSpace(int barSpace) {
        this.barSpace = barSpace;
        requestLayout();
        invalidate();
    }

    /** The thickness of a bar: its width in the vertical chart, its height in the horizontal one. */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        requestLayout();
        invalidate();
    }

    /** Replaces the bars shown. */
    public void addBar(List<BarChartModel> bars) {
        this.bars = new ArrayList<>(bars);
        requestLayout();
        invalidate();
    }

    /** A horizontal chart wraps its height around its rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!horizontal) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int rows = bars.size();
        int height = rows == 0 ? 0 : rows * barWidth + (rows - 1) * barSpace;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < bars.size(); i++) {
            BarChartModel bar = bars.get(i);
            float share = barMaxValue > 0 ? (float) bar.getBarValue() / barMaxValue : 0;
            if (horizontal) {
                float top = i * (barWidth + barSpace);
                float right = width * share;
                canvas.drawRect(0, top, right, top + barWidth, barPaint);
                if (bar.getBarText() != null) {
                    textPaint.setTextSize(barWidth * 0.6f);
                    canvas.drawText(bar.getBarText(), right, top + barWidth * 0.8f, textPaint);
                }
            } else {
                float left = barSpace + i * (barWidth + barSpace);
                canvas.drawRect(left, height - height * share, left + barWidth, height, barPaint);
            }
        }
    }
}

package com.ralterix.barchart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Writes down the rectangles and texts a view draws. */
public class RecordingCanvas extends Canvas {

    public final List<float[]> rects = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    /** Both in drawing order, as "rect left,top,right,bottom" and "text 'x' at x" (whole pixels). */
    public final List<String> drawn = new ArrayList<>();

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        rects.add(new float[]{left, top, right, bottom});
        drawn.add("rect " + Math.round(left) + "," + Math.round(top) + "," + Math.round(right) + "," + Math.round(bottom));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        drawn.add("text '" + text + "' at " + Math.round(x));
    }

    public static RecordingCanvas of(View view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }
}

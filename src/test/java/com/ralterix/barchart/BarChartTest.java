/*
 * Builds BarChart views with fixed value, space and width settings, measures and lays them out at
 * set sizes, and records what they draw through RecordingCanvas. The expected rectangles show how
 * each bar is scaled to the view's height or width.
 */
package com.ralterix.barchart;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralterix.drinkwaterreminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarChartTest {

    private static BarChartModel bar(int value, String text) {
        BarChartModel model = new BarChartModel();
        model.setBarValue(value);
        model.setBarText(text);
        return model;
    }

    /**
     * With a null orientation no attribute set is passed, which tests the chart's default.
     */
    private static BarChart chart(String orientation, int max, int space, int width, BarChartModel... bars) {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication(),
                orientation == null ? null : Robolectric.buildAttributeSet().addAttribute(R.attr.barOrientation, orientation).build());
        chart.setBarMaxValue(max);
        chart.setBarSpace(space);
        chart.setBarWidth(width);
        chart.addBar(Arrays.asList(bars));
        return chart;
    }

    /**
     * The width is always exact; the height spec is passed in so the horizontal chart can measure
     * its own height.
     */
    private static void layout(View view, int width, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void verticalBarsStandSideBySideOnTheBottomScaledToTheHeight() {
        // Maximum 400 over a height of 200: a bar of 100 is 50 high, top 150. Lefts are 10, 50 and
        // 90: each bar starts after a 10 px space past the 30 px bar before it.
        BarChart chart = chart("vertical", 400, 10, 30, bar(400, ""), bar(100, ""), bar(0, ""));
        layout(chart, 300, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(Arrays.asList("rect 10,0,40,200", "rect 50,150,80,200", "rect 90,200,120,200"),
                RecordingCanvas.of(chart).drawn);

        // No attribute: the chart is vertical. New bars replace the old ones.
        BarChart plain = chart(null, 400, 10, 30, bar(400, ""), bar(100, ""));
        // The single 200 bar is half of 400, so its top is 100 in the 200 px height.
        plain.addBar(Arrays.asList(bar(200, "")));
        layout(plain, 300, View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(Arrays.asList("rect 10,100,40,200"), RecordingCanvas.of(plain).drawn);
    }

    @Test
    public void horizontalBarsTakeARowEachScaledToTheWidthWithTheirTextAfter() {
        // Maximum 300 across 600 px: the 75 bar is 150 wide. The second row starts at 70 + 50 =
        // 120 and ends at 190, and each text is drawn at its bar's right end.
        BarChart chart = chart("horizontal", 300, 50, 70, bar(300, " Water"), bar(75, " Tea"));
        layout(chart, 600, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Two 70 px rows and the one 50 px space between them.
        assertEquals(70 + 50 + 70, chart.getMeasuredHeight());
        assertEquals(Arrays.asList("rect 0,0,600,70", "text ' Water' at 600", "rect 0,120,150,190", "text ' Tea' at 150"),
                RecordingCanvas.of(chart).drawn);

        // An empty list replaces the bars, so the height measures 0 and nothing is drawn.
        chart.addBar(new ArrayList<BarChartModel>());
        layout(chart, 600, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, chart.getMeasuredHeight());
        assertEquals(0, RecordingCanvas.of(chart).drawn.size());
    }
}

/*
 * Drives LineChartDemo under Robolectric: each test opens the activity by intent, types a fuel and
 * an immersion value and clicks OK through enter, then reads the one line series back through
 * points. The tests check that valid pairs become points in ascending fuel order and that a blank
 * field is refused with a toast and adds nothing.
 */
package com.briverix.blackboxinstallation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.briverix.blackboxinstallation.ui.LineChartDemo;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** LineChartDemo (opened by intent: nothing in the app starts it): each OK adds a fuel/immersion point. */
public class LineChartDemoTest extends AppTest {

    @Test
    public void eachOkAddsThePointAndRedrawsOneLine() {
        LineChartDemo demo = open();
        String[][] typed = {{"10", "20.5"}, {"40", "55"}, {"70", "83.25"}};
        for (String[] point : typed) {
            // The immersion is padded with spaces, so the expected 20.5, 55.0 and 83.25 show that
            // the value is trimmed before parsing; 55 reads back as 55.0 because DataPoint holds
            // doubles.
            enter(demo, point[0], " " + point[1] + " ");
        }
        GraphView graph = demo.findViewById(R.id.graph);
        // One series after three clicks: each OK redraws a single line rather than adding a series
        // per point.
        assertEquals(1, graph.getSeries().size());
        assertEquals(List.of("10.0/20.5", "40.0/55.0", "70.0/83.25"), points(graph));
        assertEquals(120, graph.getViewport().getMaxX(false), 0);
    }

    @Test
    public void anEmptyFieldIsRefusedAndALowerFuelGoesInItsPlace() {
        LineChartDemo demo = open();
        enter(demo, "40", "55");
        enter(demo, "", "70");
        assertEquals("Please enter fuel and immersion values.", ShadowToast.getTextOfLatestToast());
        enter(demo, "10", "20.5");
        // The 10 entered after 40 comes first, so points are ordered by fuel, not by entry; the
        // refused blank pair added nothing.
        assertEquals(List.of("10.0/20.5", "40.0/55.0"), points((GraphView) demo.findViewById(R.id.graph)));
    }

    private static LineChartDemo open() {
        return Robolectric.buildActivity(LineChartDemo.class,
                new Intent(RuntimeEnvironment.getApplication(), LineChartDemo.class)).setup().get();
    }

    private static void enter(LineChartDemo demo, String fuel, String immersion) {
        ((EditText) demo.findViewById(R.id.etFuel)).setText(fuel);
        ((EditText) demo.findViewById(R.id.etImmersion)).setText(immersion);
        demo.findViewById(R.id.btOk).performClick();
    }

    /** The drawn line's points as x/y, in order. */
    private static List<String> points(GraphView graph) {
        List<String> points = new ArrayList<>();
        // The window 0 to 120 matches the viewport maximum asserted above, so every point entered
        // here falls inside it.
        Iterator<DataPoint> values = ((LineGraphSeries<DataPoint>) graph.getSeries().get(0)).getValues(0, 120);
        while (values.hasNext()) {
            DataPointInterface point = values.next();
            points.add(point.getX() + "/" + point.getY());
        }
        return points;
    }
}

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** LineChartDemo (opened by intent: nothing in the app starts it): each OK adds a fuel/immersion point. */
public class LineChartDemoTest extends AppTest {

    @Test
    public void eachOkAddsThePointAndRedrawsOneLine() {
        LineChartDemo demo = Robolectric.buildActivity(LineChartDemo.class,
                new Intent(RuntimeEnvironment.getApplication(), LineChartDemo.class)).setup().get();
        String[][] typed = {{"10", "20.5"}, {"40", "55"}, {"70", "83.25"}};
        for (String[] point : typed) {
            ((EditText) demo.findViewById(R.id.etFuel)).setText(point[0]);
            ((EditText) demo.findViewById(R.id.etImmersion)).setText(" " + point[1] + " ");
            demo.findViewById(R.id.btOk).performClick();
        }
        GraphView graph = demo.findViewById(R.id.graph);
        assertEquals(1, graph.getSeries().size());
        List<String> points = new ArrayList<>();
        Iterator<DataPoint> values = ((LineGraphSeries<DataPoint>) graph.getSeries().get(0)).getValues(0, 120);
        while (values.hasNext()) {
            DataPointInterface point = values.next();
            points.add(point.getX() + "/" + point.getY());
        }
        assertEquals(List.of("10.0/20.5", "40.0/55.0", "70.0/83.25"), points);
        assertEquals(120, graph.getViewport().getMaxX(false), 0);
    }
}

package com.briverix.blackboxinstallation.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briverix.blackboxinstallation.R;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Each OK press with two numbers adds one point and redraws the whole series from every value
 * entered so far.
 */
public class LineChartDemo extends AppCompatActivity implements View.OnClickListener {
    GraphView graph;
    EditText etFuel, etImmersion;
    Button btOk;
    ArrayList<String> list = new ArrayList<>(), bottomline = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart_demo);
        graph = (GraphView) findViewById(R.id.graph);
        etFuel = (EditText) findViewById(R.id.etFuel);
        etImmersion = (EditText) findViewById(R.id.etImmersion);
        btOk = (Button) findViewById(R.id.btOk);
        btOk.setOnClickListener(this);
    }

    /**
     * list holds y values (immersion) and bottomline holds x values (fuel). The two lists are
     * index-aligned, so both must always grow together.
     */
    private void setGraphData(String immersionvalue,String fuelvalue) {
        // parseDouble throws on empty or non-numeric text, so such a pair is refused before it
        // reaches the lists.
        try {
            Double.parseDouble(immersionvalue);
            Double.parseDouble(fuelvalue);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter fuel and immersion values.", Toast.LENGTH_SHORT).show();
            return;
        }
        graph.removeAllSeries();
        list.add(immersionvalue);
        bottomline.add(fuelvalue);
        DataPoint[] dp = new DataPoint[list.size()];
        for (int i = 0; i < list.size(); i++) {
            dp[i] = new DataPoint(Double.parseDouble(bottomline.get(i)), Double.parseDouble(list.get(i)));
        }
        // GraphView expects x values in ascending order, so the points are sorted by fuel value,
        // whatever order they were entered in.
        Arrays.sort(dp, new Comparator<DataPoint>() {
            @Override
            public int compare(DataPoint a, DataPoint b) {
                return Double.compare(a.getX(), b.getX());
            }
        });
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dp);
        graph.addSeries(series);
        // set manual X bounds
        graph.getViewport().setXAxisBoundsManual(true);
        // Only the upper x bound is fixed, at 120. The lower bound is left at the viewport's
        // default.
        graph.getViewport().setMaxX(120);
        series.setDrawDataPoints(true);
        series.setDataPointsRadius(10);
        series.setThickness(8);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btOk) {
            String immersionvalue = etImmersion.getText().toString().trim();
            String fuelvalue = etFuel.getText().toString().trim();
            setGraphData(immersionvalue, fuelvalue);
        }
    }
}

/*
 * Stand-in for MPAndroidChart's LineChart (not served by any registry here): a plain view that
 * draws its LineData itself: each line scaled to the values' range and to the x labels' count,
 * straight or cubic, with circles on the points, the x labels, the left (and right) axis values,
 * the border, the grid background, the legend and the description. animateX reveals the lines
 * from left to right over the given time.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private LineData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private float phaseX = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String desc) {
        description = desc;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float textHeight = paint.getTextSize();
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? 4 * textHeight : textHeight);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 4 * textHeight : textHeight);
        float top = getPaddingTop() + 2 * textHeight;
        float bottom = getHeight() - getPaddingBottom() - (legend.isEnabled() ? 4 * textHeight : 3 * textHeight);
        if (right <= left || bottom <= top) {
            return;
        }

        // The value range over every line, and the x range over the labels (or the farthest point).
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int xCount = data.getXVals().size();
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (max == min) {
            max = min + 1;
        }
        float xStep = xCount > 1 ? (right - left) / (xCount - 1) : 0;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Axis values: the range's ends and middle, on the enabled sides.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // Only three labels are drawn, at the exact lowest, middle and highest value, and no grid
        // lines at all; the library by default pads the value range by a tenth at top and bottom,
        // spreads about six labels over it and draws a grid line at each.
        for (int k = 0; k <= 2; k++) {
            float value = min + (max - min) * k / 2f;
            float y = bottom - (bottom - top) * k / 2f;
            String label = String.format(java.util.Locale.US, "%.1f", value);
            if (axisLeft.isEnabled()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, left - textHeight / 3, y, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, right + textHeight / 3, y, paint);
            }
        }

        // X labels, under or above the plot.
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = xAxis.isBottom() ? bottom + 1.5f * textHeight : top - textHeight / 2;
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(String.valueOf(data.getXVals().get(i)), left + i * xStep, labelY, paint);
        }

        // The lines, revealed up to phaseX of the x range.
        float shownRight = left + (right - left) * phaseX;
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            float prevX = 0, prevY = 0;
            int drawn = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + e.getXIndex() * xStep;
                if (x > shownRight) {
                    break;
                }
                float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
                if (drawn == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    float mid = (prevX + x) / 2;
                    path.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                // A filled circle without a hole is drawn at every shown point whatever the data
                // set's circle setting, and no point's value is written; the library skips circles
                // when they are disabled, draws them with a hole by default and writes each value
                // above its point unless values are turned off.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, 3 * density, paint);
                prevX = x;
                prevY = y;
                drawn++;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }

        // Legend: one colour key per line.
        paint.setStyle(Paint.Style.FILL);
        // Each line gets only a coloured square here, while the library's legend also writes the
        // data set's label beside its square.
        if (legend.isEnabled()) {
            float x = left;
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, getHeight() - 2 * textHeight, x + textHeight, getHeight() - textHeight, paint);
                x += 2 * textHeight;
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, right, getHeight() - getPaddingBottom() - textHeight / 2, paint);
    }
}

/*
 * Plots a time series of values as a stroked line ending in a filled dot, and scrolls it left once
 * the newest sample passes the visible window. add stores each sample by time, raises the running
 * vertical maximum and asks for a redraw. onDraw then rebuilds one shared Path from every sample,
 * using the size saved by onSizeChanged. init creates the Paints and the Path, so it must run
 * before the first draw; the constructors and the style setters call it.
 */
package qosi.fr.qosiui.Test.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import qosi.fr.qosiui.R;

public class QSBitrateView extends View {
    private static final int MARGIN_DEFAULT = 40;
    private static final int BOTTOM_MARGIN_DEFAULT = 40;
    private static final int TOP_MARGIN_DEFAULT = 40;
    private static final double MAX_VALUE_DEFAULT = 2;
    private static final int INNER_MARGIN = 40;
    private static final int COLOR_DEFAULT = Color.parseColor("#FFFF0000");
    private static final int LINE_WIDTH_DEFAULT = 3;
    private static final int CIRCLE_RADIUS_DEFAULT = 6;
    private static final int VISIBLE_TIME_WINDOW_DEFAULT = 8000;

    /**
     * Vertical scale. It starts at 2 and only grows as larger samples arrive, until reset restores
     * it; a sample equal to it is drawn at the top of the plotting band.
     */
    private double maxValue = MAX_VALUE_DEFAULT;
    private Paint linePaint = null;
    private Paint circlePaint = null;
    private int lastIndex = 0;
    private int elapsedTime = 0;

    private int margin = 0;
    private int bottomMargin = 0;
    private int topMargin = 0;
    private int lineWidth = 0;
    private int color = 0;
    private int circleRadius = 0;
    private int totalHeight = 0;
    private int totalWidth = 0;
    private float startX = 0;
    private float y = 0;
    private int availableHeight = 0;
    private SparseArray<Double> values = new SparseArray<>(0);
    private Path path = null;
    /**
     * The span of time keys that maps onto the full view width. It must not be zero, because
     * onDraw divides by it.
     */
    private int visibleTimeWindow = 0;

    public QSBitrateView(Context context) {
        super(context);

        this.margin = MARGIN_DEFAULT;
        this.lineWidth = LINE_WIDTH_DEFAULT;
        this.color = COLOR_DEFAULT;
        this.circleRadius = CIRCLE_RADIUS_DEFAULT;
        this.visibleTimeWindow = VISIBLE_TIME_WINDOW_DEFAULT;
        this.bottomMargin = BOTTOM_MARGIN_DEFAULT;
        this.topMargin = TOP_MARGIN_DEFAULT;

        init();
    }

    public QSBitrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QSBitrateView);

        this.margin = a.getDimensionPixelSize(R.styleable.QSBitrateView_margin, getResources().getDimensionPixelSize(R.dimen.bitrate_jauge_margin));
        this.lineWidth = a.getDimensionPixelSize(R.styleable.QSBitrateView_lineWidth, getResources().getDimensionPixelSize(R.dimen.bitrate_jauge_line_width));
        this.color = a.getInt(R.styleable.QSBitrateView_color, COLOR_DEFAULT);
        this.visibleTimeWindow = a.getInt(R.styleable.QSBitrateView_visibleTimeWindow, VISIBLE_TIME_WINDOW_DEFAULT);
        this.circleRadius = a.getDimensionPixelSize(R.styleable.QSBitrateView_frontPointRadius, getResources().getDimensionPixelSize(R.dimen.bitrate_jauge_front_point_radius));
        this.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bitrate_jauge_bottom_margin);
        this.topMargin = getResources().getDimensionPixelSize(R.dimen.bitrate_jauge_bottom_margin);
        a.recycle();

        init();
    }

    /**
     * SparseArray.append is cheap when time is larger than every stored key; otherwise it inserts
     * in sorted order and overwrites an equal key.
     */
    public void add (double value, int time) {
        values.append(time, value);

        if (value > maxValue) {
            maxValue = value;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        totalHeight = h;
        totalWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int size = values.size();

        path.reset();

        if(size > 0) {
            lastIndex = values.size() - 1;
            elapsedTime = values.keyAt(lastIndex);
            // Shift the curve left once the latest point passes the visible time window
            startX = Math.min(margin, -((elapsedTime * totalWidth / visibleTimeWindow) - (totalWidth)) - 2 * margin);
            // Height of the plotting band, the view height minus the dot's diameter and both
            // margins: 500 - 12 - 40 - 40 = 408.
            availableHeight = totalHeight - (circleRadius * 2) - bottomMargin - topMargin;
            // Starting on the zero baseline makes the first segment rise from the axis to the
            // first sample.
            path.moveTo(startX, availableHeight + topMargin);


            for (int i = 0; i < size; i++) {

                int time = values.keyAt(i);
                double value = values.get(time);

                // Value 0 maps to availableHeight + topMargin and maxValue maps to bottomMargin +
                // topMargin, which is 448 and 80 with the numbers above. y keeps the newest
                // sample's height for the dot.
                y = (float)(availableHeight - value / maxValue * 1 * ((double)availableHeight - bottomMargin) + topMargin);
                path.lineTo(startX + time * totalWidth / (1.0f * visibleTimeWindow), y);

            }

            canvas.drawPath(path, linePaint);

            float xCircle = startX +  elapsedTime * totalWidth / (1.0f * visibleTimeWindow);

            // The dot sits at the newest sample, shifted left by half its radius.
            canvas.drawCircle(xCircle - circleRadius / 2.f, y, circleRadius, circlePaint);
        }
    }

    /**
     * Rebuilds both paints from the current color and lineWidth, and replaces the Path.
     */
    public void init() {

        path = new Path();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setDither(true);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);


    }

    public void reset() {
        values.clear();;
        lastIndex = 0;
        elapsedTime = 0;
        maxValue = MAX_VALUE_DEFAULT;

        invalidate();
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Applies on the next redraw, which this does not request; a later add with a larger value
     * replaces it.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        init();
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        init();
        invalidate();
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        init();
        invalidate();
    }

    public int getVisibleTimeWindow() {
        return visibleTimeWindow;
    }

    /**
     * Does not redraw; the new span applies on the next draw.
     */
    public void setVisibleTimeWindow(int visibleTimeWindow) {
        this.visibleTimeWindow = visibleTimeWindow;
    }
}

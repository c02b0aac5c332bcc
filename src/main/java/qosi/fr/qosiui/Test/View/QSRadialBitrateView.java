/*
 * Draws a radial gauge: a fixed background arc, a front arc whose sweep grows with the current
 * bitrate, and text labels placed around the arcs at the angles of their values. onSizeChanged
 * derives the arc rectangle and the label radius, and onDraw reuses both, so drawing depends on a
 * prior size pass. setBitrate and the paint setters trigger a redraw. addLabel, addLabels and the
 * geometry setters only change state that the next draw reads. Every angle comes from
 * getAngleInDegreesFromBitrate, which maps values with a square-root curve so that small values
 * take a larger share of the sweep.
 */
package qosi.fr.qosiui.Test.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import qosi.fr.qosiui.R;

import melnenix.TestModule.Model.QSBitrate;
import melnenix.TestModule.Model.QSBitrateUnit;

public class QSRadialBitrateView extends View {
    private static final float START_ANGLE_DEFAULT = 90;
    private static final float ARC_MAX_COMPLETION_DEFAULT = 0.75f;
    private static final int BACK_ARC_COLOR_DEFAULT = 0x55888888;
    private static final int FRONT_ARC_START_COLOR_DEFAULT = 0xFFFF0000;
    private static final int FRONT_ARC_END_COLOR_DEFAULT = 0xFFFF0000;
    private static final int BACK_LINE_WIDTH_DEFAULT = 60;
    private static final int FRONT_LINE_WIDTH_DEFAULT = 20;
    private static final int LABEL_MARGIN_DEFAULT = 14;
    private static final int LABEL_COLOR_DEFAULT = 0xFF000000;
    private static final int TEXT_SIZE_DEFAULT = 24;
    private static final int INNER_MARGIN = 40;

    /**
     * Each label pairs its text with the value that sets its angle. Labels are kept and drawn in
     * insertion order.
     */
    private ArrayList<Map.Entry<String, Double>> labels = new ArrayList<>(0);
    /**
     * The value that fills the whole background arc; larger values sweep past the arc's end.
     */
    private double maximumBitrate = 300;
    private double bitrate;
    private Paint frontPaint = null;
    private Paint backPaint = null;
    private TextPaint labelPaint = null;
    private RectF bounds;
    private Handler handler;
    private boolean isCurrentlyGoingToZero = false;
    /**
     * The label distance, set in onSizeChanged. It already contains labelMargin once, and onDraw
     * adds it again.
     */
    float radius = 0;

    private QSBitrateUnit unit = QSBitrateUnit.mbps;
    /**
     * Canvas degrees, measured clockwise from 3 o'clock; the default 90 starts both arcs at 6
     * o'clock.
     */
    private float startAngle;
    /**
     * The fraction of a full turn the background arc covers; the default 0.75 is 270 degrees.
     */
    private float arcMaxCompletion;
    private int backArcColor;
    private int frontArcStartColor;
    private int frontArcEndColor;
    private int backlineWidth;
    private int frontlineWidth;
    private int labelMargin;
    private int labelColor;
    private int labelSize;

    /**
     * Only the XML-inflation constructor exists. Attributes that are not set fall back to the
     * constants above, used as raw pixels.
     */
    public QSRadialBitrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.QSRadialBitrateView);

        this.arcMaxCompletion = a.getFloat(R.styleable.QSRadialBitrateView_arcMaxCompletion, ARC_MAX_COMPLETION_DEFAULT);
        this.backArcColor = a.getInt(R.styleable.QSRadialBitrateView_backArcColor, BACK_ARC_COLOR_DEFAULT);
        this.frontArcStartColor = a.getInt(R.styleable.QSRadialBitrateView_frontArcStartColor, FRONT_ARC_START_COLOR_DEFAULT);
        this.backlineWidth = a.getDimensionPixelSize(R.styleable.QSRadialBitrateView_backlineWidth, BACK_LINE_WIDTH_DEFAULT);
        this.frontlineWidth = a.getDimensionPixelSize(R.styleable.QSRadialBitrateView_frontlineWidth, FRONT_LINE_WIDTH_DEFAULT);
        this.labelMargin = a.getDimensionPixelSize(R.styleable.QSRadialBitrateView_labelMargin, LABEL_MARGIN_DEFAULT);
        this.labelSize = a.getDimensionPixelSize(R.styleable.QSRadialBitrateView_labelTextSize, TEXT_SIZE_DEFAULT);
        this.startAngle = a.getFloat(R.styleable.QSRadialBitrateView_startAngle, START_ANGLE_DEFAULT);
        this.labelColor = a.getInt(R.styleable.QSRadialBitrateView_labelColor, LABEL_COLOR_DEFAULT);

        a.recycle();

        init();

        handler = new Handler();
    }

    private void init() {

        frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStrokeWidth(frontlineWidth);
        frontPaint.setColor(frontArcStartColor);
        frontPaint.setStrokeCap(Paint.Cap.ROUND);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(backlineWidth);
        backPaint.setColor(backArcColor);
        backPaint.setStrokeCap(Paint.Cap.ROUND);

        labelPaint = new TextPaint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        path = new Path();
    }
    Path path;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // INNER_MARGIN is read as dp here, so the inset scales with density: 40 px at density 1
        // and 120 px at density 3.
        float margin =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INNER_MARGIN, getResources().getDisplayMetrics());

        bounds = new RectF(
                margin,
                margin,
                w - margin,
                h - margin
        );

        // Width 600 with a 40 px inset gives 280 + 14 = 294, so labels sit 308 px from the centre
        // while the arc rectangle is 520 px wide. The height does not enter this value.
        radius = (w - margin) / 2.f + labelMargin;

        path.addCircle(bounds.centerX(), bounds.centerY(), radius, Path.Direction.CW);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background arc is drawn first so the narrower front arc paints over it; both use the
        // same bounds and startAngle.
        canvas.drawArc(bounds, startAngle, 360 * arcMaxCompletion, false, backPaint);
        canvas.drawArc(bounds, startAngle, (float)getAngleInDegreesFromBitrate(bitrate), false, frontPaint);

        // Place each label outside the arc at the angle matching its value
        for (int i = 0; i < labels.size(); i++){
            float angle = (float)getAngleInDegreesFromBitrate(labels.get(i).getValue());

            // Subtracting the cosine and sine of the angle plus 180 equals adding those of the
            // angle itself. Each label therefore lies in the clockwise direction where the front
            // arc ends for that value. With the default start of 90 and a sweep of 135, that
            // direction is 225 degrees, to the upper left. Labels are centred horizontally on x,
            // and y is the text baseline.
            double x = bounds.centerX() - (radius + labelMargin) * Math.cos(Math.toRadians(startAngle + angle + 180));
            double y = bounds.centerY() - (radius + labelMargin) * Math.sin(Math.toRadians(startAngle + angle + 180));
            canvas.drawText(labels.get(i).getKey(), (float)x, (float)y, labelPaint);
        }
    }

    private double squareRoot(double number) {
        return Math.sqrt(number);
    }


    /**
     * Stores the value and redraws; the front arc's sweep is derived from it at draw time.
     */
    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
        invalidate();
    }


    private void removeAllLabels() {
        labels.clear();
    }

    public void addLabel(String label, double value) {
        labels.add(new AbstractMap.SimpleEntry<>(label, value));
    }

    /**
     * Returns 0 for zero or negative values, and otherwise 360 * arcMaxCompletion * sqrt(bitrate /
     * maximumBitrate). With the defaults, 75 of 300 gives sqrt(0.25) = 0.5, so 135 degrees; 300
     * gives the full 270.
     */
    private double getAngleInDegreesFromBitrate(double bitrate){

        if (bitrate <= 0) {
            return 0;
        }

        double completionDegrees = (360 * arcMaxCompletion);

        double normalizedValue = squareRoot(bitrate/maximumBitrate);
        return  completionDegrees * normalizedValue;
    }

    /**
     * Empties the front arc but keeps the labels, whereas clear also removes them.
     */
    public void reset() {
        setBitrate(0);
    }

    public void clear() {
        setBitrate(0);
        removeAllLabels();
    }

    private void goSmoothlyToZero() {
        final double decrementFactor = this.bitrate / 5.0;
        final Runnable progressor = new Runnable() {

            @Override
            public void run() {
                setBitrate(QSRadialBitrateView.this.bitrate - decrementFactor);
                Log.d("QSRadialJauge", "goSmoothlyToZero2 : bitrate = " + QSRadialBitrateView.this.bitrate);

                if (isCurrentlyGoingToZero && QSRadialBitrateView.this.bitrate > 0) {
                    handler.postDelayed(this, 20);
                } else {
                    isCurrentlyGoingToZero = false;
                    handler.removeCallbacksAndMessages(null);
                }
            }

        };

        if (this.bitrate <= 0) {
            return; // already at zero
        }

        if (isCurrentlyGoingToZero && this.bitrate > 0) {
            handler.postDelayed(progressor, 20);
        }
    }

    /**
     * Replaces all labels. Each text is the plain decimal integer, and its position comes from the
     * value converted through QSBitrate into the current unit. No redraw is requested.
     */
    public void addLabels(int[] values) {
        removeAllLabels();
        for (int value : values) {
            addLabel(String.format("%d", value), new QSBitrate(value, unit).intoUnit(unit));
        }
    }

    public QSBitrateUnit getUnit() {
        return unit;
    }

    /**
     * Only affects labels built by a later addLabels call.
     */
    public void setUnit(QSBitrateUnit unit) {
        this.unit = unit;
    }

    public double getMaximumBitrate() {
        return maximumBitrate;
    }

    /**
     * Rescales the arc and the label angles on the next redraw, which this does not request.
     */
    public void setMaximumBitrate(double maximumBitrate) {
        this.maximumBitrate = maximumBitrate;
    }

    public float getArcMaxCompletion() {
        return arcMaxCompletion;
    }

    public void setArcMaxCompletion(float arcMaxCompletion) {
        this.arcMaxCompletion = arcMaxCompletion;
    }

    public int getBackArcColor() {
        return backArcColor;
    }

    public void setBackArcColor(int backArcColor) {
        this.backArcColor = backArcColor;
        backPaint.setColor(backArcColor);

        invalidate();
    }

    public int getFrontArcStartColor() {
        return frontArcStartColor;
    }

    public void setFrontArcStartColor(int frontArcStartColor) {
        this.frontArcStartColor = frontArcStartColor;
        frontPaint.setColor(frontArcStartColor);
        invalidate();
    }

    public int getFrontArcEndColor() {
        return frontArcEndColor;
    }

    public int getBacklineWidth() {
        return backlineWidth;
    }

    public void setBacklineWidth(int backlineWidth) {
        this.backlineWidth = backlineWidth;
        backPaint.setStrokeWidth(backlineWidth);
        invalidate();
    }

    public int getFrontlineWidth() {
        return frontlineWidth;
    }

    public void setFrontlineWidth(int frontlineWidth) {
        this.frontlineWidth = frontlineWidth;
        frontPaint.setStrokeWidth(frontlineWidth);
        invalidate();
    }

    public int getLabelMargin() {
        return labelMargin;
    }

    /**
     * radius keeps the old margin until the next size change, while onDraw uses the new one right
     * away.
     */
    public void setLabelMargin(int labelMargin) {
        this.labelMargin = labelMargin;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
        labelPaint.setTextSize(labelSize);
        invalidate();
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        labelPaint.setColor(labelColor);
        invalidate();
    }

    public float getStartAngle() {
        return startAngle;
    }

    /**
     * Does not redraw; both arcs and all labels move on the next draw.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }
}

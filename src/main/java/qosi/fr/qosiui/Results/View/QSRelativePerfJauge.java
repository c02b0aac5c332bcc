/*
 * Draws a horizontal gauge for a signed percentage inside a ConstraintLayout, using children
 * inflated from a layout resource. Setup in init inflates the children, sets the outer guidelines,
 * gives both bar views their drawables and a density-scaled height. setPercent then shows the
 * positive or the negative bar and its label, hides the other pair, and moves the right or the
 * left guideline away from the centre in proportion to the value. The colour setters tint those
 * children afterwards, so they only work once init has run, which every constructor does.
 */
package qosi.fr.qosiui.Results.View;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import qosi.fr.qosiui.R;

public class QSRelativePerfJauge extends ConstraintLayout {
    /**
     * Fraction of the width that stands for zero, and also the span given to each side, so a value
     * of p percent moves a guideline to 0.5 + p * 0.005.
     */
    private final static float DEFAULT_WIDTH_PERCENT = 0.5f;
    /**
     * Bar height in dp; init multiplies it by the screen density to get pixels.
     */
    private final static int DEFAULT_PROGRESSBAR_HEIGHT = 30;
    /**
     * Set to this in init, so every findViewById below searches this view's own inflated children.
     */
    View rootView;
    LayoutInflater mInflater;
    /**
     * Screen density taken from the default display, kept at 1 when the reported value is not
     * positive so the bar height never becomes 0 pixels.
     */
    float logicalDensity = 1f;

    public QSRelativePerfJauge(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public QSRelativePerfJauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public QSRelativePerfJauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * Called from every constructor after the inflater is set, because it needs mInflater and the
     * inflated children before any setter can work.
     */
    public void init(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        logicalDensity = metrics.density;
        if (logicalDensity <= 0) {
            logicalDensity = 1f;
        }

        // attachToRoot is true, so the layout's children become direct children of this view and
        // the ConstraintSet and findViewById calls below can reach them.
        mInflater.inflate(R.layout.graphical_relative_perf_layout, this,  true);

        rootView = this;

        ConstraintSet constraintSet = new ConstraintSet();

        // The clone has to come after inflation so that it copies the constraints of the children
        // just added.
        constraintSet.clone(this);

        constraintSet.setGuidelinePercent(R.id.left_guideline, 0.05f);
        constraintSet.setGuidelinePercent(R.id.right_guideline, 0.95f);

        // The transition must start before applyTo for the guideline change to be animated; the
        // framework TransitionManager only exists from API 19, so older devices get the change
        // with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(this);
        }

        constraintSet.applyTo(this);


        rootView.findViewById(R.id.positive_percentage_view).setBackgroundResource(R.drawable.graphical_perf_right_side);
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.positive_percentage_view).getLayoutParams();
        // For example, a density of 2 gives 30 * 2 = 60 pixels.
        constraintLayoutParams.height = (int) (DEFAULT_PROGRESSBAR_HEIGHT * logicalDensity);

        rootView.findViewById(R.id.positive_percentage_view).setLayoutParams(constraintLayoutParams);

        rootView.findViewById(R.id.negative_percentage_view).setBackgroundResource(R.drawable.graphical_perf_left_side);
        constraintLayoutParams = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.negative_percentage_view).getLayoutParams();
        constraintLayoutParams.height = (int) (DEFAULT_PROGRESSBAR_HEIGHT * logicalDensity);
        rootView.findViewById(R.id.negative_percentage_view).setLayoutParams(constraintLayoutParams);
    }

    /**
     * Zero counts as positive and shows "+0%". A value of 40 shows "+40%" and moves the right
     * guideline to 0.5 + 40 * 0.005 = 0.7; -40 shows "-40%" and moves the left guideline to 0.3.
     */
    public void setPercent(float percent) {
        if (percent >= 0) {
            rootView.findViewById(R.id.negative_percentage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.negative_percentage_textview).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.positive_percentage_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.positive_percentage_textview).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.positive_percentage_textview)).setText(String.format("+%.0f%%", percent));
            // At 100 or more the label still updates but the right guideline keeps its current
            // position, which is 0.95 after init.
            if (percent < 100) {
                ((Guideline) rootView.findViewById(R.id.right_guideline)).setGuidelinePercent(DEFAULT_WIDTH_PERCENT + percent * (DEFAULT_WIDTH_PERCENT/100));
            }
        } else if (percent < 0) {
            rootView.findViewById(R.id.positive_percentage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.positive_percentage_textview).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.negative_percentage_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.negative_percentage_textview).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.negative_percentage_textview)).setText(String.format("%.0f%%", percent));
            // At -100 or less the left guideline keeps its current position, which is 0.05 after
            // init.
            if (percent > -100) {
                ((Guideline) rootView.findViewById(R.id.left_guideline)).setGuidelinePercent(DEFAULT_WIDTH_PERCENT + percent * (DEFAULT_WIDTH_PERCENT/100));
            }
        }
        // postInvalidate only asks for a redraw and can be called from a non-UI thread.
        rootView.postInvalidate();
    }

    public void setPositiveColor(int color) {
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours with the given one.
        rootView.findViewById(R.id.positive_percentage_view).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setNegativeColor(int color) {
        rootView.findViewById(R.id.negative_percentage_view).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Tints the background of the inflated child with id root_view instead of setting this view's
     * own background, and does not call the superclass.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootView.findViewById(R.id.root_view).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setPositiveTextColor(int color) {
        ((TextView)rootView.findViewById(R.id.positive_percentage_textview)).setTextColor(color);
    }

    public void setNegativeTextColor(int color) {
        ((TextView)rootView.findViewById(R.id.negative_percentage_textview)).setTextColor(color);
    }

    private void reset() {
    }

    private void setCustomHeight(int customHeight) {
    }

    /**
     * Returns this gauge itself, not the top of the window's view hierarchy as View.getRootView
     * normally does.
     */
    @Override
    public View getRootView() {
        return rootView;
    }
}

/*
 * Draws a horizontal scenario timeline: a line with one dot per step boundary, shifted so that the
 * current position (step plus the fraction of the step done) sits at the view's horizontal centre.
 * The constructors set sizes and colours and then call init, which copies them into four Paint
 * objects. onSizeChanged records the view size that onDraw centres on. Left of the centre the line
 * and dots use the complete colour, right of it the remaining colour. The setters store step data
 * and request a new layout pass.
 */
package fr.sylevel.g5markPro.viewComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import fr.sylevel.g5markPro.R;

import java.util.ArrayList;

/**
 ***** Custom view displaying scenario timeline and its progress.
 */
@SuppressWarnings({"WeakerAccess", "MagicNumber"})
public class P5GMScenarioTimelineView extends View {
	
	// Constants falling back to default values
	
	private final static int	COMPLETE_COLOR_DEFAULT	= 0xFFFF0000;
	private final static int	REMAINING_COLOR_DEFAULT	= 0xFF888888;
	// Fallbacks used only by the attribute constructor when the layout omits an attribute; the
	// single-argument constructor keeps the field initialisers below instead.
	private final static int	STEP_COUNT_DEFAULT		= 2;
	private final static float	STEP_CIRCLE_RADIUS_DEFAULT	= 15f;
	private final static float	STEP_LINE_WIDTH_DEFAULT	= 10f;
	private final static float	STEP_WIDTH_DEFAULT		= 150f;
	
	// Attributes with default values
	
	private int		stepCount		= 3;
	// Horizontal distance in pixels between two consecutive step dots; onDraw shifts the line left
	// by this much per completed step.
	private float	stepWidth		= 50;
	private float	stepCircleRadius	= 5;
	private float	stepLineWidth	= 2;
	private int		completeColor	= COMPLETE_COLOR_DEFAULT;
	private int		remainingColor	= REMAINING_COLOR_DEFAULT;
	private Paint	remainingLinePaint	= null;
	private Paint	completeLinePaint	= null;
	private Paint	completeCirclePaint	= null;
	private Paint	remainingCirclePaint= null;
	// Index of the current step; together with stepProgress, a fraction where 0 to 1 stands for 0
	// to 100 percent, it sets how far the timeline is shifted left.
	private int		step			= 0;
	private float	stepProgress	= 0;
	
	// Last size reported by onSizeChanged; both stay 0 until the first layout, so a draw before
	// that centres on x = 0.
	private int totalHeight = 0;
	private int totalWidth = 0;
	
	/**
	 ===== Constructor.
	 * @param context Context passed to super build.
	 */
	public P5GMScenarioTimelineView(Context context) {
		super(context);
		
		// Both colours replace the field defaults: the complete colour is read from the theme
		// attribute mPrimaryColorDark, the remaining colour from a colour resource.
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.mPrimaryColorDark, typedValue, true);
		completeColor = typedValue.data;
		remainingColor = ContextCompat.getColor(context, R.color.dark_grey);
		
		// Must run last, because each Paint copies the colour and stroke width when it is created;
		// changing those fields afterwards would not reach the paints.
		init();
	}
	
	/**
	 ===== Constructor.
	 * @param context Context passed to super build.
	 * @param attrs   Attributes caught from the inflating.
	 */
	public P5GMScenarioTimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads step count, spacing, line width and radius from the layout attributes; the
		// TypedArray is recycled once they are read.
		TypedArray typedArray = getContext().obtainStyledAttributes(
				attrs, R.styleable.P5GMScenarioTimelineView);
		stepCount		= typedArray.getInt		(R.styleable.P5GMScenarioTimelineView_stepCount, STEP_COUNT_DEFAULT		);
		stepWidth		= typedArray.getFloat	(R.styleable.P5GMScenarioTimelineView_stepWidth, STEP_WIDTH_DEFAULT		);
		stepLineWidth	= typedArray.getFloat	(R.styleable.P5GMScenarioTimelineView_stepLineWidth, STEP_LINE_WIDTH_DEFAULT	);
		stepCircleRadius= typedArray.getFloat	(R.styleable.P5GMScenarioTimelineView_stepCircleRadius, STEP_CIRCLE_RADIUS_DEFAULT);
		typedArray.recycle();
		
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.mPrimaryColorDark, typedValue, true);
		completeColor = typedValue.data;
		remainingColor = ContextCompat.getColor(context, R.color.dark_grey);
		
		init();
	}
	
	@Override
	public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
		super.addChildrenForAccessibility(childrenForAccessibility);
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
		if (stepCount<1) return;
		
		// Worked example: width 400, stepWidth 150, step 1 and progress 0.5 give start = 200 - 225
		// = -25, so the current position lands at x = 200. totalWidth / 2 is integer division.
		float drawingStartX = (totalWidth /2) -stepWidth*(step + stepProgress);
		float drawingStartY = totalHeight /2;
		
		float middleX = totalWidth /2;
		// The completed part runs from the first dot to the centre, the remaining part from the
		// centre to the last dot at start + stepWidth * stepCount, which is 275 in the example
		// above with stepCount 2.
		canvas.drawLine(drawingStartX, drawingStartY, middleX, drawingStartY, completeLinePaint);
		canvas.drawLine(middleX, drawingStartY,
				drawingStartX + stepWidth *stepCount, drawingStartY,
				remainingLinePaint);
		
		float x;
		// stepCount + 1 dots, one at each step boundary including both ends.
		for (int stepCountCounter = 0; stepCountCounter < stepCount + 1; stepCountCounter++) {
			x = drawingStartX + stepWidth*stepCountCounter;
			// A dot up to a quarter radius right of the centre still counts as complete, so the
			// current step's dot, which sits exactly on the centre when progress is 0, takes the
			// complete colour. In the example, the dots at -25 and 125 are complete and the one at
			// 275 is remaining.
			if (x <= middleX + stepCircleRadius /4) {
				canvas.drawCircle(x, drawingStartY, stepCircleRadius, completeCirclePaint);
			} else {
				canvas.drawCircle(x, drawingStartY, stepCircleRadius, remainingCirclePaint);
			}
		}
	}
	
	/**
	 ===== Create the paints used to draw the timeline.
	 */
	private void init() {
		completeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		completeLinePaint.setStyle(Paint.Style.FILL);
		completeLinePaint.setColor(completeColor);
		completeLinePaint.setStrokeWidth(stepLineWidth);
		
		remainingLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		remainingLinePaint.setStyle(Paint.Style.FILL);
		remainingLinePaint.setColor(remainingColor);
		remainingLinePaint.setStrokeWidth(stepLineWidth);
		
		completeCirclePaint= new Paint(Paint.ANTI_ALIAS_FLAG);
		completeCirclePaint.setStyle(Paint.Style.FILL);
		completeCirclePaint.setColor(completeColor);
		
		remainingCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		remainingCirclePaint.setStyle(Paint.Style.FILL);
		remainingCirclePaint.setColor(remainingColor);
	}
	
	/**
	 ===== Set the number of steps of the scenario.
	 * @param stepCount number of steps
	 */
	public void setStepCount(int stepCount) {
		// Takes effect at the next draw; a value below 1 makes onDraw draw nothing.
		this.stepCount = stepCount;
		requestLayout();
	}
	
	/**
	 ===== Set the index of the current step.
	 * @param step the index of the current step
	 */
	public void setStep(int step) {
		this.step = step;
		// Moving to a new step restarts its progress at 0.
		this.stepProgress = 0;
		requestLayout();
	}
	
	/**
	 ===== Set the progression state of the current step.
	 * @param percentage the progression state of the current step, from 0 to 100
	 */
	public void setStepProgress(float percentage) {
		// Converts percent to a fraction: 50 becomes 0.5, which shifts the timeline by half a
		// stepWidth.
		this.stepProgress = percentage / 100;
		requestLayout();
	}
}

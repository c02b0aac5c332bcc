package fr.sylevel.g5markPro.viewComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures itself to its full content height instead of scrolling.
 */
public class NonScrollListView extends ListView {
	
	/**
	 * Constructor.
	 * @param context {@link Context}
	 */
	public NonScrollListView(Context context) {
		super(context);
	}
	
	/**
	 * The view constructor.
	 * @param context
	 * @param attrs
	 */
	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The view constructor.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Measures the list at the height of all its rows, so it never needs to scroll when placed
	 * inside a scrolling parent.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest size a MeasureSpec can hold, so every row is measured
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MeasureSpec keeps the mode in the top two bits, so shifting right by two gives the
		// largest size the spec can carry.
		super.onMeasure(widthMeasureSpec, expandSpec);
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		// Pins the layout height to the full measured height, so the parent lays out the whole
		// list.
		params.height = getMeasuredHeight();
	}
}

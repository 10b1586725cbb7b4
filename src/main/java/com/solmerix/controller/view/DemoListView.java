/*
 * A ListView that measures itself tall enough to show every row, instead of scrolling within a
 * fixed height.
 */
package com.solmerix.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DemoListView extends ListView {

	public DemoListView(Context context) {
		super(context);
	}

	public DemoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode
		// bits; AT_MOST lets the rows decide the height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

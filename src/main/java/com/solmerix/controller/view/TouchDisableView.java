/*
 * Holds one child and makes it fill the whole of this view. onInterceptTouchEvent returns the
 * intercepting flag, so while it is true, touches are handled here and do not reach the child.
 */
package com.solmerix.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class TouchDisableView extends ViewGroup {
	
	private View childView;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//是否由当前类截断touch事件
		return intercepting;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (childView != null) {
			// Layout coordinates are relative to this view, so the child spans 0..width and
			// 0..height.
			childView.layout(0, 0, r-l, b-t);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// getDefaultSize returns 0 for an UNSPECIFIED spec and the spec's size otherwise.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		// Passing the measured size as the child dimension yields an EXACTLY spec, so the child is
		// forced to this view's size.
		int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		
		if (childView != null) {
			childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}
	/** The child added, from the layout or by code, is the one this view wraps. */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Only the latest added child is kept; earlier children stay in the group but are not
		// measured or laid out here.
		childView = child;
	}
	private boolean intercepting = false;
	public TouchDisableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

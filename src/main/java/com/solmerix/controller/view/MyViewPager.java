/*
 * Sizes the pager so its height follows its pages' aspect ratio scaled to the full screen width,
 * and offers a px-to-dp helper. onMeasure measures every child first and then hands the computed
 * height to ViewPager as an exact size.
 */
package com.solmerix.controller.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import unnamed.Logger;

/**
 * 自适应大小的viewpager
 *
 */
public class MyViewPager extends ViewPager {

	
	public MyViewPager(Context context) {
		super(context);
	}
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 根据屏幕像素密度，将px转化为dp
	 */
	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		Logger.info("xxxxxxxxxxxx"+px / scale + 0.5f);
		// Adding 0.5 before the int cast rounds to the nearest value: 300 px at density 2.0 gives
		// 150.5, which becomes 150.
		return (int) (px / scale + 0.5f);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//获取屏幕宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;
		Logger.info("windowWidth==="+windowWidth);
		//获取屏幕高度
		int windowHeight = dm.heightPixels;
		Logger.info("windowHeight==="+windowHeight);
		int max=0;//最宽的childView
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			//通知child测量自己
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));//自己根据自己的子View测量自己
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			Logger.info("图片的宽===="+childWidth);
			Logger.info("图片的高===="+childHeight);
			//按屏幕宽度等比计算高度
			if (childWidth > 0) {
				// Keeps the child's width-to-height ratio at screen width, e.g. screen 1080 wide
				// and child 540x300 gives 1080*300/540 = 600; each child overwrites the result, so
				// the last child with a positive width decides. With no such child the screen
				// height is kept.
				windowHeight = windowWidth*childHeight/childWidth;
			}
			Logger.info("windowHeightxxxxx==="+windowHeight);
			if (childWidth > max) {
				max = childWidth;
			}
		}

		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(windowHeight, MeasureSpec.EXACTLY));//强制规范自己此次测量获取到的size
	}

}

/*
 * Bare View subclass that can be inflated from layout XML and adds no drawing of its own.
 */
package com.solmerix.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TemperatureView extends View {

	public TemperatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}

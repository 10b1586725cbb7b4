package com.solmerix.controller.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchDisableViewTest {
	@Test
	public void theChildFillsTheViewAndAnEmptyOneStillMeasures() {
		Context context = RuntimeEnvironment.getApplication();
		int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), height = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
		TouchDisableView wrapper = new TouchDisableView(context, null);
		View child = new View(context);
		wrapper.addView(child);
		wrapper.measure(width, height);
		wrapper.layout(0, 0, 200, 100);
		assertEquals(200, child.getWidth());
		assertEquals(100, child.getHeight());

		TouchDisableView empty = new TouchDisableView(context, null);
		empty.measure(width, height);
		empty.layout(0, 0, 200, 100);
	}
}

package com.solmerix.controller.ui;

import static com.solmerix.controller.ui.FunctionPlug.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PirActivityTest {
	private FunctionPlug link;

	@Before
	public void setUp() throws Exception {
		link = new FunctionPlug();
	}

	@After
	public void tearDown() {
		link.close();
	}

	@Test
	public void lastMotionChartAndPushSetting() {
		link.plug.pirPush = 0;
		link.plug.motion();
		long last = link.plug.motions.get(0) * 1000;
		FunctionPlug.onTop(PirActivity.class);
		PirActivity screen = Robolectric.buildActivity(PirActivity.class, new Intent().putExtra("selectPositon", -1)).setup().get();
		TextView time = screen.findViewById(R.id.pir_time);
		waitFor("last motion", () -> time.getText().toString().equals(new SimpleDateFormat(" HH:mm:ss").format(new Date(last))));
		waitFor("chart", () -> ((GridView) screen.findViewById(R.id.pir_achart)).getAdapter() != null);
		assertEquals(24, ((GridView) screen.findViewById(R.id.pir_achart)).getAdapter().getCount());

		ToggleButton push = screen.findViewById(R.id.pir_toggle);
		assertEquals(false, push.isChecked());
		push.setPressed(true);
		push.performClick();
		waitFor("push on", () -> link.plug.pirPush == 1 && MainActivity.mDeviceBean.getPirPush() == 1);
		push.performClick();
		waitFor("push off", () -> link.plug.pirPush == 0);
	}

	@Test
	public void eventHistoryIsPagedByTwenty() {
		for (int i = 0; i < 40; i++) {
			link.plug.motions.add(System.currentTimeMillis() / 1000 - 40 + i);
		}
		PirDetailsActivity screen = Robolectric.buildActivity(PirDetailsActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.pirdetails_lv);
		waitFor("first page", () -> list.getAdapter().getCount() >= 21);
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("second page", () -> list.getAdapter().getCount() == 41);
	}
}

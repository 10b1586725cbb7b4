package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static unnamed.PlugTestSupport.tap;
import static unnamed.PlugTestSupport.waitFor;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DeviceBean;
import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PirActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void lastMotionChartAndPushSetting() {
		link.plug.pirPush = 0;
		link.plug.motion();
		long last = link.plug.motions.get(0) * 1000;
		PlugTestSupport.onTop(PirActivity.class);
		PirActivity screen = Robolectric.buildActivity(PirActivity.class, new Intent().putExtra("selectPositon", -1)).setup().get();
		TextView time = screen.findViewById(R.id.pir_time);
		waitFor("last motion", () -> time.getText().toString().equals(new SimpleDateFormat(" HH:mm:ss").format(new Date(last))));
		waitFor("chart", () -> ((GridView) screen.findViewById(R.id.pir_achart)).getAdapter() != null);
		assertEquals(24, ((GridView) screen.findViewById(R.id.pir_achart)).getAdapter().getCount());

		ToggleButton push = screen.findViewById(R.id.pir_toggle);
		assertEquals(false, push.isChecked());
		tap(push);
		waitFor("push on", () -> link.plug.pirPush == 1 && MainActivity.mDeviceBean.getPirPush() == 1);
		tap(push);
		waitFor("push off", () -> link.plug.pirPush == 0);
	}

	/** The event list of the details screen, with that many motion events of the last minute on the plug. */
	private ListView history(int events) {
		for (int i = 0; i < events; i++) {
			link.plug.motions.add(System.currentTimeMillis() / 1000 - events + i);
		}
		PirDetailsActivity screen = Robolectric.buildActivity(PirDetailsActivity.class).setup().get();
		return screen.findViewById(R.id.pirdetails_lv);
	}

	@Test
	public void theDetailsOpenedByTheNotificationOverAnotherScreenGiveItsRepliesBackWhenClosed() {
		ActivityController<DeviceSettingActivity> below = Robolectric.buildActivity(DeviceSettingActivity.class).setup();
		Button led = below.get().findViewById(R.id.devsetting_btn_led);
		waitFor("LED state", () -> "关闭指示灯".equals(led.getText().toString()));
		below.pause();
		ActivityController<PirDetailsActivity> details = Robolectric.buildActivity(PirDetailsActivity.class).setup();
		details.pause();
		below.resume();
		details.stop().destroy();
		led.performClick();
		waitFor("LED off", () -> "开启指示灯".equals(led.getText().toString()));
	}

	@Test
	public void theMotionNotificationOfAPlugThatIsNotSelectedListsThatPlugsEvents() {
		String name = MainActivity.mDeviceBean.getDevName();
		MainActivity.mDeviceBean = new DeviceBean("客厅插座", "12345678", null, "87654321", -1);
		MainActivity.mDeviceBeans.add(0, MainActivity.mDeviceBean);
		link.plug.motions.add(System.currentTimeMillis() / 1000);
		PirDetailsActivity screen = Robolectric.buildActivity(PirDetailsActivity.class, new Intent().putExtra("selectPositon", 1)).setup().get();
		ListView list = screen.findViewById(R.id.pirdetails_lv);
		waitFor("the plug's event", () -> list.getAdapter().getCount() == 2);
		assertEquals("(" + name + ")", ((TextView) screen.findViewById(R.id.actionbar_devname)).getText().toString());
	}

	@Test
	public void eventHistoryIsPagedByTwenty() {
		ListView list = history(40);
		waitFor("first page", () -> list.getAdapter().getCount() >= 21);
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("second page", () -> list.getAdapter().getCount() == 41);
	}

	@Test
	public void eventHistoryLoadsTheShortLastPageAndStops() {
		ListView list = history(30);
		for (int rows : new int[] {21, 31}) {
			waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows);
			list.setSelection(rows - 1);
		}
		waitFor(() -> false, 500);
		assertEquals(31, list.getAdapter().getCount());
		synchronized (link.plug) {
			assertEquals(2, link.plug.log.stream().filter(l -> l.contains(" cmd 136 ")).count());
		}
	}
}

package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.giveBack;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.open;
import static unnamed.PlugTestSupport.popup;
import static unnamed.PlugTestSupport.waitFor;

import android.content.Intent;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.DeviceListenerManager;
import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SwitchDelayActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void setADelayOnThenDeleteIt() {
		ActivityController<SwitchDelayActivity> controller = Robolectric.buildActivity(SwitchDelayActivity.class).setup();
		SwitchDelayActivity screen = controller.get();
		TextView status = screen.findViewById(R.id.delay_status), time = screen.findViewById(R.id.delay_time);
		waitFor("no delay", () -> status.getText().toString().equals("--"));

		screen.findViewById(R.id.delay_ibmodify).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ModifyDelayActivity modify = Robolectric.buildActivity(ModifyDelayActivity.class, intent).setup().get();
		((WheelView) modify.findViewById(R.id.modifydelay_hour)).setCurrentItem(1);
		((WheelView) modify.findViewById(R.id.modifydelay_min)).setCurrentItem(30);
		modify.findViewById(R.id.modifydelay_switch).performClick();
		modify.findViewById(R.id.modifydelay_start).performClick();
		waitFor("delay set", modify::isFinishing);
		assertEquals(1, link.plug.delayType);
		long left = link.plug.delayEnd - System.currentTimeMillis() / 1000;
		assertTrue("seconds left " + left, left > 5390 && left <= 5400);

		controller.pause().resume();
		waitFor("delay shown", () -> status.getText().toString().equals("ON/开启"));
		assertTrue(time.getText().toString(), time.getText().toString().startsWith("01时29分") || time.getText().toString().startsWith("01时30分"));
		// the editor opens on the time left
		screen.findViewById(R.id.delay_ibmodify).performClick();
		ModifyDelayActivity again = open(controller, ModifyDelayActivity.class);
		int minutes = 60 * ((WheelView) again.findViewById(R.id.modifydelay_hour)).getCurrentItem()
				+ ((WheelView) again.findViewById(R.id.modifydelay_min)).getCurrentItem();
		assertTrue("minutes " + minutes, minutes == 89 || minutes == 90);
		again.finish();
		controller.resume();

		screen.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout2).performClick();
		inDialog(R.id.delay_del_confirm).performClick();
		waitFor("deleted", () -> status.getText().toString().equals("--"));
		assertEquals(2, link.plug.delayType);
	}

	@Test
	public void theEditorsOfflineDialogLeadsBackPastThisScreen() {
		ActivityController<SwitchDelayActivity> controller = Robolectric.buildActivity(SwitchDelayActivity.class).setup();
		SwitchDelayActivity screen = controller.get();
		screen.findViewById(R.id.delay_ibmodify).performClick();
		ModifyDelayActivity modify = open(controller, ModifyDelayActivity.class);
		// the main screen passes on the plug going offline, as it does for whatever screen is open
		DeviceListenerManager.getInstance().getDeviceListener().devReadOffLine(link.plug.id);
		waitFor(() -> false, 300);
		inDialog(R.id.back_main_sucface).performClick();
		giveBack(controller, modify);
		assertTrue(screen.isFinishing());
		assertEquals(100, shadowOf(screen).getResultCode());
	}
}

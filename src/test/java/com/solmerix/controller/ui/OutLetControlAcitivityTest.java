package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PlugTestSupport.waitFor;

import android.widget.TextView;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OutLetControlAcitivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	private static String text(OutLetControlAcitivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void switchShowsThePlugStateAndToggles() {
		OutLetControlAcitivity screen = Robolectric.buildActivity(OutLetControlAcitivity.class).setup().get();
		waitFor("state", () -> text(screen, R.id.outlet_text).equals("关闭/OFF"));
		screen.findViewById(R.id.outlet_status).performClick();
		waitFor("switched on", () -> text(screen, R.id.outlet_text).equals("开启/ON"));
		assertEquals(1, link.plug.outlet);
		assertEquals(1, MainActivity.mDeviceBean.getOutletSwitch());
	}

	/** Midnight, days from today, as the screen prints it. */
	private static String midnight(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void nextOnAndOffTimesComeFromRepeatDaysAndTheDelay() {
		// daily on at 00:00 (already past today), off at 00:00 on Saturdays only
		link.plug.timers = new byte[] {1, (byte) 0xFF, 1, 0, 0, 0, 0, 0, 1, (byte) 0xC0, 0, 0, 0, 1, 0, 0};
		OutLetControlAcitivity screen = Robolectric.buildActivity(OutLetControlAcitivity.class).setup().get();
		int toSaturday = (Calendar.SATURDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7 + 1;
		waitFor("timer lines", () -> text(screen, R.id.outlet_timer_valid1).equals(midnight(1) + "将开启"));
		assertEquals(midnight(toSaturday) + "将关闭", text(screen, R.id.outlet_timer_valid2));

		link.plug.timers = new byte[0];
		link.plug.delayType = 0;
		link.plug.delayEnd = System.currentTimeMillis() / 1000 + 3600;
		long expected = System.currentTimeMillis() + 3600 * 1000L;
		MainActivity.mDeviceBean.setTimers(null);
		OutLetControlAcitivity delayed = Robolectric.buildActivity(OutLetControlAcitivity.class).setup().get();
		waitFor("delay line", () -> text(delayed, R.id.outlet_timer_valid2).endsWith("将关闭"));
		assertEquals("未设置定时(开)/延时(开)任务", text(delayed, R.id.outlet_timer_valid1));
		String off = text(delayed, R.id.outlet_timer_valid2);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
		assertTrue(off, off.equals(format.format(expected) + "将关闭") || off.equals(format.format(expected - 1000) + "将关闭")
				|| off.equals(format.format(expected + 1000) + "将关闭"));
	}
}

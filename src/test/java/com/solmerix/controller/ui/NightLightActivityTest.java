package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.PlugTestSupport.giveBack;
import static unnamed.PlugTestSupport.open;
import static unnamed.PlugTestSupport.spin;
import static unnamed.PlugTestSupport.tap;
import static unnamed.PlugTestSupport.waitFor;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NightLightActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void switchModesAndSettingsReachThePlug() {
		ActivityController<NightLightActivity> screen = Robolectric.buildActivity(NightLightActivity.class).setup();
		NightLightActivity night = screen.get();
		TextView smartText = night.findViewById(R.id.nightlight_text1);
		waitFor("tasks 10 and 11", () -> smartText.getText().toString().contains("60秒"));
		assertEquals("当环境亮度降低到1级且感应到有人经过会自动点亮，人走后60秒关闭。", smartText.getText().toString());

		night.findViewById(R.id.nightlight_status).performClick();
		waitFor("the light to go on", () -> link.plug.nightLight == 1);

		ToggleButton smart = night.findViewById(R.id.capacity_nightLight);
		ToggleButton auto = night.findViewById(R.id.auto_nightLight);
		tap(smart);
		waitFor("smart mode", () -> link.task(10).getRepeat() == 1);
		assertEquals(1, link.task(10).getLinkCondition().getLevel());
		tap(auto);
		waitFor("auto mode", () -> link.task(11).getRepeat() == 1 && link.task(12).getRepeat() == 1 && link.task(10).getRepeat() == 0);
		assertFalse(smart.isChecked());

		night.findViewById(R.id.actionbar_set).performClick();
		LightSetActivity settings = open(screen, LightSetActivity.class);
		settings.findViewById(R.id.lightset_rd_2).performClick();
		spin((WheelView) settings.findViewById(R.id.lightset_sec), 30);
		settings.findViewById(R.id.lightset_btn).performClick();
		waitFor("the three tasks", settings::isFinishing);
		giveBack(screen, settings);

		LinkageTask on = link.task(11), off = link.task(12), motion = link.task(10);
		LinkCondition dark = on.getLinkCondition(), bright = off.getLinkCondition();
		assertEquals(Arrays.asList(1, 2, 3, 1, 1, 2), Arrays.asList(on.getRepeat(), dark.getMinute(), dark.getWeekday(),
				off.getRepeat(), bright.getMinute(), bright.getWeekday()));
		assertEquals(0, motion.getRepeat());
		assertEquals(90, motion.getLinkActions().get(0).getNightLight().getDelaySeconds());
	}

	@Test
	public void theAutoNightLightShowsTheSameLevelAsTheSmartOne() {
		link.plug.tasks[11][1] = 1; // the auto night light is on, at the factory level 2
		NightLightActivity night = Robolectric.buildActivity(NightLightActivity.class).setup().get();
		TextView autoText = night.findViewById(R.id.nightlight_text2);
		waitFor("task 11", () -> ((ToggleButton) night.findViewById(R.id.auto_nightLight)).isChecked());
		assertEquals("开启自动小夜灯，当环境亮度降低到1级时会自动开启小夜灯。", autoText.getText().toString());
	}
}

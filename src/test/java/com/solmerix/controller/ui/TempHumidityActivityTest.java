package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static unnamed.PlugTestSupport.waitFor;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.ByteUtils;
import unnamed.PlugTestSupport;
import unnamed.Sample;
import unnamed.ToolUtils;

@RunWith(RobolectricTestRunner.class)
public class TempHumidityActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void temperatureHumidityAndTheirHistory() {
		link.plug.temp = 31;
		link.plug.humidity = 62;
		PlugTestSupport.onTop(TempHumidityActivity.class);
		TempHumidityActivity screen = Robolectric.buildActivity(TempHumidityActivity.class).setup().get();
		waitFor("state", () -> ((TextView) screen.findViewById(R.id.temp_tempval)).getText().toString().equals("31"));
		assertEquals("62", ((TextView) screen.findViewById(R.id.temp_humidityval)).getText().toString());
		assertEquals(24, ((GridView) screen.findViewById(R.id.temp_achart)).getAdapter().getCount());
		screen.findViewById(R.id.temp_humidity_radio).performClick();
		assertEquals("过去24小时整点环境湿度统计", ((TextView) screen.findViewById(R.id.temp_bottom)).getText().toString());
	}

	@Test
	public void humidityTabKeepsHumidityWhenTheHistoryIsReadAgain() {
		Arrays.fill(link.plug.tempRecord, 31);
		Arrays.fill(link.plug.humRecord, 62);
		link.plug.temp = 31;
		link.plug.humidity = 62;
		PlugTestSupport.onTop(TempHumidityActivity.class);
		TempHumidityActivity screen = Robolectric.buildActivity(TempHumidityActivity.class).setup().get();
		GridView chart = screen.findViewById(R.id.temp_achart);
		waitFor("history", () -> ((Sample) chart.getAdapter().getItem(0)).getValue() == 31);
		screen.findViewById(R.id.temp_humidity_radio).performClick();
		ListAdapter shown = chart.getAdapter();
		screen.devReadOnline(link.plug.id); // back online: the history is read again
		waitFor("history again", () -> chart.getAdapter() != shown);
		assertEquals(62, ((Sample) chart.getAdapter().getItem(0)).getValue(), 0);
	}

	@Test
	public void brightnessLevelAndHistory() {
		link.plug.brightness = 4;
		PlugTestSupport.onTop(BrightnessActivity.class);
		BrightnessActivity screen = Robolectric.buildActivity(BrightnessActivity.class).setup().get();
		waitFor("level", () -> ((TextView) screen.findViewById(R.id.brightness_leval)).getText().toString().equals("4"));
		waitFor("chart", () -> ((GridView) screen.findViewById(R.id.brightness_achart)).getAdapter() != null);
		assertEquals(24, ((GridView) screen.findViewById(R.id.brightness_achart)).getAdapter().getCount());
		assertEquals(4, MainActivity.mDeviceBean.getBrightness());

		// the main screen reads the night light task (54 for task 11) while this screen is open
		link.plug.tasks[11][1] = 1;
		ToolUtils.sendToDevice(ToolUtils.buildPacket(54, ByteUtils.intToBytes(11, 1)), MainActivity.mDeviceBean, screen);
		waitFor("night light task", () -> ((ToggleButton) screen.findViewById(R.id.brightness_night_light)).isChecked());
	}
}

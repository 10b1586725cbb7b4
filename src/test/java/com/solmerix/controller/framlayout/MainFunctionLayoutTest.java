package com.solmerix.controller.framlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.AdBlockAcitivity;
import com.solmerix.controller.ui.ApSettingActivity;
import com.solmerix.controller.ui.BrightnessActivity;
import com.solmerix.controller.ui.ConnectManageActivity;
import com.solmerix.controller.ui.GuestWifiActivity;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.ui.OutLetControlAcitivity;
import com.solmerix.controller.ui.PirActivity;
import com.solmerix.controller.ui.TempHumidityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.DeviceBean;
import unnamed.TimerBean;

@RunWith(RobolectricTestRunner.class)
public class MainFunctionLayoutTest {

	@Test
	public void tilesAndGridOpenTheDeviceScreensAndTheSwitchTileShowsTheNextTimer() {
		DeviceBean device = new DeviceBean();
		device.setDevId("SOLMERIX-PLUG-0001");
		device.setDevName("客厅插座");
		device.setDevStatus(0);
		device.setDevValidate(1);
		device.setOutletSwitch(0);
		TimerBean daily = new TimerBean(); // on every day at 00:00, which has passed today
		daily.setType(1);
		daily.setRepeats(0xFF);
		daily.setStartSwitch(1);
		device.setTimers(new ArrayList<TimerBean>(Arrays.asList(daily)));
		MainActivity.mDeviceBeans = new ArrayList<DeviceBean>(Arrays.asList(device, new DeviceBean()));
		MainActivity.mDeviceBean = device;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MainFunctionLayout panel = new MainFunctionLayout(host);
		host.setContentView(panel);
		shadowOf(Looper.getMainLooper()).idle();

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		assertEquals(new SimpleDateFormat("MM-dd HH:mm:ss").format(tomorrow.getTime()) + "将开启",
				((TextView) panel.findViewById(R.id.timer_valid)).getText().toString());

		int[] tiles = {R.id.switch_control_layout, R.id.pir_layout, R.id.brightness_layout, R.id.temp_humid_layout};
		Class<?>[] screens = {OutLetControlAcitivity.class, PirActivity.class, BrightnessActivity.class, TempHumidityActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			panel.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		GridView grid = panel.findViewById(R.id.gridview_mian);
		Class<?>[] wireless = {ApSettingActivity.class, GuestWifiActivity.class, ConnectManageActivity.class, AdBlockAcitivity.class};
		for (int i = 0; i < wireless.length; i++) {
			shadowOf(grid).performItemClick(4 + i);
			assertEquals(wireless[i].getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}
}

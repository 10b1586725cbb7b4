package com.solmerix.controller.ui;

import static com.solmerix.controller.ui.FunctionPlug.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmerix.controller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
	private FunctionPlug link;

	@Before
	public void setUp() throws Exception {
		link = new FunctionPlug();
	}

	@After
	public void tearDown() {
		link.close();
	}

	private DeviceSettingActivity open() {
		return Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void renameAndPasswordChangeReachThePlugAndReturnTheirAction() {
		DeviceSettingActivity screen = open();
		click(screen, R.id.devsetting_modifyname);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.modifyname_et)).setText("卧室插座");
		clickInDialog(R.id.modifyname_confirm);
		waitFor("rename", screen::isFinishing);
		assertEquals("卧室插座", link.plug.name);
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("action", 0));

		screen = open();
		click(screen, R.id.devsetting_modifypwd);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.modifypwd_etnew)).setText("abcd1234");
		clickInDialog(R.id.modifypwd_confirm);
		waitFor("password", screen::isFinishing);
		assertEquals("abcd1234", link.plug.password);
		assertEquals("abcd1234", MainActivity.mDeviceBean.getDevPwd());
	}

	@Test
	public void ledWifiRestartAndDelete() {
		DeviceSettingActivity screen = open();
		Button led = screen.findViewById(R.id.devsetting_btn_led);
		waitFor("LED state", () -> "关闭指示灯".equals(led.getText().toString()));
		led.performClick();
		waitFor("LED off", () -> "开启指示灯".equals(led.getText().toString()));
		assertEquals(0, link.plug.led);
		assertEquals("关闭", ((TextView) screen.findViewById(R.id.devsetting_text_led)).getText().toString());

		click(screen, R.id.devsetting_setwifi);
		Dialog wifi = ShadowDialog.getLatestDialog();
		((EditText) wifi.findViewById(R.id.setwifi_et_wifi)).setText("office");
		((EditText) wifi.findViewById(R.id.setwifi_et_pwd)).setText("pw123456");
		wifi.findViewById(R.id.setwifi_confirm).performClick();
		waitFor("Wi-Fi set", screen::isFinishing);
		assertEquals("office", link.plug.wifiSsid);
		assertEquals("pw123456", link.plug.wifiPwd);

		screen = open();
		click(screen, R.id.devsetting_restart);
		clickInDialog(R.id.devrestart_confirm);
		waitFor("restart", screen::isFinishing);
		assertEquals(5, shadowOf(screen).getResultIntent().getIntExtra("action", 0));

		screen = open();
		click(screen, R.id.devsetting_del);
		clickInDialog(R.id.deldev_confirm);
		assertTrue(screen.isFinishing());
		assertEquals(6, shadowOf(screen).getResultIntent().getIntExtra("action", 0));
	}

	@Test
	public void softwareUpgradeShowsDownloadThenWait() {
		link.plug.softLatest = 202;
		DeviceSettingActivity screen = open();
		click(screen, R.id.devsetting_supdate);
		clickInDialog(R.id.update_confirm);
		waitFor("upgrade wait", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView process = d == null ? null : (TextView) d.findViewById(R.id.devupdate_process);
			return process != null && process.getText().toString().startsWith("正在升级，请稍等");
		});
		assertEquals(202, link.plug.softVersion);
	}
}

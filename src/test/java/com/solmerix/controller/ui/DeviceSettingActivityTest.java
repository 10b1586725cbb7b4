package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	private DeviceSettingActivity open() {
		return Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void renameAndPasswordChangeReachThePlugAndReturnTheirAction() {
		DeviceSettingActivity screen = open();
		click(screen, R.id.devsetting_modifyname);
		((EditText) inDialog(R.id.modifyname_et)).setText("卧室插座");
		inDialog(R.id.modifyname_confirm).performClick();
		waitFor("rename", screen::isFinishing);
		assertEquals("卧室插座", link.plug.name);
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("action", 0));

		screen = open();
		click(screen, R.id.devsetting_modifypwd);
		((EditText) inDialog(R.id.modifypwd_etnew)).setText("abcd1234");
		inDialog(R.id.modifypwd_confirm).performClick();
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
		((EditText) wifi.findViewById(R.id.setwifi_et_pwd)).setText("pw123456pw123456pw123456pw1234567"); // 33 bytes, the plug keeps 32
		wifi.findViewById(R.id.setwifi_confirm).performClick();
		assertEquals("密码不能超过32位，请重新输入!", ShadowToast.getTextOfLatestToast());
		((EditText) wifi.findViewById(R.id.setwifi_et_pwd)).setText("pw123456");
		wifi.findViewById(R.id.setwifi_confirm).performClick();
		waitFor("Wi-Fi set", screen::isFinishing);
		assertEquals("office", link.plug.wifiSsid);
		assertEquals("pw123456", link.plug.wifiPwd);

		screen = open();
		click(screen, R.id.devsetting_restart);
		inDialog(R.id.devrestart_confirm).performClick();
		waitFor("restart", screen::isFinishing);
		assertEquals(5, shadowOf(screen).getResultIntent().getIntExtra("action", 0));

		screen = open();
		click(screen, R.id.devsetting_del);
		inDialog(R.id.deldev_confirm).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(6, shadowOf(screen).getResultIntent().getIntExtra("action", 0));
	}

	@Test
	public void softwareUpgradeShowsDownloadThenWait() {
		link.plug.softLatest = 202;
		DeviceSettingActivity screen = open();
		click(screen, R.id.devsetting_supdate);
		inDialog(R.id.update_confirm).performClick();
		waitFor("upgrade wait", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView process = d == null ? null : (TextView) d.findViewById(R.id.devupdate_process);
			return process != null && process.getText().toString().startsWith("正在升级，请稍等");
		});
		assertEquals(202, link.plug.softVersion);
	}

	@Test
	public void aScreenClosedDuringTheUpgradeWaitShowsNoMoreDialogs() {
		link.plug.softLatest = 202;
		ActivityController<DeviceSettingActivity> screen = Robolectric.buildActivity(DeviceSettingActivity.class).setup();
		click(screen.get(), R.id.devsetting_supdate);
		inDialog(R.id.update_confirm).performClick();
		waitFor("upgrade wait", () -> inDialog(R.id.devupdate_process) != null
				&& ((TextView) inDialog(R.id.devupdate_process)).getText().toString().startsWith("正在升级，请稍等"));
		screen.pause().stop().destroy();
		waitFor(() -> false, 2500); // the plug's 3 s wait, on the looper's doubled clock
		assertNull(inDialog(R.id.devupdate_end_close));
	}
}

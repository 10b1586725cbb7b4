package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.online;
import static unnamed.PlugTestSupport.popup;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.guide.GuideActivity;
import com.solmerix.controller.service.BootBroadcastReceiver;
import com.solmerix.controller.service.PushService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;
import unnamed.ConfigBean;
import unnamed.DeviceBean;
import unnamed.DeviceListenerManager;
import unnamed.PlugTestSupport;

/** Start, adding and setting up the plug, the main screen, relay, push and updates, against the stand-in plug on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainJobsTest.RealSleepClock.class)
public class MainJobsTest {
	/** As on a device, SystemClock.sleep (the discover tab's banner thread) waits instead of moving the main clock on. */
	@Implements(SystemClock.class)
	public static class RealSleepClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Rule
	public final PlugTestSupport link = new PlugTestSupport();
	private final Application app = RuntimeEnvironment.getApplication();

	private long startedPushServices() {
		return shadowOf(app).getAllStartedServices().stream()
				.filter(i -> PushService.class.getName().equals(i.getComponent().getClassName())).count();
	}

	@Test
	public void launchGuideThenMainWithFourTabs() throws Exception {
		assertTrue(app instanceof SolmeRixApplication); // the manifest's application, which sets up the image loader
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
		waitFor(() -> guide.findViewById(R.id.guide_btn) != null, 2000);
		guide.findViewById(R.id.guide_btn).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		MainActivity main = link.startMain(next).get();
		TabHost tabs = (TabHost) main.findViewById(R.id.main_tab);
		for (String tag : new String[] { "0", "1", "2", "3" })
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
		assertEquals(null, shadowOf(tabs).getSpecByTag("4"));
		assertTrue(tabs.getCurrentView() instanceof com.solmerix.controller.framlayout.MainFunctionLayout);
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.main_guide_frame1).getVisibility());
	}

	@Test
	public void addDemoAndManualIdThenSearchFindsIt() throws Exception {
		MainActivity main = link.startMain(null).get();
		main.findViewById(R.id.main_guide_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100, add.requestCode);
		AddDeviceActivity addDevice = Robolectric.buildActivity(AddDeviceActivity.class, add.intent).setup().get();
		addDevice.findViewById(R.id.add_layout_experience).performClick();
		shadowOf(main).receiveResult(add.intent, shadowOf(addDevice).getResultCode(), shadowOf(addDevice).getResultIntent());
		assertTrue(SolmerixDialog.getInstance(main).isShowing());

		addDevice = Robolectric.buildActivity(AddDeviceActivity.class, add.intent).setup().get();
		addDevice.findViewById(R.id.add_bottom_btn).performLongClick();
		((EditText) addDevice.findViewById(R.id.add_hand_et)).setText(link.plug.id);
		addDevice.findViewById(R.id.add_hand).performClick();
		shadowOf(main).receiveResult(add.intent, shadowOf(addDevice).getResultCode(), shadowOf(addDevice).getResultIntent());
		assertTrue(dao().hasDevice(new DeviceBean("", "", null, link.plug.id, -1)));
		assertEquals(link.plug.id, MainActivity.mDeviceBean.getDevId());
		// The 15 s discovery tick finds the new id on the LAN, connects and logs in.
		assertTrue(waitFor(() -> online(1), 20000));
	}

	@Test
	public void lanSearchScreenReturnsThePlug() throws Exception {
		MainActivity main = link.startMain(null).get();
		main.findViewById(R.id.main_guide_add).performClick();
		Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
		Intent search = new Intent(app, ConfigSearchActivity.class).putExtra("status", 2);
		ActivityController<ConfigSearchActivity> screen = link.screen(ConfigSearchActivity.class, search);
		TextView hint = (TextView) screen.get().findViewById(R.id.localdev_tvhint);
		assertTrue(waitFor(() -> "搜索成功!请添加设备!".equals(hint.getText().toString()), 8000));
		screen.get().findViewById(R.id.localdev_adddev).performClick();
		ArrayList<?> found = (ArrayList<?>) shadowOf(screen.get()).getResultIntent().getSerializableExtra("devList");
		assertEquals(link.plug.id, ((DeviceBean) found.get(0)).getDevId());
		shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
		assertTrue(waitFor(() -> online(1), 8000));
	}

	@Test
	public void oneKeySetupAddsThePlugWhenItReportsNewConfig() throws Exception {
		MainActivity main = link.startMain(null).get();
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo("home"));
		main.findViewById(R.id.main_guide_add).performClick();
		Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
		AddDeviceActivity addDevice = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
		addDevice.findViewById(R.id.add_layout_m1).performClick();
		Intent input = shadowOf(addDevice).getNextStartedActivityForResult().intent;
		ConfigInputActivity configInput = Robolectric.buildActivity(ConfigInputActivity.class, input).setup().get();
		configInput.findViewById(R.id.configguide1_confirm).performClick();
		waitFor(() -> configInput.findViewById(R.id.configration_et_pwd) != null, 1000);
		((EditText) configInput.findViewById(R.id.configration_et_pwd)).setText("secret88");
		configInput.findViewById(R.id.configration_btn_config).performClick();
		Intent config = shadowOf(configInput).getNextStartedActivityForResult().intent;
		assertEquals("home", config.getStringExtra("ssid"));
		link.screen(ConfigSearchActivity.class, config);
		assertTrue(waitFor(() -> MainActivity.mDeviceBeans.size() == 2 && online(1), 10000));
		assertEquals(link.plug.id, MainActivity.mDeviceBean.getDevId());
	}

	@Test
	public void directSetupJoinsThePlugApSendsTheRouterAndFindsIt() throws Exception {
		link.startMain(null);
		WifiManager wm = app.getSystemService(WifiManager.class);
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"home\"";
		int router = wm.addNetwork(home);
		String ap = "solmerix_" + link.plug.id.substring(0, 5) + "(new)";
		ArrayList<ConfigBean> list = new ArrayList<ConfigBean>();
		list.add(new ConfigBean(ap, ""));
		Intent config = new Intent(app, ConfigSearchActivity.class).putExtra("actiontype", 2).putExtra("ssid", "home")
				.putExtra("pwd", "secret88").putExtra("configlist", list);
		link.screen(ConfigSearchActivity.class, config);
		// The host's part: the phone joins the plug's access point, whose gateway is the link.plug.
		shadowOf(wm).setConnectionInfo(wifiInfo(ap));
		NetworkInfo wifi = app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		assertTrue(waitFor(() -> "home".equals(link.plug.wifiSsid) && "secret88".equals(link.plug.wifiPwd), 8000));
		// The app takes the plug's reply and asks for the router again (listening for the change first) ...
		assertTrue(waitFor(() -> shadowOf(wm).getLastEnabledNetwork() != null && shadowOf(wm).getLastEnabledNetwork().first == router, 8000));
		// ... and back on the router, where the search finds the configured link.plug.
		shadowOf(wm).setConnectionInfo(wifiInfo("home"));
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		assertTrue(waitFor(() -> MainActivity.mDeviceBeans.size() == 2 && online(1), 10000));
	}

	@Test
	public void directSetupGuideGoesOnWhenThePlugApShowsUpAfterAPause() throws Exception {
		link.startMain(null);
		ActivityController<ConfigInputActivity> input = link.screen(ConfigInputActivity.class, new Intent(app, ConfigInputActivity.class));
		((ToggleButton) input.get().findViewById(R.id.config_toggle)).setChecked(false);
		waitFor(() -> input.get().findViewById(R.id.configguide2_confirm) != null, 1000);
		input.get().findViewById(R.id.configguide2_confirm).performClick();
		assertEquals(View.VISIBLE, input.get().findViewById(R.id.configguide2_layout_pb).getVisibility());
		// The user looks at the phone's Wi-Fi settings while the guide waits for the plug's access point.
		input.pause().resume();
		ScanResult ap = new ScanResult();
		ap.SSID = "solmerix_" + link.plug.id.substring(0, 5) + "(new)";
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(ap));
		assertTrue(waitFor(() -> input.get().findViewById(R.id.configration_btn_config) != null, 3000));
	}

	private static android.net.wifi.WifiInfo wifiInfo(String ssid) {
		android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		return info;
	}

	@Test
	public void storedPlugConnectsShowsStatusAndGoesOfflineWhenStopped() throws Exception {
		link.plug.outlet = 1;
		link.plug.clockOffset = 5000;
		link.plug.tasks[11][1] = 1; // night light auto mode on
		link.store("12345678", 0);
		MainActivity main = link.startMain(null).get();
		assertTrue(waitFor(() -> online(1), 8000));
		// the status burst on tab 0, and the time request 77 answered with 78
		android.view.View tab0 = ((TabHost) main.findViewById(R.id.main_tab)).getCurrentView();
		TextView switchStatus = (TextView) tab0.findViewById(R.id.switch_status);
		TextView temp = (TextView) tab0.findViewById(R.id.temp_val);
		TextView nightMode = (TextView) tab0.findViewById(R.id.night_light_mode);
		assertTrue(waitFor(() -> "开启".equals(switchStatus.getText().toString()) && "26℃".equals(temp.getText().toString())
				&& "自动模式".equals(nightMode.getText().toString()) && Math.abs(link.plug.clockOffset) < 5, 4000));
		// heartbeat: 87 goes out once 4 s pass without a frame
		assertTrue(waitFor(() -> link.got(87), 12000));
		link.plug.stop();
		MainActivity.mDeviceBean.setHeartTime(System.currentTimeMillis() - 30000);
		assertTrue(waitFor(() -> MainActivity.mDeviceBean.getDevStatus() == -1, 8000));
	}

	@Test
	public void wrongPasswordLocksUntilTheDialogSendsTheRightOne() throws Exception {
		link.store("00000000", 0);
		MainActivity main = link.startMain(null).get();
		assertTrue(waitFor(() -> online(0), 8000));
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.main_device);
		grid.performItemClick(null, 0, 0);
		SolmerixDialog dialog = SolmerixDialog.getInstance(main);
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.validate_et)).setText("12345678");
		dialog.findViewById(R.id.validate_ok).performClick();
		assertTrue(waitFor(() -> online(1), 5000));
		assertEquals("12345678", dao().queryDevices().get(0).getDevPwd());
	}

	@Test
	public void plugOffTheLanIsReachedThroughTheRelayAndTimesOutLater() throws Exception {
		AppConfig.searchPort = AppConfig.multicastPort = link.plug.logPort + 1;
		link.store("12345678", 1);
		link.startMain(null);
		assertTrue(waitFor(() -> online(1) && MainActivity.mDeviceBean.getDevStatus() == 1, 25000));
		// A relayed plug is given 33 s of silence (a LAN one 22 s) before it counts as offline.
		MainActivity.mDeviceBean.setHeartTime(System.currentTimeMillis() - 25000);
		assertTrue(!waitFor(() -> MainActivity.mDeviceBean.getDevStatus() == -1, 6000));
		MainActivity.mDeviceBean.setHeartTime(System.currentTimeMillis() - 40000);
		assertTrue(waitFor(() -> MainActivity.mDeviceBean.getDevStatus() == -1, 8000));
	}

	@Test
	public void pushServiceAfterMainAndBootLogsInToTheRelay() throws Exception {
		link.store("12345678", 1);
		ActivityController<MainActivity> main = link.startMain(null);
		assertTrue(waitFor(() -> online(1), 8000));
		main.pause().stop().destroy();
		assertEquals(1, startedPushServices());
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(2, startedPushServices());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
		PushService service = Robolectric.setupService(PushService.class);
		assertTrue(waitFor(() -> service.devices.get(0).getDevValidate() == 1, 15000));
		link.plug.motion();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertTrue(waitFor(() -> shadowOf(nm).size() == 1, 5000));
		service.onDestroy();
		assertEquals(3, startedPushServices()); // push stays on: a fresh service, not this one again
	}

	@Test
	public void pushServiceOnAPhoneWithoutMobileDataConnectsOnceTheRelayIsBack() throws Exception {
		// the main screen has closed and left its relay link, which has died since
		DeviceBean plug = new DeviceBean(link.plug.name, link.plug.password, null, link.plug.id, -1);
		DeviceListenerManager.getInstance().setDeviceList(new ArrayList<DeviceBean>(List.of(plug)));
		java.net.Socket dead = new java.net.Socket();
		dead.close();
		DeviceListenerManager.getInstance().setServerSocket(dead);
		int relay = AppConfig.serverPort;
		AppConfig.serverPort = link.plug.logPort + 1; // nothing listens there
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		PushService service = Robolectric.setupService(PushService.class);
		CountDownTimer heartBeat = ReflectionHelpers.getField(service, "heartBeatTimer");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		android.os.Looper main = android.os.Looper.getMainLooper();
		shadowOf(main).idleFor(java.time.Duration.ofSeconds(30)); // the 30-second check connects, and fails
		waitFor(() -> false, 1500);
		AppConfig.serverPort = relay;
		shadowOf(main).idleFor(java.time.Duration.ofSeconds(30));
		assertTrue(waitFor(() -> plug.getDevValidate() == 1, 15000));
		assertFalse(shadowOf(heartBeat).hasStarted()); // the login's heartbeat replaces the dead link's
		heartBeat = ReflectionHelpers.getField(service, "heartBeatTimer");
		service.onDestroy();
		assertFalse(shadowOf(heartBeat).hasStarted());
		DeviceListenerManager.getInstance().setDeviceList(null);
	}

	@Test
	public void settingsResultRenamesAndDeletes() throws Exception {
		link.store("12345678", 0);
		MainActivity main = link.startMain(null).get();
		main.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		MainActivity.mDeviceBean.setDevName("卧室插座");
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("action", 1));
		android.widget.GridView strip = (android.widget.GridView) main.findViewById(R.id.main_device);
		TextView label = (TextView) strip.getAdapter().getView(0, null, strip).findViewById(R.id.main_device_name);
		assertEquals("卧室插座", label.getText().toString());
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("action", 6));
		assertEquals(1, MainActivity.mDeviceBeans.size());
		assertTrue(dao().queryDevices().isEmpty());
	}

	@Test
	public void appUpdateAtStartAndFromAboutDownloadsFromTheStandIn() throws Exception {
		link.plug.appLatest = "9.9";
		MainActivity main = link.startMain(null).get();
		SolmerixDialog dialog = SolmerixDialog.getInstance(main);
		assertTrue(waitFor(dialog::isShowing, 5000));
		assertEquals("发现新版本:9.9", ((TextView) dialog.findViewById(R.id.appupdate_version)).getText().toString());
		dialog.findViewById(R.id.appupdate_cancel).performClick();
		AboutAcitivity about = Robolectric.buildActivity(AboutAcitivity.class).setup().get();
		about.findViewById(R.id.about_update).performClick();
		SolmerixDialog aboutDialog = SolmerixDialog.getInstance(about);
		assertTrue(waitFor(aboutDialog::isShowing, 5000));
		aboutDialog.findViewById(R.id.appupdate_confirm).performClick();
		File apk = new File(unnamed.ToolUtils.getStorageDir(main), "solmerix_9.9.apk");
		assertTrue(waitFor(() -> apk.length() == 4096, 5000));
	}

	@Test
	public void aFailedAppDownloadIsToldOnTheScreen() throws Exception {
		link.plug.appLatest = "9.9";
		AboutAcitivity about = Robolectric.buildActivity(AboutAcitivity.class).setup().get();
		about.findViewById(R.id.about_update).performClick();
		SolmerixDialog dialog = SolmerixDialog.getInstance(about);
		assertTrue(waitFor(dialog::isShowing, 5000));
		link.plug.stop(); // the download server is gone
		dialog.findViewById(R.id.appupdate_confirm).performClick();
		assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void olderAppVersionIsNotOfferedAsAnUpdate() throws Exception {
		link.plug.appLatest = "0.9.9"; // the app is 1.0
		link.startMain(null);
		AboutAcitivity about = Robolectric.buildActivity(AboutAcitivity.class).setup().get();
		about.findViewById(R.id.about_update).performClick();
		assertTrue(waitFor(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(SolmerixDialog.getInstance(about).isShowing());
	}

	@Test
	public void motionAndOverloadRaiseNotifications() throws Exception {
		link.store("12345678", 1);
		link.startMain(null);
		assertTrue(waitFor(() -> online(1), 8000));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		link.plug.motion();
		assertTrue(waitFor(() -> shadowOf(nm).size() == 1, 3000));
		link.plug.overload();
		assertTrue(waitFor(() -> MainActivity.mDeviceBean.getOutletSwitch() == 0
				&& shadowOf(nm).getAllNotifications().stream().anyMatch(n -> String.valueOf(n.tickerText).contains("功率警告")), 3000));
	}
}

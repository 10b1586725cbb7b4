package com.solmerix.controller.framlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.service.SolmerixDevService;
import com.solmerix.controller.ui.BigImageActivity;
import com.solmerix.controller.ui.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import plug.PlugStandIn;
import unnamed.AppConfig;
import unnamed.ChatMessage;
import unnamed.DeviceBean;
import unnamed.InfraredCode;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;

/** J30: the voice tab of the main screen, phrases typed into the speech stand-in, against the stand-in plug. */
@RunWith(RobolectricTestRunner.class)
public class MainRecognizerLayoutTest {
	private PlugStandIn plug;
	private MainActivity main;
	private MainRecognizerLayout voice;

	@Before
	public void setUp() throws Exception {
		plug = new PlugStandIn("SOLMERIX-VOICE-0001", "客厅插座", "12345678", 0, 0, 0, 0, 0, 0);
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.searchHost = AppConfig.multicastHost = AppConfig.serverHost = AppConfig.configHost = "127.0.0.1";
		AppConfig.searchPort = plug.searchPort;
		AppConfig.multicastPort = plug.multicastPort;
		AppConfig.devicePort = plug.tcpPort;
		AppConfig.serverPort = plug.relayPort;
		AppConfig.deviceLogPort = plug.logPort;
		AppConfig.updateServer = AppConfig.vendorWeb = "http://127.0.0.1:" + plug.httpPort + "/";
		RemoteDao.instance = null;
		Field config = AppConfig.class.getDeclaredField("instance");
		config.setAccessible(true);
		config.set(null, null);
		// stored: the plug, a learned TV remote "客厅电视" (id 1) and its volume-up key
		RemoteDao dao = RemoteDao.getInstance(app);
		dao.insertDevice(new DeviceBean(plug.name, plug.password, null, plug.id, -1));
		dao.insertRemoteInfo(new RemoteInfoBean(plug.id, 1, "客厅电视", 0, 0, 0, 0));
		dao.insertCode(new InfraredCode(plug.id, 1, "volume_add", "ir-tv-volume", "", 1));
		// the host's part: the bound device service and a connected Wi-Fi
		SolmerixDevService service = Robolectric.setupService(SolmerixDevService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SolmerixDevService.class),
				service.onBind(null));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		assertTrue(waitFor(() -> MainActivity.mDeviceBean.getDevStatus() != -1
				&& MainActivity.mDeviceBean.getDevValidate() == 1, 20000));
		TabHost tabs = (TabHost) main.findViewById(R.id.main_tab);
		tabs.setCurrentTabByTag("2");
		voice = (MainRecognizerLayout) tabs.getCurrentView();
	}

	@After
	public void tearDown() {
		plug.stop();
	}

	/** Runs the main looper until cond holds or ms of real time pass. */
	private static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return cond.getAsBoolean();
	}

	/** Taps the mic and types the phrase into the speech stand-in's dialog. */
	private void say(String phrase) {
		voice.findViewById(R.id.main_recognizer_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(phrase);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastReply() {
		ListView chat = (ListView) voice.findViewById(R.id.main_recognizer_lv_content);
		return ((ChatMessage) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1)).getText();
	}

	@Test
	public void phrasesSwitchTheOutletNightLightRemoteKeyAndGuestWifi() throws Exception {
		say("打开插座");
		assertTrue(waitFor(() -> plug.outlet == 1, 3000));
		ListView chat = (ListView) voice.findViewById(R.id.main_recognizer_lv_content);
		assertEquals("打开插座", ((ChatMessage) chat.getAdapter().getItem(1)).getText());
		assertEquals("打开客厅插座插座", lastReply());

		plug.nightLight = 1;
		say("关闭夜灯");
		assertTrue(waitFor(() -> plug.nightLight == 0, 3000));

		say("客厅电视音量加");
		assertTrue(waitFor(() -> plug.sent.contains("ir-tv-volume"), 3000));
		assertEquals("客厅插座客厅电视音量加键", lastReply());

		// Wi-Fi boost on, after which the main screen reads the AP state; then guest Wi-Fi in its two steps
		plug.apState = 0;
		say("打开WiFi增强");
		assertTrue(waitFor(() -> MainActivity.mDeviceBean.getMode() == 1, 3000));
		say("打开访客WiFi");
		assertTrue(waitFor(() -> plug.guestOn == 1, 3000));
		assertEquals("Zento访客WiFi", plug.guestSsid);

		say("今天天气");
		assertEquals("未识别控制,请重试！", lastReply());
	}

	@Test
	public void languageChoiceIsKeptAndTheHelpPictureOpens() throws Exception {
		voice.findViewById(R.id.main_layout_language).performClick();
		SolmerixDialog dialog = SolmerixDialog.getInstance(main);
		((RadioGroup) dialog.findViewById(R.id.speech_radiogroup)).check(R.id.speech_radio2);
		dialog.findViewById(R.id.speech_ok).performClick();
		assertEquals(2, AppConfig.getInstance(main).getLanguage());
		assertEquals("粤语", ((TextView) voice.findViewById(R.id.main_recognizer_tv_language)).getText().toString());

		ListView chat = (ListView) voice.findViewById(R.id.main_recognizer_lv_content);
		chat.getAdapter().getView(0, null, chat).findViewById(R.id.speech_content_img_instruction).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(BigImageActivity.class.getName(), help.getComponent().getClassName());
		Robolectric.buildActivity(BigImageActivity.class, help).setup();
	}
}

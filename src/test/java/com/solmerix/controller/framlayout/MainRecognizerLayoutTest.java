package com.solmerix.controller.framlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.online;
import static unnamed.PlugTestSupport.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.BigImageActivity;
import com.solmerix.controller.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConfig;
import unnamed.ChatMessage;
import unnamed.DeviceBean;
import unnamed.InfraredCode;
import unnamed.PlugTestSupport;
import unnamed.RemoteInfoBean;

/** The voice tab of the main screen, phrases typed into the speech stand-in, against the stand-in plug. */
@RunWith(RobolectricTestRunner.class)
public class MainRecognizerLayoutTest {
	@Rule
	public final PlugTestSupport link = new PlugTestSupport();
	private MainActivity main;
	private MainRecognizerLayout voice;

	@Before
	public void setUp() throws Exception {
		// stored: the plug, a learned TV remote "客厅电视" (id 1) and its volume-up key
		link.store(link.plug.password, 0);
		dao().insertRemoteInfo(new RemoteInfoBean(link.plug.id, 1, "客厅电视", 0, 0, 0, 0));
		dao().insertCode(new InfraredCode(link.plug.id, 1, "volume_add", "ir-tv-volume", "", 1));
		main = link.startMain(null).get();
		assertTrue(waitFor(() -> online(1), 20000));
		TabHost tabs = (TabHost) main.findViewById(R.id.main_tab);
		tabs.setCurrentTabByTag("2");
		voice = (MainRecognizerLayout) tabs.getCurrentView();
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
		assertTrue(waitFor(() -> link.plug.outlet == 1, 3000));
		ListView chat = (ListView) voice.findViewById(R.id.main_recognizer_lv_content);
		assertEquals("打开插座", ((ChatMessage) chat.getAdapter().getItem(1)).getText());
		assertEquals("打开客厅插座插座", lastReply());

		link.plug.nightLight = 1;
		say("关闭夜灯");
		assertTrue(waitFor(() -> link.plug.nightLight == 0, 3000));

		say("客厅电视音量加");
		assertTrue(waitFor(() -> link.sent("ir-tv-volume"), 3000));
		assertEquals("客厅插座客厅电视音量加键", lastReply());

		// Wi-Fi boost on, after which the main screen reads the AP state; then guest Wi-Fi in its two steps
		link.plug.apState = 0;
		say("打开WiFi增强");
		assertTrue(waitFor(() -> MainActivity.mDeviceBean.getMode() == 1, 3000));
		say("打开访客WiFi");
		assertTrue(waitFor(() -> link.plug.guestOn == 1, 3000));
		assertEquals("Zento访客WiFi", link.plug.guestSsid);
		assertTrue(link.plug.guestPwd, link.plug.guestPwd.matches("\\d{9}") && !"888888888".equals(link.plug.guestPwd)); // no fixed password

		say("今天天气");
		assertEquals("未识别控制,请重试！", lastReply());
	}

	@Test
	public void aRemoteKeyGoesToThePlugThatHoldsTheRemote() throws Exception {
		// a second plug, offline, is the one selected on the main screen
		DeviceBean bedroom = new DeviceBean("卧室插座", "12345678", null, "SOLMERIX-PLUG-99", -1);
		MainActivity.mDeviceBeans.add(0, bedroom);
		MainActivity.mDeviceBean = bedroom;
		say("客厅电视音量加");
		assertTrue(lastReply(), waitFor(() -> link.sent("ir-tv-volume"), 3000));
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

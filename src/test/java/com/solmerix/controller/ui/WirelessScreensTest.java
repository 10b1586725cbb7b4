package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Dialog;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class WirelessScreensTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void adBlockingIsShownAndSwitched() {
		AdBlockAcitivity screen = Robolectric.buildActivity(AdBlockAcitivity.class).setup().get();
		waitFor("off page", () -> screen.findViewById(R.id.adblock_open) != null);
		screen.findViewById(R.id.adblock_open).performClick();
		waitFor("on page", () -> screen.findViewById(R.id.adblock_close) != null);
		assertEquals(1, link.plug.adBlock);
	}

	@Test
	public void guestWifiIsRenamedOpenedAndClosed() {
		link.device.setLastGust("");
		GuestWifiActivity screen = Robolectric.buildActivity(GuestWifiActivity.class).setup().get();
		waitFor("closed page and name", () -> screen.findViewById(R.id.guest_open) != null && "Solmerix-Guest".equals(field(screen, "ssid")));
		screen.findViewById(R.id.actionbar_set).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertEquals("Solmerix-Guest", ((EditText) settings.findViewById(R.id.guestwifi_et_ssid)).getText().toString());
		((EditText) settings.findViewById(R.id.guestwifi_et_ssid)).setText("Visitors");
		((EditText) settings.findViewById(R.id.guestwifi_et_pwd)).setText("guest123");
		settings.findViewById(R.id.guestwifi_save).performClick();
		waitFor("renamed", () -> "Visitors".equals(link.plug.guestSsid));
		assertEquals("guest123", link.plug.guestPwd);

		screen.findViewById(R.id.guest_open).performClick();
		waitFor("open page", () -> screen.findViewById(R.id.guest_close) != null
				&& ((TextView) screen.findViewById(R.id.textView3)).getText().toString().equals("Visitors"));
		assertEquals(1, link.plug.guestOn);
		screen.findViewById(R.id.guest_close).performClick();
		waitFor("closed again", () -> screen.findViewById(R.id.guest_open) != null);
		assertEquals(0, link.plug.guestOn);
	}

	@Test
	public void apSettingsAndConnectedClients() {
		ApSettingActivity ap = Robolectric.buildActivity(ApSettingActivity.class).setup().get();
		EditText ssid = ap.findViewById(R.id.apsetting_et_ssid);
		waitFor("AP name", () -> ssid.getText().toString().equals("Solmerix-AP"));
		ssid.setText("HomeBoost");
		((EditText) ap.findViewById(R.id.apsetting_et_pwd)).setText("boost1234boost1234boost1234boost12"); // 34 bytes, the plug keeps 32
		ap.findViewById(R.id.apsetting_save).performClick();
		assertEquals("密码不能超过32位，请重新输入！", ShadowToast.getTextOfLatestToast());
		((EditText) ap.findViewById(R.id.apsetting_et_pwd)).setText("boost1234");
		ap.findViewById(R.id.apsetting_save).performClick();
		waitFor("AP saved", ap::isFinishing);
		assertEquals("HomeBoost", link.plug.apSsid);

		ApSettingActivity toggle = Robolectric.buildActivity(ApSettingActivity.class).setup().get();
		waitFor("AP on", () -> ((TextView) toggle.findViewById(R.id.apset_text3)).getText().toString().equals("ON/已开启"));
		toggle.findViewById(R.id.apset_img).performClick();
		waitFor("AP off", () -> ((TextView) toggle.findViewById(R.id.apset_text3)).getText().toString().equals("OFF/已关闭"));
		assertEquals(0, link.plug.apState);

		ConnectManageActivity clients = Robolectric.buildActivity(ConnectManageActivity.class).setup().get();
		waitFor("clients", () -> ((TextView) clients.findViewById(R.id.connect_manage_count)).getText().toString().equals("2"));
		ListView list = clients.findViewById(R.id.connect_manage_list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("电脑", ((TextView) row.findViewById(R.id.apclientlist_descrip)).getText().toString());
		((ToggleButton) row.findViewById(R.id.apclientlist_toggle)).performClick();
		waitFor("client allowed", () -> status(1) == 0);
	}

	@Test
	public void aClientWhoseAddressStartsLikeThePhonesIsNotTakenForThePhone() throws Exception {
		WifiInfo phone = ShadowWifiInfo.newInstance();
		shadowOf(phone).setInetAddress(InetAddress.getByName("192.168.10.23"));
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(phone);
		ConnectManageActivity clients = Robolectric.buildActivity(ConnectManageActivity.class).setup().get();
		waitFor("clients", () -> ((TextView) clients.findViewById(R.id.connect_manage_count)).getText().toString().equals("2"));
		ListView list = clients.findViewById(R.id.connect_manage_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("手机", ((TextView) row.findViewById(R.id.apclientlist_descrip)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.apclientlist_toggle).getVisibility());
	}

	private int status(int client) {
		return (Integer) field(link.plug.clients.get(client), "status");
	}

	private static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

package com.solmerix.controller.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solmerix.controller.R;
import com.solmerix.controller.framlayout.MainFunctionLayout;
import com.solmerix.controller.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.DeviceBean;
import unnamed.DeviceEntry;
import unnamed.RemoteInfo;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class InfraredControlActivityTest extends RemoteTestSupport {

	static Activity open(RemoteInfoBean remote) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfraredControlActivity.class)
				.putExtra("remoteInfoBean", remote);
		return Robolectric.buildActivity(InfraredControlActivity.class, intent).setup().get();
	}

	@Test
	public void aKeyOfEachPanelSendsItsStoredCode() throws Exception {
		// type, key, flag the panel files the key's code under
		Object[][] panels = { { 0, R.id.open, "on/off" }, { 1, R.id.open, "on/off" },
				{ 2, R.id.infrared_air_layout_new_close, "off" }, { 3, R.id.open, "on/off" }, { 4, R.id.open, "on/off" },
				{ 11, R.id.open, "open" }, { 12, R.id.open, "open" } };
		for (int i = 0; i < panels.length; i++) {
			String code = "code\u00a0\u00ff" + i;
			Activity screen = open(storeRemote(i + 1, (Integer) panels[i][0], (String) panels[i][2], code));
			screen.findViewById((Integer) panels[i][1]).performClick();
			waitFor("type " + panels[i][0] + " sent", () -> plugSent(code) && dialogClosed());
		}

		// Custom: the key placed on the grid sends the code learned under its key name.
		RemoteInfoBean custom = storeRemote(20, 5, "open-1", "custom-code");
		ArrayList<DeviceEntry> keys = new ArrayList<DeviceEntry>();
		keys.add(new DeviceEntry(0, "", "open-1", "select_defined_open", 1, 20, 0, 0));
		dao().insertDefined(keys);
		GridView grid = open(custom).findViewById(R.id.defined_contral_gridview);
		grid.performItemClick(null, 0, 0);
		waitFor("custom key sent", () -> plugSent("custom-code"));
	}

	@Test
	public void anAddedRemoteOpensFromItsMainScreenTile() {
		storeRemote(5, 3, "on/off", "c");
		MainActivity.mDeviceBeans.add(new DeviceBean());
		device.setDevValidate(1);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MainFunctionLayout main = new MainFunctionLayout(host);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = main.findViewById(R.id.gridview_mian);
		int tile = 0;
		while (!"遥控5".equals(((RemoteInfo) grid.getAdapter().getItem(tile)).getName())) {
			tile++;
		}
		grid.performItemClick(null, tile, tile);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(InfraredControlActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(5, ((RemoteInfoBean) opened.getSerializableExtra("remoteInfoBean")).getRemoteId());
	}

	@Test
	public void renameThenDeleteFromTheMenu() {
		Activity screen = open(storeRemote(1, 3, "on/off", "c"));
		screen.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		((EditText) inDialog(R.id.control_name)).setText("书房音响");
		inDialog(R.id.confirm_save).performClick();
		assertEquals("书房音响", dao().queryRemoteInfo(plug.id, 1).getName());

		screen.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout2).performClick();
		inDialog(R.id.save_code).performClick();
		assertNull(dao().queryRemoteInfo(plug.id, 1));
		assertTrue(dao().queryCodes(plug.id, 1).isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void longPressRelearnsTheKey() throws Exception {
		Activity screen = open(storeRemote(1, 0, "on/off", "old"));
		screen.findViewById(R.id.open).performLongClick();
		inDialog(R.id.confirm_detel).performClick();
		waitFor("key learned again", () -> lastLearned() != null && dao().queryCode(plug.id, 1, "on/off") != null);
		assertEquals(lastLearned(), dao().queryCode(plug.id, 1, "on/off").getCode());
		assertNotEquals("old", lastLearned());
	}

	@Test
	public void tvChannelListAddsAndDeletesChannels() {
		Activity screen = open(storeRemote(1, 0, null, null));
		((RadioGroup) screen.findViewById(R.id.tv_rg)).check(R.id.tv_rd2);
		screen.findViewById(R.id.btn_add_ch).performClick();
		((EditText) inDialog(R.id.dialog_ch_set_et1)).setText("5");
		((EditText) inDialog(R.id.dialog_ch_set_et2)).setText("CCTV5");
		inDialog(R.id.dialog_ch_set_btn2).performClick();
		assertEquals("CCTV5", dao().queryCode(plug.id, 1, "5").getDescribe());

		ListView channels = screen.findViewById(R.id.tv_lv_ch);
		assertEquals(1, channels.getAdapter().getCount());
		ViewGroup row = (ViewGroup) channels.getAdapter().getView(0, null, channels);
		View delete = row.getChildAt(2);
		delete.performClick();
		assertNull(dao().queryCode(plug.id, 1, "5"));
		assertEquals(0, channels.getAdapter().getCount());
	}
}

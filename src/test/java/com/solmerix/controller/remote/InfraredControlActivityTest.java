package com.solmerix.controller.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.dialogClosed;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.popup;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solmerix.controller.R;
import com.solmerix.controller.framlayout.MainFunctionLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.DeviceEntry;
import unnamed.InfraredCode;
import unnamed.PlugTestSupport;
import unnamed.RemoteInfo;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class InfraredControlActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	static Activity open(RemoteInfoBean remote) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfraredControlActivity.class)
				.putExtra("remoteInfoBean", remote);
		return Robolectric.buildActivity(InfraredControlActivity.class, intent).setup().get();
	}

	@Test
	public void aKeyOfEachPanelSendsItsStoredCode() throws Exception {
		// type, key, flag the panel files the key's code under (types 1 and 12 share the panels of 0 and 11)
		Object[][] panels = { { 0, R.id.open, "on/off" }, { 2, R.id.infrared_air_layout_new_close, "off" },
				{ 3, R.id.open, "on/off" }, { 4, R.id.open, "on/off" }, { 11, R.id.open, "open" } };
		for (int i = 0; i < panels.length; i++) {
			String code = "code\u00a0\u00ff" + i;
			Activity screen = open(link.storeRemote(i + 1, (Integer) panels[i][0], (String) panels[i][2], code));
			screen.findViewById((Integer) panels[i][1]).performClick();
			waitFor("type " + panels[i][0] + " sent", () -> link.sent(code) && dialogClosed());
		}

		// Custom: the key placed on the grid sends the code learned under its key name.
		RemoteInfoBean custom = link.storeRemote(20, 5, "open-1", "custom-code");
		ArrayList<DeviceEntry> keys = new ArrayList<DeviceEntry>();
		keys.add(new DeviceEntry(0, "", "open-1", "select_defined_open", 1, 20, 0, 0));
		dao().insertDefined(keys);
		GridView grid = open(custom).findViewById(R.id.defined_contral_gridview);
		grid.performItemClick(null, 0, 0);
		waitFor("custom key sent", () -> link.sent("custom-code"));
	}

	@Test
	public void theAirPanelReopensInTheModeItWasLeftIn() throws Exception {
		RemoteInfoBean air = link.storeRemote(2, 2, "open", "on");
		dao().insertCode(new InfraredCode(link.plug.id, 2, "hot-speed_one-24", "hot-low", null, 0));
		Activity first = open(air);
		first.findViewById(R.id.infrared_air_layout_new_open).performClick();
		first.findViewById(R.id.infrared_air_layout_new_mode).performClick(); // auto -> cool
		first.findViewById(R.id.infrared_air_layout_new_mode).performClick(); // cool -> heat
		first.findViewById(R.id.actionbar_back).performClick();

		Activity again = open(air);
		again.findViewById(R.id.infrared_air_layout_new_open).performClick();
		again.findViewById(R.id.infrared_air_layout_new_wind_speed).performClick();
		waitFor("heating code sent", () -> link.sent("hot-low"));
	}

	@Test
	public void aLongPressedAirPowerKeyIsLearnedAgainUnderItsOwnName() throws Exception {
		Activity screen = open(link.storeRemote(2, 2, "open", "on"));
		View power = screen.findViewById(R.id.infrared_air_layout_new_open);
		View panel = power;
		while (!(panel instanceof InfraredAirFramLayout)) {
			panel = (View) panel.getParent();
		}
		// held down outside the dial, long enough for the relearn question, then let go
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		power.performLongClick();
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 0, 0, 0));
		inDialog(R.id.confirm_detel).performClick();
		waitFor("power key learned again", () -> {
			InfraredCode stored = dao().queryCode(link.plug.id, 2, "open");
			return stored != null && stored.getCode().equals(link.lastLearned());
		});
	}

	@Test
	public void anAddedRemoteOpensFromItsMainScreenTile() {
		link.storeRemote(5, 3, "on/off", "c");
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
		Activity screen = open(link.storeRemote(1, 3, "on/off", "c"));
		screen.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		((EditText) inDialog(R.id.control_name)).setText("书房音响");
		inDialog(R.id.confirm_save).performClick();
		assertEquals("书房音响", dao().queryRemoteInfo(link.plug.id, 1).getName());

		screen.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout2).performClick();
		inDialog(R.id.save_code).performClick();
		assertNull(dao().queryRemoteInfo(link.plug.id, 1));
		assertTrue(dao().queryCodes(link.plug.id, 1).isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void longPressRelearnsTheKey() throws Exception {
		Activity screen = open(link.storeRemote(1, 0, "on/off", "old"));
		screen.findViewById(R.id.open).performLongClick();
		inDialog(R.id.confirm_detel).performClick();
		waitFor("key learned again", () -> link.lastLearned() != null && dao().queryCode(link.plug.id, 1, "on/off") != null);
		assertEquals(link.lastLearned(), dao().queryCode(link.plug.id, 1, "on/off").getCode());
		assertNotEquals("old", link.lastLearned());
	}

	@Test
	public void tvChannelListAddsAndDeletesChannels() {
		Activity screen = open(link.storeRemote(1, 0, null, null));
		((RadioGroup) screen.findViewById(R.id.tv_rg)).check(R.id.tv_rd2);
		screen.findViewById(R.id.btn_add_ch).performClick();
		((EditText) inDialog(R.id.dialog_ch_set_et1)).setText("5");
		((EditText) inDialog(R.id.dialog_ch_set_et2)).setText("CCTV5");
		inDialog(R.id.dialog_ch_set_btn2).performClick();
		assertEquals("CCTV5", dao().queryCode(link.plug.id, 1, "5").getDescribe());

		ListView channels = screen.findViewById(R.id.tv_lv_ch);
		assertEquals(1, channels.getAdapter().getCount());
		ViewGroup row = (ViewGroup) channels.getAdapter().getView(0, null, channels);
		View delete = row.getChildAt(2);
		delete.performClick();
		assertNull(dao().queryCode(link.plug.id, 1, "5"));
		assertEquals(0, channels.getAdapter().getCount());
	}
}

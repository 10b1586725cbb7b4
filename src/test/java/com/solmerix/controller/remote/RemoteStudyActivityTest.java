package com.solmerix.controller.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.dialogClosed;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.PlugTestSupport;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class RemoteStudyActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	/** The bean as AddRemoteActivity passes it: the grid tile with the next free id. */
	static Intent learning(int type, int id) {
		RemoteInfoBean bean = new RemoteInfoBean(R.drawable.bg_circle1, R.drawable.infaredremote_sound, "遥控", type);
		bean.setRemoteId(id);
		return new Intent(RuntimeEnvironment.getApplication(), RemoteStudyActivity.class).putExtra("remoteInfoBean", bean);
	}

	static Activity save(Activity screen, String name) {
		screen.findViewById(R.id.actionbar_save).performClick();
		((EditText) inDialog(R.id.control_name)).setText(name);
		inDialog(R.id.confirm_save).performClick();
		return screen;
	}

	@Test
	public void aKeyWithoutCodeLearnsItCancelSends91AndSaveStoresTheRemote() throws Exception {
		Activity screen = Robolectric.buildActivity(RemoteStudyActivity.class, learning(3, 1)).setup().get();

		screen.findViewById(R.id.open).performClick();
		waitFor("code learned", () -> dao().queryCode(link.plug.id, 1, "on/off") != null);
		assertEquals(link.lastLearned(), dao().queryCode(link.plug.id, 1, "on/off").getCode());

		screen.findViewById(R.id.menu).performClick();
		inDialog(R.id.solmerix_cancel).performClick();
		waitFor("cancel sent", () -> link.got(91));
		waitFor("dialog closed", () -> dialogClosed());

		save(screen, "客厅音响");
		assertEquals(3, dao().queryRemoteInfo(link.plug.id, 1).getType());
		assertEquals("客厅音响", dao().queryRemoteInfo(link.plug.id, 1).getName());
		assertEquals(100, shadowOf(screen).getResultCode());
		assertFalse(dao().queryCodes(link.plug.id, 1).isEmpty());
	}

	@Test
	public void aSavedRemoteUsesUpItsIdSoTheNextOneKeepsItsCodes() throws Exception {
		Activity first = Robolectric.buildActivity(RemoteStudyActivity.class, learning(4, 1)).setup().get();
		first.findViewById(R.id.open).performClick();
		waitFor("code learned", () -> dao().queryCode(link.plug.id, 1, "on/off") != null);
		save(first, "风扇");

		int next = AppConfig.getInstance(first).getRemoteIdCounter() + 1;
		assertEquals(2, next);
		Robolectric.buildActivity(RemoteStudyActivity.class, learning(4, next)).setup();
		assertEquals(1, dao().queryCodes(link.plug.id, 1).size());
	}

	@Test
	public void aTvAddedWhileItsTileIsEmptyLearnsIntoTheTileSlot() throws Exception {
		Activity screen = Robolectric.buildActivity(RemoteStudyActivity.class, learning(0, 1)).setup().get();
		screen.findViewById(R.id.open).performClick();
		waitFor("code learned", () -> dao().queryCode(link.plug.id, -1, "on/off") != null);
		save(screen, "电视");
		assertEquals("电视", dao().queryRemoteInfo(link.plug.id, -1).getName());

		// With the tile taken, the next TV keeps its own id for record and codes alike.
		Activity second = Robolectric.buildActivity(RemoteStudyActivity.class, learning(0, 1)).setup().get();
		second.findViewById(R.id.open).performClick();
		waitFor("code learned", () -> dao().queryCode(link.plug.id, 1, "on/off") != null);
		save(second, "卧室电视");
		assertEquals(0, dao().queryRemoteInfo(link.plug.id, 1).getType());
	}
}

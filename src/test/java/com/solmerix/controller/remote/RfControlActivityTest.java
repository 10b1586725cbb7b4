package com.solmerix.controller.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.drop;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.popup;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DeviceEntry;
import unnamed.PlugTestSupport;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class RfControlActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	static Activity open(Object remote) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RfControlActivity.class)
				.putExtra("remoteInfoBean", (java.io.Serializable) remote);
		return Robolectric.buildActivity(RfControlActivity.class, intent).setup().get();
	}

	@Test
	public void aCurtainKeySendsItsCodeAndAnUnlearnedKeyLearnsOne() throws Exception {
		Activity screen = open(link.storeRemote(1, 7, "rf_open", "rf\u00a0open"));
		screen.findViewById(R.id.open_code).performClick();
		waitFor("code sent", () -> link.sent("rf\u00a0open") && link.got(62));

		screen.findViewById(R.id.stop_code).performClick();
		waitFor("code learned", () -> dao().queryCode(link.plug.id, 1, "rf_stop") != null);
		assertTrue(link.got(60));
		assertEquals(link.lastLearned(), dao().queryCode(link.plug.id, 1, "rf_stop").getCode());
	}

	@Test
	public void aCustomLayoutIsEditedAndItsKeysLearnUnderTheRemote() throws Exception {
		link.storeRemote(30, 10, null, null);
		dao().insertDefined(InfraredCustomModifyActivityTest.cells(30, 1));
		Activity screen = open(dao().queryRemoteInfo(link.plug.id, 30));
		screen.findViewById(R.id.edit_information).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(RFCustomModifyActivity.class.getName(), edit.getComponent().getClassName());
		Activity editor = Robolectric.buildActivity(RFCustomModifyActivity.class, edit).setup().get();

		GridView grid = editor.findViewById(R.id.defined_gridview);
		grid.performItemClick(null, 0, 0);
		waitFor("key learned", () -> dao().queryCode(link.plug.id, 30, "open-1") != null);

		drop((GridView) editor.findViewById(R.id.defined_tool), 2, grid, 4);
		editor.findViewById(R.id.actionbar_save).performClick();
		((EditText) inDialog(R.id.control_name)).setText("卷帘");
		inDialog(R.id.confirm_save).performClick();
		DeviceEntry cell = dao().queryDefined(30, 1).get(4);
		assertTrue(cell.getIp(), cell.getIp().startsWith("back-"));
		assertEquals("卷帘", dao().queryRemoteInfo(link.plug.id, 30).getName());
	}

	@Test
	public void aRenamedRemoteIsStoredWithoutSpaces() throws Exception {
		Activity screen = open(link.storeRemote(2, 7, null, null));
		screen.findViewById(R.id.edit_information).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		((EditText) inDialog(R.id.control_name)).setText("卧室 窗帘");
		inDialog(R.id.confirm_save).performClick();
		assertEquals("卧室窗帘", dao().queryRemoteInfo(link.plug.id, 2).getName());
	}

	@Test
	public void aSecondCopyOfASavedKeyLearnsItsOwnCode() throws Exception {
		RemoteInfoBean remote = link.storeRemote(31, 10, "open-1", "rf\u00a0open");
		dao().insertDefined(InfraredCustomModifyActivityTest.cells(31, 1));
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), RFCustomModifyActivity.class)
				.putExtra("definedBean", dao().queryDefined(31, 1)).putExtra("remoteInfobean", remote);
		Activity editor = Robolectric.buildActivity(RFCustomModifyActivity.class, edit).setup().get();

		GridView grid = editor.findViewById(R.id.defined_gridview);
		drop((GridView) editor.findViewById(R.id.defined_tool), 12, grid, 4);
		grid.performItemClick(null, 4, 4);
		waitFor("key learned", () -> dao().queryCode(link.plug.id, 31, "open-2") != null);
		assertTrue(link.got(60));
	}

	@Test
	public void theBrandButtonOfTheSaveDialogOpensItsListNotTheEditMenu() throws Exception {
		Activity screen = open(link.storeRemote(2, 7, null, null));
		screen.findViewById(R.id.edit_information).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		inDialog(R.id.Brand_list).performClick();
		assertNull(popup().findViewById(R.id.popuwindow_layout2)); // no delete entry
	}

	@Test
	public void relearningAStoredKeyLeavesTheLearningDialogOpen() throws Exception {
		RemoteInfoBean remote = link.storeRemote(32, 10, "open-1", "rf\u00a0open");
		dao().insertDefined(InfraredCustomModifyActivityTest.cells(32, 1));
		Activity screen = open(remote);
		GridView keys = screen.findViewById(R.id.defined_contral_gridview);
		keys.getOnItemLongClickListener().onItemLongClick(keys, null, 0, 0);
		inDialog(R.id.confirm_detel).performClick();
		assertTrue(SolmerixDialog.getInstance(screen).isShowing());
		assertNotNull(inDialog(R.id.solmerix_cancel));
		waitFor("key learned again", () -> dao().queryCode(link.plug.id, 32, "open-1") != null);
		assertEquals(link.lastLearned(), dao().queryCode(link.plug.id, 32, "open-1").getCode());
	}
}

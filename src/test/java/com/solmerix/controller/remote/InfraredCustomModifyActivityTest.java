package com.solmerix.controller.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.drop;
import static unnamed.PlugTestSupport.inDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.DeviceEntry;
import unnamed.PlugTestSupport;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class InfraredCustomModifyActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	/** A custom remote as learning saves it: 20 cells, key "open-1" on cell 0. */
	static ArrayList<DeviceEntry> cells(int remote, int sign) {
		ArrayList<DeviceEntry> cells = new ArrayList<DeviceEntry>();
		for (int i = 0; i < 20; i++) {
			cells.add(i == 0 ? new DeviceEntry(0, "", "open-1", "select_defined_open", 1, remote, 0, sign)
					: new DeviceEntry(0, "", "", "sele_bg_bg", 0, remote, i, sign));
		}
		return cells;
	}

	/** The editor on custom remote 20, whose first cell holds its learned open key. */
	private Activity editor() {
		RemoteInfoBean remote = link.storeRemote(20, 5, "open-1", "c");
		dao().insertDefined(cells(20, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfraredCustomModifyActivity.class)
				.putExtra("DefinedBean", dao().queryDefined(20, 0)).putExtra("ElectricalInformationBean", remote);
		Activity screen = Robolectric.buildActivity(InfraredCustomModifyActivity.class, intent).setup().get();
		return screen;
	}

	@Test
	public void aKeyDroppedOnTheGridIsSavedInItsCell() throws Exception {
		Activity screen = editor();

		drop((GridView) screen.findViewById(R.id.defined_tool), 2, (GridView) screen.findViewById(R.id.defined_gridview), 3);
		screen.findViewById(R.id.actionbar_save).performClick();
		((EditText) inDialog(R.id.control_name)).setText("自定义遥控");
		inDialog(R.id.confirm_save).performClick();

		DeviceEntry cell = dao().queryDefined(20, 0).get(3);
		assertEquals(3, cell.getFlag());
		assertTrue(cell.getIp(), cell.getIp().startsWith("back-"));
		assertEquals("open-1", dao().queryDefined(20, 0).get(0).getIp());
		assertEquals("自定义遥控", dao().queryRemoteInfo(link.plug.id, 20).getName());
	}

	@Test
	public void aSecondOpenKeyGetsAKeyOfItsOwn() throws Exception {
		Activity screen = editor();

		GridView grid = screen.findViewById(R.id.defined_gridview);
		drop((GridView) screen.findViewById(R.id.defined_tool), 12, grid, 3);
		String key = ((DeviceEntry) grid.getAdapter().getItem(3)).getIp();
		assertTrue(key, key.startsWith("open-"));
		assertNotEquals("open-1", key);
	}
}

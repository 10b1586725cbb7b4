package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.inDialog;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.solmerix.controller.R;
import com.solmerix.controller.remote.RemoteStudyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PlugTestSupport;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class AddRemoteActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void eachKindOpensLearningAndThePresetBoxesAreStoredWithTheirCodes() {
		AddRemoteActivity screen = Robolectric.buildActivity(AddRemoteActivity.class).setup().get();
		GridView infrared = screen.findViewById(R.id.addremote_infrared);
		GridView rf = screen.findViewById(R.id.addremote_rf);
		int[][] kinds = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 4 }, { 7, 5 } };
		for (int[] kind : kinds) {
			infrared.performItemClick(null, kind[0], kind[0]);
			assertLearning(screen, kind[1]);
		}
		for (int position = 0; position < 4; position++) {
			rf.performItemClick(null, position, position);
			assertLearning(screen, 7 + position);
		}

		// Mi box (position 5), then the magic box (6): stored at once with the bundled codes.
		for (int position = 5; position <= 6; position++) {
			infrared.performItemClick(null, position, position);
			((EditText) inDialog(R.id.control_name)).setText("盒子" + position);
			inDialog(R.id.confirm_save).performClick();
			RemoteInfoBean box = dao().queryRemoteInfo(link.plug.id, position - 4);
			assertEquals(position + 6, box.getType());
			assertEquals(15, dao().queryCodes(link.plug.id, position - 4).size());
			assertEquals("open", dao().queryCode(link.plug.id, position - 4, "open").getFlag());
			screen = Robolectric.buildActivity(AddRemoteActivity.class).setup().get();
			infrared = screen.findViewById(R.id.addremote_infrared);
		}
	}

	private void assertLearning(AddRemoteActivity screen, int layoutType) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(RemoteStudyActivity.class.getName(), intent.getComponent().getClassName());
		RemoteInfoBean bean = (RemoteInfoBean) intent.getSerializableExtra("remoteInfoBean");
		assertEquals(layoutType, bean.getType());
		assertEquals(1, bean.getRemoteId());
	}
}

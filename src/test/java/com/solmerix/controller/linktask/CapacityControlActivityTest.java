package com.solmerix.controller.linktask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.popup;
import static unnamed.PlugTestSupport.waitFor;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ActionConstants.ActionType;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CapacityControlActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void aTaskRunByHandReachesThePlugAndIsDeleted() {
		LinkageTaskData data = LinkageTaskData.getInstance(RuntimeEnvironment.getApplication());
		LinkCondition c = new LinkCondition();
		data.setLightCondition(c, 2, 3);
		LinkageTask task = new LinkageTask(4, 1, c, "天黑", new ArrayList<LinkActionBean>(Arrays.asList(
				data.createAction(ActionType.ACTION_TYPE_OUTLET, null, 0, 1, 0, 0, 0),
				data.createAction(ActionType.ACTION_TYPE_INFRARED, "tv-on", 5, 0, 0, 0, 0),
				data.createAction(ActionType.ACTION_TYPE_SNAPSHOT, null, 0, 1, 0, 0, 0))));
		link.plug.tasks[4] = LinkageTaskData.buildLinkageTask(task, 4);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityControlActivity.class);
		intent.putExtra("LinkageTaskBean", link.task(4));
		CapacityControlActivity view = Robolectric.buildActivity(CapacityControlActivity.class, intent).setup().get();

		assertEquals("天黑", ((TextView) view.findViewById(R.id.actionbar_title)).getText().toString());
		ListView conditions = view.findViewById(R.id.condition_listview);
		assertEquals("<  3  级", ((TextView) conditions.getAdapter().getView(0, null, conditions)
				.findViewById(R.id.condition_task)).getText().toString());
		view.findViewById(R.id.control_hand).performClick();
		waitFor("the actions to reach the plug", () -> link.plug.outlet == 1 && link.sent("tv-on") && link.plug.snapshots == 1);

		view.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout2).performClick();
		inDialog(R.id.save_code).performClick();
		waitFor("the delete", view::isFinishing);
		assertEquals(0, link.task(4).getRepeat());
		assertTrue(link.task(4).getLinkActions().stream().allMatch(a -> a.getType() == ActionType.ACTION_TYPE_NO_ACTION));
	}
}

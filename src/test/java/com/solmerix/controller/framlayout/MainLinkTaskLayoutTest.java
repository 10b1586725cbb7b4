package com.solmerix.controller.framlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PlugTestSupport.online;
import static unnamed.PlugTestSupport.waitFor;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.pullrefresh.PullToRefreshListView;
import com.solmerix.controller.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainLinkTaskLayoutTest {
	@Rule
	public final PlugTestSupport link = new PlugTestSupport();

	private void putTask(int index, String name) {
		LinkCondition c = new LinkCondition();
		c.setLevel(1);
		LinkageTask task = new LinkageTask(index, 1, c, name, new ArrayList<LinkActionBean>());
		synchronized (link.plug) {
			link.plug.tasks[index] = LinkageTaskData.buildLinkageTask(task, index);
		}
	}

	private static String names(PullToRefreshListView list) {
		ListAdapter rows = list.getRefreshableView().getAdapter();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			text.append(((TextView) rows.getView(i, null, list.getRefreshableView()).findViewById(R.id.task_name)).getText()).append(';');
		}
		return text.toString();
	}

	@Test
	public void theTaskTabFillsFromThePlugAndRefreshesOnPull() throws Exception {
		putTask(2, "起床");
		link.store(link.plug.password, 0);
		MainActivity main = link.startMain(null).get();
		assertTrue(waitFor(() -> online(1), 10000));

		TabHost tabs = main.findViewById(R.id.main_tab);
		tabs.setCurrentTab(1);
		// Robolectric's TabHost shadow does not put the tab's view into the tab content as the real one does
		((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(tabs.getCurrentView());
		PullToRefreshListView list = main.findViewById(R.id.dev_linkage_list);
		waitFor("the task list", () -> names(list).equals("起床;添加智控任务;"));

		putTask(5, "睡觉");
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 410; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 410, 0));
		waitFor("the refreshed list", () -> names(list).equals("起床;睡觉;添加智控任务;"));
		assertEquals("睡觉", MainActivity.mDeviceBean.getLinTasks().get(5).getLinkageName());
	}
}

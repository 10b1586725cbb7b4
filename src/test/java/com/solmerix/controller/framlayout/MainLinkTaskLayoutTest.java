package com.solmerix.controller.framlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.pullrefresh.PullToRefreshListView;
import com.solmerix.controller.service.SolmerixDevService;
import com.solmerix.controller.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import plug.PlugStandIn;
import unnamed.AppConfig;
import unnamed.DeviceBean;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.RemoteDao;

@RunWith(RobolectricTestRunner.class)
public class MainLinkTaskLayoutTest {
	private PlugStandIn plug;

	@Before
	public void setUp() throws Exception {
		plug = new PlugStandIn("SOLMERIX-LINK-0001", "客厅插座", "12345678", 0, 0, 0, 0, 0, 0);
		AppConfig.searchHost = AppConfig.multicastHost = AppConfig.serverHost = AppConfig.configHost = "127.0.0.1";
		AppConfig.searchPort = plug.searchPort;
		AppConfig.multicastPort = plug.multicastPort;
		AppConfig.devicePort = plug.tcpPort;
		AppConfig.serverPort = plug.relayPort;
		AppConfig.deviceLogPort = plug.logPort;
		AppConfig.configPort = plug.logPort + 2;
		AppConfig.updateServer = "http://127.0.0.1:" + plug.httpPort;
		Application app = RuntimeEnvironment.getApplication();
		RemoteDao.getInstance(app).insertDevice(new DeviceBean(plug.name, plug.password, null, plug.id, -1));
		SolmerixDevService service = Robolectric.setupService(SolmerixDevService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SolmerixDevService.class), service.onBind(null));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
	}

	@After
	public void tearDown() {
		plug.stop();
	}

	private static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(cond.getAsBoolean());
	}

	private void putTask(int index, String name) {
		LinkCondition c = new LinkCondition();
		c.setLevel(1);
		LinkageTask task = new LinkageTask(index, 1, c, name, new ArrayList<LinkActionBean>());
		synchronized (plug) {
			plug.tasks[index] = LinkageTaskData.buildLinkageTask(task, index);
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
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(main, MainActivity.class);
		shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		NetworkInfo wifi = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		waitFor(() -> MainActivity.mDeviceBean != null && MainActivity.mDeviceBean.getDevValidate() == 1, 10000);

		TabHost tabs = main.findViewById(R.id.main_tab);
		tabs.setCurrentTab(1);
		// Robolectric's TabHost shadow does not put the tab's view into the tab content as the real one does
		((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(tabs.getCurrentView());
		PullToRefreshListView list = main.findViewById(R.id.dev_linkage_list);
		waitFor(() -> names(list).equals("起床;添加智控任务;"), 8000);

		putTask(5, "睡觉");
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 410; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 410, 0));
		waitFor(() -> names(list).equals("起床;睡觉;添加智控任务;"), 8000);
		assertEquals("睡觉", MainActivity.mDeviceBean.getLinTasks().get(5).getLinkageName());
	}
}

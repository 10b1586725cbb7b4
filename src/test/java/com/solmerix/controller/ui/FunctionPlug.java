package com.solmerix.controller.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import plug.PlugStandIn;
import unnamed.DevEventListener;
import unnamed.DevMsgReadThread;
import unnamed.DeviceBean;
import unnamed.DeviceListenerManager;

/**
 * Test helper: a stand-in plug on loopback joined to the app as the selected, logged-in LAN device,
 * its frames read by the app's own DevMsgReadThread.
 */
final class FunctionPlug {
	final PlugStandIn plug;
	final DeviceBean device = new DeviceBean();
	private final DevMsgReadThread reader;

	FunctionPlug() throws Exception {
		plug = new PlugStandIn("SOLMERIX-PLUG-0001", "客厅插座", "12345678", 0, 0, 0, 0, 0, 0);
		device.setDevId(plug.id);
		device.setDevName(plug.name);
		device.setDevPwd(plug.password);
		device.setDevStatus(0);
		device.setDevValidate(1);
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), plug.tcpPort);
		device.setSocket(socket);
		DeviceBean add = new DeviceBean();
		add.setDevName("添加设备");
		MainActivity.mDeviceBeans = new ArrayList<DeviceBean>(Arrays.asList(device, add));
		MainActivity.mDeviceBean = device;
		// the main screen is not open: its listener only has to take the calls
		DeviceListenerManager.getInstance().addDevEventListener((DevEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {DevEventListener.class}, (p, m, a) -> null));
		reader = new DevMsgReadThread(plug.id, socket, RuntimeEnvironment.getApplication());
		reader.start();
	}

	void close() {
		reader.setRunning(false);
		plug.stop();
	}

	/** Makes the system report the screen as the top activity, as it is once opened. */
	static void onTop(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

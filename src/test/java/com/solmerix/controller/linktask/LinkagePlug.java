package com.solmerix.controller.linktask;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
import unnamed.LinkageTask;
import unnamed.ToolUtils;

/**
 * Test helper: the stand-in plug on loopback joined as the selected, logged-in LAN device, its frames read by the
 * app's own DevMsgReadThread.
 */
public final class LinkagePlug {
	public final PlugStandIn plug;
	public final DeviceBean device = new DeviceBean();
	private final DevMsgReadThread reader;

	public LinkagePlug() throws Exception {
		plug = new PlugStandIn("SOLMERIX-PLUG-0001", "客厅插座", "12345678", 0, 0, 0, 0, 0, 0);
		device.setDevId(plug.id);
		device.setDevName(plug.name);
		device.setDevStatus(0);
		device.setDevValidate(1);
		device.setPlugin(plug.plugins);
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), plug.tcpPort);
		device.setSocket(socket);
		MainActivity.mDeviceBeans = new ArrayList<DeviceBean>(Arrays.asList(device, new DeviceBean()));
		MainActivity.mDeviceBean = device;
		DeviceListenerManager.getInstance().addDevEventListener((DevEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {DevEventListener.class}, (p, m, a) -> null));
		reader = new DevMsgReadThread(plug.id, socket, RuntimeEnvironment.getApplication());
		reader.start();
	}

	public void close() {
		reader.setRunning(false);
		plug.stop();
	}

	/** The task the plug holds in a slot. */
	public LinkageTask task(int index) {
		synchronized (plug) {
			return ToolUtils.parseLinkageTask(plug.tasks[index]);
		}
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	public static void waitFor(String what, BooleanSupplier condition) {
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

	/** Opens the screen the caller started for a result (the caller goes to the background). */
	public static <T extends Activity> T open(ActivityController<?> caller, Class<T> screen) {
		Intent started = shadowOf(caller.get()).peekNextStartedActivityForResult().intent;
		caller.pause();
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Hands the screen's result back to the caller, which comes to the front again. */
	public static void giveBack(ActivityController<?> caller, Activity screen) {
		Intent started = shadowOf(caller.get()).getNextStartedActivityForResult().intent;
		shadowOf(caller.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		caller.resume();
	}

	/** Drags a wheel up until it shows the item, then lets go. */
	public static void spin(WheelView wheel, int item) {
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 20000 && wheel.getCurrentItem() != item; i++) {
			y -= 2;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 60000, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap by the user (the screens act only on pressed buttons). */
	public static void tap(CompoundButton button) {
		button.setPressed(true);
		button.performClick();
		button.setPressed(false);
	}
}

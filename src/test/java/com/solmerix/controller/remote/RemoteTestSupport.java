package com.solmerix.controller.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.view.DragEvent;
import android.widget.GridView;
import android.os.Looper;
import android.view.View;

import com.solmerix.controller.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.net.Socket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import plug.PlugStandIn;
import unnamed.DataChunk;
import unnamed.DevEventListener;
import unnamed.DevMsgReadThread;
import unnamed.DeviceBean;
import unnamed.DeviceEntry;
import unnamed.DeviceListenerManager;
import unnamed.InfraredCode;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.ServerMessage;
import unnamed.SwitchState;

/**
 * The remote screens as the main screen leaves them: a device connected over the LAN to the
 * stand-in plug, its replies read by the app's reader thread.
 */
public abstract class RemoteTestSupport {
	protected PlugStandIn plug;
	protected DeviceBean device;
	private Socket socket;
	private DevMsgReadThread reader;

	@Before
	public void connectPlug() throws Exception {
		plug = new PlugStandIn("A0B1C2D3E4F5", "plug", "8888", 0, 0, 0, 0, 0, 0);
		socket = new Socket(InetAddress.getLoopbackAddress(), plug.tcpPort);
		device = new DeviceBean("plug", "8888", socket, plug.id, 0);
		device.setPlugin(new int[] { 5, 6, 127 });
		MainActivity.mDeviceBean = device;
		MainActivity.mDeviceBeans = new ArrayList<DeviceBean>();
		MainActivity.mDeviceBeans.add(device);
		RemoteDao.instance = null;
		DeviceListenerManager.getInstance().addDevEventListener(new DevEventListener() {
			public void setServerConnect(boolean isSucess, Socket socket, int loginServer) {}
			public void devMainOffline(String devId) {}
			public void wifiChange(SwitchState wifiState) {}
			public void mobileChange(SwitchState mobileState) {}
			public void MsgMainDevData(DataChunk chunk, String devId) {}
			public void MsgMainServer(ServerMessage serverMessage) {}
			public void setHeartTime(String devId) {}
			public void devConnectLAN(DeviceBean deviceBean) {}
		});
		reader = new DevMsgReadThread(plug.id, socket, RuntimeEnvironment.getApplication());
		reader.start();
	}

	@After
	public void stopPlug() throws Exception {
		reader.setRunning(false);
		socket.close();
		plug.stop();
	}

	protected RemoteDao dao() {
		return RemoteDao.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a remote and, when a flag is given, one code for it, as learning leaves them. */
	protected RemoteInfoBean storeRemote(int id, int type, String flag, String code) {
		dao().insertRemoteInfo(new RemoteInfoBean(plug.id, id, "遥控" + id, 0, 0, type, 0));
		if (flag != null) {
			dao().insertCode(new InfraredCode(plug.id, id, flag, code, null, 0));
		}
		return dao().queryRemoteInfo(plug.id, id);
	}

	/** Runs the main looper (and its clock) until the condition holds; the plug answers on other threads. */
	protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	protected boolean plugGot(int cmd) {
		synchronized (plug) {
			return plug.log.stream().anyMatch(l -> l.contains(" cmd " + cmd + " "));
		}
	}

	protected boolean plugSent(String code) {
		synchronized (plug) {
			return plug.sent.contains(code);
		}
	}

	protected String lastLearned() {
		synchronized (plug) {
			return plug.learned.isEmpty() ? null : plug.learned.get(plug.learned.size() - 1);
		}
	}

	/** Drops a toolbar key on a grid cell, as the drag started by a long press on the key ends. */
	protected static void drop(GridView tools, int tool, GridView grid, int cell) throws Exception {
		Intent intent = new Intent().putExtra("DefinedBean", (DeviceEntry) tools.getAdapter().getItem(tool));
		ClipData clip = ClipData.newIntent("imgId", intent);
		Method obtain = null;
		for (Method m : DragEvent.class.getDeclaredMethods()) {
			if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
				obtain = m;
			}
		}
		Class<?>[] types = obtain.getParameterTypes();
		Object[] args = new Object[types.length];
		boolean action = true;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == int.class) {
				args[i] = action ? DragEvent.ACTION_DROP : 0;
				action = false;
			} else if (types[i] == float.class) {
				args[i] = 0f;
			} else if (types[i] == boolean.class) {
				args[i] = true;
			} else if (types[i] == ClipData.class) {
				args[i] = clip;
			} else if (types[i] == ClipDescription.class) {
				args[i] = clip.getDescription();
			}
		}
		obtain.setAccessible(true);
		DragEvent event = (DragEvent) obtain.invoke(null, args);
		View cellView = grid.getAdapter().getView(cell, null, grid);
		Method listenerInfo = View.class.getDeclaredMethod("getListenerInfo");
		listenerInfo.setAccessible(true);
		Object info = listenerInfo.invoke(cellView);
		Field dragListener = info.getClass().getDeclaredField("mOnDragListener");
		dragListener.setAccessible(true);
		((View.OnDragListener) dragListener.get(info)).onDrag(cellView, event);
	}

	/** The content of the popup menu shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static boolean dialogClosed() {
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	protected static View inDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(id);
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import plug.PlugStandIn;

/**
 * Device frames read from the plug's socket and routed by ToolUtils to the handler messages that
 * the screens wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRoutingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Map<Integer, Object> received = new HashMap<Integer, Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			received.put(msg.what, msg.obj);
		}
	};
	private PlugStandIn plug;

	@Before
	public void register() throws Exception {
		plug = new PlugStandIn("PLUG-TEST-2", "卧室插座", "12345678", 0, 0, 0, 0, 0, 0);
		// The main screen keeps the heartbeat; a device screen routes its replies as the screens do.
		DeviceListenerManager.getInstance().addDevEventListener(new MainStandIn());
		DeviceListenerManager.getInstance().addDeviceListener(new DeviceListener() {
			public void devReadOffLine(String devId) {
			}

			public void devReadOnline(String devId) {
			}

			public void retReadDevInformation(String devId, DataChunk chunk) {
				ToolUtils.handleDeviceResponse(devId, handler, context, chunk);
			}
		});
	}

	@After
	public void stopPlug() {
		plug.stop();
	}

	@Test
	public void switchResultAndPushReachTheScreen() throws Exception {
		Socket socket = new Socket("127.0.0.1", plug.tcpPort);
		DeviceBean device = new DeviceBean();
		device.setDevId("PLUG-TEST-2");
		device.setSocket(socket);
		device.setDevStatus(0);
		DevMsgReadThread reader = new DevMsgReadThread(device.getDevId(), socket, context);
		reader.start();
		RemoteManager.setOutlet(context, 1, device);
		waitFor(140, 142);
		assertEquals(0, received.get(140)); // the set result
		assertEquals(1, received.get(142)); // the pushed new state
		reader.setRunning(false);
	}

	@Test
	public void sensorDetailIsNotTakenForASnapshot() {
		DataChunk chunk = ToolUtils.parsePacket(ToolUtils.buildPacket(137, new byte[] { 1, 2, 3, 4 }));
		ToolUtils.handleDeviceResponse("PLUG-TEST-2", handler, context, chunk);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.containsKey(135));
		assertFalse(received.containsKey(283));
	}

	private void waitFor(int... whats) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean all = true;
			for (int what : whats) {
				all &= received.containsKey(what);
			}
			if (all) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private static class MainStandIn implements DevEventListener {
		public void setServerConnect(boolean isSucess, Socket socket, int loginServer) {
		}

		public void devMainOffline(String devId) {
		}

		public void wifiChange(SwitchState wifiState) {
		}

		public void mobileChange(SwitchState mobileState) {
		}

		public void MsgMainDevData(DataChunk chunk, String devId) {
		}

		public void MsgMainServer(ServerMessage serverMessage) {
		}

		public void setHeartTime(String devId) {
		}

		public void devConnectLAN(DeviceBean deviceBean) {
		}
	}
}

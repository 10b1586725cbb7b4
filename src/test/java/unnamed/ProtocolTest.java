package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.PlugTestSupport.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Edge cases of the device framing, the search record and the relay frames. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void deviceFrameBounds() {
		DataChunk empty = ToolUtils.parsePacket(ToolUtils.buildPacket(88, null));
		assertEquals(88, empty.getType());
		assertEquals(0, empty.getSize());
		// A command outside 1..145 or a length past the end is no frame.
		assertNull(ToolUtils.parsePacket(ToolUtils.buildPacket(146, null)));
		assertNull(ToolUtils.parsePacket(new byte[] { 10, 0, 0, 0, 4, 0, 0, 0, 1 }));
	}

	@Test
	public void deviceFrameArrivingByteByByte() throws Exception {
		List<Integer> got = new CopyOnWriteArrayList<>();
		DeviceListenerManager.getInstance().addDevEventListener((DevEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {DevEventListener.class}, (p, m, a) -> null));
		DeviceListenerManager.getInstance().addDeviceListener(new DeviceListener() {
			public void devReadOffLine(String devId) { }
			public void devReadOnline(String devId) { }
			public void retReadDevInformation(String devId, DataChunk chunk) {
				got.add(chunk.getType());
			}
		});
		try (ServerSocket plug = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket app = new Socket(InetAddress.getLoopbackAddress(), plug.getLocalPort());
				Socket link = plug.accept()) {
			DevMsgReadThread reader = new DevMsgReadThread("plug", app, RuntimeEnvironment.getApplication());
			reader.start();
			dribble(link, ToolUtils.buildPacket(12, new byte[] { 1, 2, 3 }));
			link.getOutputStream().write(ToolUtils.buildPacket(14, null));
			waitFor("second frame", () -> got.contains(14));
			assertEquals(List.of(12, 14), got);
			reader.setRunning(false);
		}
	}

	@Test
	public void theAppsOwnProbeEchoedBackIsNoDevice() throws Exception {
		byte[] probe = new byte[106];
		System.arraycopy("SEARCH".getBytes("utf-8"), 0, probe, 0, 6);
		assertNull(ToolUtils.parseDeviceBroadcast("127.0.0.1", probe));
	}

	@Test
	public void relayFrameWithoutPayload() {
		// The server's heartbeat reply: the end flag follows the 4-byte header.
		ServerMessage beat = ToolUtils.parseServerData(new byte[] { (byte) 0xBB, 11, 0, 0, (byte) 0xEE });
		assertEquals(11, beat.getCmd());
		assertEquals(0xEE, beat.getEnd());
	}

	@Test
	public void relayFrameArrivingByteByByte() throws Exception {
		List<Integer> got = new CopyOnWriteArrayList<>();
		DeviceListenerManager.getInstance().addDevEventListener((DevEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {DevEventListener.class}, (p, m, a) -> {
					if (m.getName().equals("MsgMainServer") && a[0] != null) {
						got.add(((ServerMessage) a[0]).getCmd());
					}
					return null;
				}));
		try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket app = new Socket(InetAddress.getLoopbackAddress(), relay.getLocalPort());
				Socket link = relay.accept()) {
			new ServerReadThread(app, RuntimeEnvironment.getApplication()).start();
			dribble(link, new byte[] { (byte) 0xBB, 1, 1, 0, 1, (byte) 0xEE }); // the login reply
			link.getOutputStream().write(new byte[] { (byte) 0xBB, 11, 0, 0, (byte) 0xEE });
			waitFor("heartbeat", () -> got.contains(11));
			assertEquals(List.of(1, 11), got);
		}
	}

	/** Sends the bytes one at a time, as a slow link hands them over. */
	private static void dribble(Socket link, byte[] bytes) throws Exception {
		link.setTcpNoDelay(true);
		for (byte b : bytes) {
			link.getOutputStream().write(b);
			Thread.sleep(30);
		}
	}
}

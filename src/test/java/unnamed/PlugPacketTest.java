package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;

import plug.PlugStandIn;

/** The app's own packet code against the stand-in plug on loopback: search, login and switch, relay. */
@RunWith(RobolectricTestRunner.class)
public class PlugPacketTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private PlugStandIn plug;

	@Before
	public void startPlug() throws IOException {
		plug = new PlugStandIn("PLUG-TEST-1", "客厅插座", "12345678", 0, 0, 0, 0, 0, 0);
		AppConfig.searchHost = "127.0.0.1";
		AppConfig.searchPort = plug.searchPort;
	}

	@After
	public void stopPlug() {
		plug.stop();
	}

	@Test
	public void searchReplyParsesIntoDevice() throws Exception {
		Shadows.shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		DatagramSocket socket = new DatagramSocket();
		socket.setSoTimeout(3000);
		UdpSearchThread search = new UdpSearchThread(context, socket);
		search.start();
		DatagramPacket reply = new DatagramPacket(new byte[512], 512);
		socket.receive(reply);
		search.join();
		socket.close();
		DeviceBean device = ToolUtils.parseDeviceBroadcast(reply.getAddress().getHostAddress(), reply.getData());
		assertEquals("PLUG-TEST-1", device.getDevId());
		assertEquals("客厅插座", device.getDevName());
		assertEquals("127.0.0.1", device.getUdpIp());
	}

	@Test
	public void switchIsAnsweredThenPushed() throws Exception {
		Socket socket = new Socket("127.0.0.1", plug.tcpPort);
		DeviceBean device = new DeviceBean();
		device.setDevId("PLUG-TEST-1");
		device.setSocket(socket);
		device.setDevStatus(0);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		ToolUtils.sendToDevice(ToolUtils.buildPacket(29, ByteUtils.concat(ByteUtils.stringToBytes("phone", 40),
				ByteUtils.stringToBytes("12345678", 16))), device, context);
		assertReply(30, 0, read(in));
		assertEquals(77, read(in).getType()); // the plug asks for the time
		RemoteManager.setOutlet(context, 1, device);
		assertReply(12, 0, read(in));
		assertReply(48, 1, read(in));
		socket.close();
	}

	@Test
	public void relayCarriesDeviceFrames() throws Exception {
		Socket server = new Socket("127.0.0.1", plug.relayPort);
		DataInputStream in = new DataInputStream(server.getInputStream());
		ToolUtils.sendLoginRequest(context, server);
		assertEquals(1, readServer(in).getResult());
		ToolUtils.sendBySocket(ToolUtils.buildConnectPacket("PLUG-TEST-1"), server, context);
		ServerMessage connect = readServer(in);
		assertEquals("PLUG-TEST-1", connect.getDevId());
		assertEquals(1, connect.getResult());
		DeviceBean device = new DeviceBean();
		device.setDevId("PLUG-TEST-1");
		device.setServerSocket(server);
		device.setDevStatus(1);
		RemoteManager.setOutlet(context, 1, device);
		assertReply(12, 0, ToolUtils.parsePacket(readServer(in).getContent()));
		assertReply(48, 1, ToolUtils.parsePacket(readServer(in).getContent()));
		server.close();
	}

	private static void assertReply(int cmd, int value, DataChunk chunk) {
		assertEquals(cmd, chunk.getType());
		assertEquals(value, ByteUtils.bytesToInt(chunk.getData()));
	}

	private static DataChunk read(DataInputStream in) throws IOException {
		byte[] frame = new byte[8];
		in.readFully(frame);
		frame = Arrays.copyOf(frame, 8 + ByteUtils.bytesToInt(ByteUtils.copyRange(frame, 4, 4)));
		in.readFully(frame, 8, frame.length - 8);
		return ToolUtils.parsePacket(frame);
	}

	private static ServerMessage readServer(DataInputStream in) throws IOException {
		byte[] frame = new byte[4];
		in.readFully(frame);
		frame = Arrays.copyOf(frame, 5 + ByteUtils.bytesToInt(ByteUtils.copyRange(frame, 2, 2)));
		in.readFully(frame, 4, frame.length - 4);
		return ToolUtils.parseServerData(frame);
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

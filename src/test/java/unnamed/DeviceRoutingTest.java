package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Device frames routed by ToolUtils to the handler messages that the screens wait for. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRoutingTest {
	private final Map<Integer, Object> received = new HashMap<Integer, Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			received.put(msg.what, msg.obj);
		}
	};

	@Test
	public void sensorDetailIsNotTakenForASnapshot() {
		DataChunk chunk = ToolUtils.parsePacket(ToolUtils.buildPacket(137, new byte[] { 1, 2, 3, 4 }));
		ToolUtils.handleDeviceResponse("PLUG-TEST-2", handler, RuntimeEnvironment.getApplication(), chunk);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.containsKey(135));
		assertFalse(received.containsKey(283));
	}
}

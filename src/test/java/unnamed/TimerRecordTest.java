package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Timer records from reply 22 parsed into TimerBeans, and the list sent back as command 23 when a
 * row of the timer list is switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerRecordTest {

	@Test
	public void recordsRoundTrip() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		byte[] reply = { 0, 0x3E, 1, 7, 30, 1, 22, 45, 2, 0, 0, 0, 0, 0, 0, 0 };
		ArrayList<TimerBean> saved = ToolUtils.parseTimerItems(reply);
		TimerBean first = saved.get(0);
		assertEquals(0, first.getType());
		assertEquals(0x3E, first.getRepeats());
		assertEquals(1, first.getStartSwitch());
		assertEquals(7, first.getStartHour());
		assertEquals(30, first.getStartMinute());
		assertEquals(1, first.getEndSwitch());
		assertEquals(22, first.getEndHour());
		assertEquals(45, first.getEndMinute());
		assertEquals(2, saved.get(1).getType());

		ServerSocket plug = new ServerSocket(0);
		DeviceBean device = new DeviceBean();
		device.setDevStatus(0);
		device.setSocket(new Socket("127.0.0.1", plug.getLocalPort()));
		Socket link = plug.accept();
		MainActivity.mDeviceBean = device;
		ArrayList<TimerBean> rows = new ArrayList<TimerBean>(saved);
		rows.add(0, new TimerBean());
		TimerAdapter adapter = new TimerAdapter(new View(context), rows, saved, context, R.layout.switch_timer_item);
		View row = adapter.getView(1, null, new FrameLayout(context));
		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.timer_start);
		toggle.setPressed(true); // as under the user's finger
		toggle.performClick();

		byte[] sent = new byte[8 + reply.length];
		new DataInputStream(link.getInputStream()).readFully(sent);
		assertEquals(23, ByteUtils.bytesToInt(ByteUtils.copyRange(sent, 0, 4)));
		reply[0] = 1; // the first timer is now on
		assertArrayEquals(reply, ByteUtils.copyRange(sent, 8, reply.length));
		link.close();
		plug.close();
	}
}

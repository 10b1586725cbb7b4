package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.tap;
import static unnamed.PlugTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SwitchTimerActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	private TimerEditActivity openEditor(SwitchTimerActivity list, int position) {
		shadowOf((ListView) list.findViewById(R.id.timer_list)).performItemClick(position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(TimerEditActivity.class, intent).setup().get();
	}

	@Test
	public void addToggleEditAndDeleteATimer() {
		ActivityController<SwitchTimerActivity> controller = Robolectric.buildActivity(SwitchTimerActivity.class).setup();
		SwitchTimerActivity list = controller.get();
		ListView listView = list.findViewById(R.id.timer_list);
		waitFor("slots", () -> listView.getAdapter().getCount() == 1);

		TimerEditActivity editor = openEditor(list, 0);
		editor.findViewById(R.id.Monday).performClick();
		editor.findViewById(R.id.timer_end).performClick(); // only the on time is used
		String start = ((TextView) editor.findViewById(R.id.start_time)).getText().toString().trim();
		editor.findViewById(R.id.save_timer).performClick();
		waitFor("saved", editor::isFinishing);
		int hour = Integer.parseInt(start.substring(0, 2)), minute = Integer.parseInt(start.substring(3, 5));
		// [type 1][repeat: any-day flag + Monday][on][hh][mm][off disabled][hh][mm], then the empty slots
		assertEquals(Arrays.toString(new int[] {1, 0x82, 1, hour, minute, 0}),
				Arrays.toString(Arrays.copyOf(unsigned(link.plug.timers), 6)));
		assertEquals(80, link.plug.timers.length);
		assertEquals(2, link.plug.timers[8]);

		controller.pause().resume();
		waitFor("row", () -> listView.getAdapter().getCount() == 2);
		editor = openEditor(list, 0); // a second one goes first
		editor.findViewById(R.id.Monday).performClick();
		editor.findViewById(R.id.save_timer).performClick();
		waitFor("second saved", () -> link.plug.timers[8] == 1 && link.plug.timers[16] == 2);
		controller.pause().resume();
		waitFor("rows", () -> listView.getAdapter().getCount() == 3);
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("每周 一", ((TextView) row.findViewById(R.id.timer_repeat_time)).getText().toString());
		ToggleButton use = row.findViewById(R.id.timer_start);
		tap(use);
		waitFor("toggled off", () -> link.plug.timers[0] == 0);

		editor = openEditor(list, 1);
		assertEquals("删除", ((TextView) editor.findViewById(R.id.detel_timer)).getText().toString());
		editor.findViewById(R.id.detel_timer).performClick();
		inDialog(R.id.time_del_confirm).performClick();
		waitFor("deleted", editor::isFinishing);
		assertEquals(1, link.plug.timers[0]); // the first one moved up
		for (int i = 8; i < 80; i += 8) {
			assertEquals(2, link.plug.timers[i]);
		}
	}

	private static int[] unsigned(byte[] b) {
		int[] r = new int[b.length];
		for (int i = 0; i < b.length; i++) {
			r[i] = b[i] & 0xff;
		}
		return r;
	}
}

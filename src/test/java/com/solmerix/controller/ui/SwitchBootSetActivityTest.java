package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.waitFor;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SwitchBootSetActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	private static boolean selected(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list).findViewById(R.id.switch_bootset_layout);
		return ((ColorDrawable) row.getBackground()).getColor() == 0xFFA6F4F6;
	}

	@Test
	public void powerOnBehaviourIsReadAndSet() {
		link.plug.powerOn = 2;
		SwitchBootSetActivity screen = Robolectric.buildActivity(SwitchBootSetActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.switch_bootset_listview);
		waitFor("current setting", () -> selected(list, 2));
		shadowOf(list).performItemClick(1);
		waitFor("new setting", () -> selected(list, 1));
		assertEquals(1, link.plug.powerOn);
	}

	@Test
	public void powerWarningIsReadAndSaved() {
		PowerWarnActivity screen = Robolectric.buildActivity(PowerWarnActivity.class).setup().get();
		EditText watts = screen.findViewById(R.id.powerwarn_et);
		waitFor("limit", () -> watts.getText().toString().equals("2500"));
		assertEquals(true, ((ToggleButton) screen.findViewById(R.id.powerwarn_toggle)).isChecked());
		watts.setText("1500");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.powerwarn_save).getVisibility());
		screen.findViewById(R.id.powerwarn_save).performClick();
		waitFor("saved", screen::isFinishing);
		assertEquals(1500, link.plug.powerWarning);
	}
}

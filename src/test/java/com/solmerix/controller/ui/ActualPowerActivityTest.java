package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.waitFor;

import android.widget.EditText;
import android.widget.TextView;

import com.solmerix.controller.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ActualPowerActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void livePowerAndCalibration() {
		link.plug.outlet = 1;
		link.device.setOutletSwitch(1);
		ActualPowerActivity screen = Robolectric.buildActivity(ActualPowerActivity.class).setup().get();
		TextView power = screen.findViewById(R.id.actualpower_power);
		waitFor("power", () -> power.getText().toString().equals("60"));

		screen.findViewById(R.id.actionbar_set).performLongClick();
		((EditText) inDialog(R.id.power_calibaration_et)).setText("0");
		inDialog(R.id.power_calibaration_confirm).performClick();
		assertEquals("校正值不能为0！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> false, 300);
		assertFalse(link.got(112));
		((EditText) inDialog(R.id.power_calibaration_et)).setText("100");
		inDialog(R.id.power_calibaration_confirm).performClick();
		waitFor("calibrated", () -> "功率校正成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, link.plug.loadWatts);
	}

	@Test
	public void energyHistoryShowsMonthAndDayTotals() {
		Calendar now = Calendar.getInstance();
		link.plug.energy[now.get(Calendar.MONTH)] = 7200000; // 2 kWh in joules
		link.plug.energy[11 + now.get(Calendar.DAY_OF_MONTH)] = 1800000;
		PowerRecordActivity screen = Robolectric.buildActivity(PowerRecordActivity.class).setup().get();
		TextView total = screen.findViewById(R.id.powerrecord_val);
		waitFor("month total", () -> total.getText().toString().equals("2.0"));
		screen.findViewById(R.id.powerrecord_day_total).performClick();
		assertEquals("0.5", total.getText().toString());
		assertEquals(24, ((android.widget.GridView) screen.findViewById(R.id.powerrecord_achart_day)).getAdapter().getCount());
	}

	@Test
	public void dayTabTappedBeforeTheHistoryArrives() {
		PowerRecordActivity screen;
		synchronized (link.plug) { // the plug is slow to answer
			screen = Robolectric.buildActivity(PowerRecordActivity.class).setup().get();
			screen.findViewById(R.id.powerrecord_day_total).performClick();
			waitFor(() -> false, 300);
		}
		waitFor("history", () -> ((android.widget.GridView) screen.findViewById(R.id.powerrecord_achart_day)).getAdapter() != null);
		waitFor(() -> false, 300);
	}
}

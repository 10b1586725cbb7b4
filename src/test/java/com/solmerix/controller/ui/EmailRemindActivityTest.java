package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.spin;
import static unnamed.PlugTestSupport.tap;
import static unnamed.PlugTestSupport.waitFor;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.ActionConstants.ActionType;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.PlugTestSupport;

@RunWith(RobolectricTestRunner.class)
public class EmailRemindActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	@Test
	public void addressesAndTheReminderWindowAreSavedToThePlug() {
		link.plug.mails[0] = "me@home.net";
		EmailRemindActivity remind = Robolectric.buildActivity(EmailRemindActivity.class).setup().get();
		ListView list = remind.findViewById(R.id.emailremind_lv_email);
		waitFor("the addresses", () -> list.getAdapter().getCount() == 1);
		remind.findViewById(R.id.button_add_email).performClick();
		((EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.email_et)).setText("you@home.net");

		tap((ToggleButton) remind.findViewById(R.id.emailremind_toggle));
		remind.findViewById(R.id.emailremind_tv_time1).performClick();
		spin((WheelView) remind.findViewById(R.id.email_hour), 8);
		remind.findViewById(R.id.email_confirm_set).performClick();
		remind.findViewById(R.id.emailremind_tv_time2).performClick();
		spin((WheelView) remind.findViewById(R.id.email_hour), 18);
		remind.findViewById(R.id.email_confirm_set).performClick();
		remind.findViewById(R.id.actionbar_save).performClick();
		inDialog(R.id.snapshot_confirm_save).performClick();
		waitFor("the plug to take both", remind::isFinishing);

		assertEquals(Arrays.asList("me@home.net", "you@home.net", ""), Arrays.asList(link.plug.mails).subList(0, 3));
		LinkageTask task = link.task(13);
		LinkCondition c = task.getLinkCondition();
		assertEquals(Arrays.asList(1, 1, 255, 8, 18), Arrays.asList(task.getRepeat(), c.getKind(), c.getHour(), c.getOp(), c.getMinValue()));
		assertEquals(ActionType.ACTION_TYPE_SNAPSHOT, task.getLinkActions().get(0).getType());
	}

	@Test
	public void savedBeforeThePlugHasAnsweredTheReminderStillReachesIt() {
		EmailRemindActivity remind;
		synchronized (link.plug) { // the plug answers only after the user has saved
			remind = Robolectric.buildActivity(EmailRemindActivity.class).setup().get();
			ListView list = remind.findViewById(R.id.emailremind_lv_email);
			remind.findViewById(R.id.button_add_email).performClick();
			((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.email_et)).setText("me@home.net");
			remind.findViewById(R.id.actionbar_save).performClick();
			inDialog(R.id.snapshot_confirm_save).performClick();
		}
		waitFor("the plug to take both", remind::isFinishing);
		assertEquals("me@home.net", link.plug.mails[0]);
		assertEquals("snapshot", link.task(13).getLinkageName());
	}
}

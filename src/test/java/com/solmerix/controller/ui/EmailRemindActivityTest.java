package com.solmerix.controller.ui;

import static com.solmerix.controller.linktask.LinkagePlug.spin;
import static com.solmerix.controller.linktask.LinkagePlug.tap;
import static com.solmerix.controller.linktask.LinkagePlug.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.linktask.LinkagePlug;
import com.solmerix.controller.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.ActionConstants.ActionType;
import unnamed.LinkCondition;
import unnamed.LinkageTask;

@RunWith(RobolectricTestRunner.class)
public class EmailRemindActivityTest {
	private LinkagePlug link;

	@Before
	public void setUp() throws Exception {
		link = new LinkagePlug();
		link.plug.mails[0] = "me@home.net";
	}

	@After
	public void tearDown() {
		link.close();
	}

	@Test
	public void addressesAndTheReminderWindowAreSavedToThePlug() {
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
		ShadowDialog.getLatestDialog().findViewById(R.id.snapshot_confirm_save).performClick();
		waitFor("the plug to take both", remind::isFinishing);

		assertEquals(Arrays.asList("me@home.net", "you@home.net", ""), Arrays.asList(link.plug.mails).subList(0, 3));
		LinkageTask task = link.task(13);
		LinkCondition c = task.getLinkCondition();
		assertEquals(Arrays.asList(1, 1, 255, 8, 18), Arrays.asList(task.getRepeat(), c.getKind(), c.getHour(), c.getOp(), c.getMinValue()));
		assertEquals(ActionType.ACTION_TYPE_SNAPSHOT, task.getLinkActions().get(0).getType());
	}
}

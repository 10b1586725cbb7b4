package com.solmerix.controller.linktask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.dao;
import static unnamed.PlugTestSupport.giveBack;
import static unnamed.PlugTestSupport.inDialog;
import static unnamed.PlugTestSupport.open;
import static unnamed.PlugTestSupport.popup;
import static unnamed.PlugTestSupport.spin;
import static unnamed.PlugTestSupport.tap;
import static unnamed.PlugTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ActionConstants.ActionType;
import unnamed.AppConfig;
import unnamed.DeviceListenerManager;
import unnamed.InfraredCode;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.PlugTestSupport;
import unnamed.RemoteInfoBean;

@RunWith(RobolectricTestRunner.class)
public class CapacityAddActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	private static void pick(Activity screen, int grid, int position) {
		shadowOf((android.widget.AdapterView<?>) screen.findViewById(grid)).performItemClick(position);
	}

	private static void saveAs(CapacityAddActivity add, String name) {
		add.findViewById(R.id.actionbar_save).performClick();
		((EditText) inDialog(R.id.control_name)).setText(name);
		inDialog(R.id.confirm_save).performClick();
		waitFor("the plug to take the task", add::isFinishing);
	}

	/** A task run at nightfall: brightness below level 2 on weekday mask 3, then the outlet on. */
	private static LinkageTask nightfall() {
		LinkageTaskData data = LinkageTaskData.getInstance(RuntimeEnvironment.getApplication());
		LinkCondition c = new LinkCondition();
		data.setLightCondition(c, 2, 3);
		return new LinkageTask(5, 2, c, "天黑", new ArrayList<LinkActionBean>(Arrays.asList(
				data.createAction(ActionType.ACTION_TYPE_OUTLET, null, 0, 1, 0, 0, 0))));
	}

	/** A task on temperature (comparator 1, 20) and humidity (comparator 2, 50), then the outlet on. */
	private static LinkageTask dehumidify() {
		LinkageTaskData data = LinkageTaskData.getInstance(RuntimeEnvironment.getApplication());
		LinkCondition c = new LinkCondition();
		data.setTemperatureCondition(c, 1, 20);
		data.setHumidityCondition(c, 2, 50);
		return new LinkageTask(3, 2, c, "除湿", new ArrayList<LinkActionBean>(Arrays.asList(
				data.createAction(ActionType.ACTION_TYPE_OUTLET, null, 0, 1, 0, 0, 0))));
	}

	/** Opens a condition's editor, scrolls its wheel twice, then cancels and saves. */
	private static void scrollTwiceThenCancel(ActivityController<CapacityAddActivity> editScreen, int row,
			Class<? extends Activity> editor, int wheel, int first, int second) {
		ListView conditions = editScreen.get().findViewById(R.id.condition_listview);
		conditions.getAdapter().getView(row, null, conditions).findViewById(R.id.task_set).performClick();
		Activity screen = open(editScreen, editor);
		screen.findViewById(R.id.start_layout).performClick();
		spin((WheelView) screen.findViewById(wheel), first);
		spin((WheelView) screen.findViewById(wheel), second);
		screen.findViewById(R.id.cancel_set).performClick();
		screen.findViewById(R.id.actionbar_save).performClick();
		giveBack(editScreen, screen);
	}

	/** The task screen that editTask opened the editor from. */
	private ActivityController<CapacityControlActivity> taskScreen;

	/** Opens the plug's task as the task list does, then its editor from the menu. */
	private ActivityController<CapacityAddActivity> editTask(LinkageTask task) {
		link.plug.tasks[task.getIndex()] = LinkageTaskData.buildLinkageTask(task, task.getIndex());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityControlActivity.class);
		intent.putExtra("LinkageTaskBean", link.task(task.getIndex()));
		ActivityController<CapacityControlActivity> viewScreen = Robolectric.buildActivity(CapacityControlActivity.class, intent).setup();
		viewScreen.get().findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		ActivityController<CapacityAddActivity> editScreen = Robolectric.buildActivity(CapacityAddActivity.class,
				shadowOf(viewScreen.get()).peekNextStartedActivityForResult().intent).setup();
		viewScreen.pause();
		taskScreen = viewScreen;
		return editScreen;
	}

	@Test
	public void aNewTaskBuiltWithTheEditorsIsSavedToThePlug() {
		String fanOn = "\u0010\u00f0fan";
		dao().insertRemoteInfo(new RemoteInfoBean(link.plug.id, 5, "风扇", 1, 0, 4, 0));
		dao().insertCode(new InfraredCode(link.plug.id, 5, "on/off", fanOn, "", 1));
		AppConfig.getInstance(RuntimeEnvironment.getApplication()).saveEmailList(link.plug.id, new ArrayList<String>(Arrays.asList("me@home.example")));
		// as the task list opens it for the last free slot
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityAddActivity.class);
		intent.putExtra("index", 9).putExtra("repeat", 1).putExtra("name", "");
		intent.putExtra("condition", new ArrayList<Object>()).putExtra("action", new ArrayList<Object>());
		ActivityController<CapacityAddActivity> addScreen = Robolectric.buildActivity(CapacityAddActivity.class, intent).setup();
		CapacityAddActivity add = addScreen.get();

		pick(add, R.id.condition_gridview, 0); // timer: a range on Mondays
		CapacityTimerEidtActivity timer = open(addScreen, CapacityTimerEidtActivity.class);
		tap((ToggleButton) timer.findViewById(R.id.set_mode));
		tap((android.widget.CheckBox) timer.findViewById(R.id.Monday));
		timer.findViewById(R.id.actionbar_save).performClick();
		giveBack(addScreen, timer);
		pick(add, R.id.condition_gridview, 1); // someone passes
		pick(add, R.id.condition_gridview, 2); // brightness > 4
		CapacityBrightNessActivity bright = open(addScreen, CapacityBrightNessActivity.class);
		spin((WheelView) bright.findViewById(R.id.brightness_rank), 3);
		bright.findViewById(R.id.actionbar_save).performClick();
		giveBack(addScreen, bright);
		pick(add, R.id.condition_gridview, 3); // power < 300 W
		CapacityPowerActivity power = open(addScreen, CapacityPowerActivity.class);
		((EditText) power.findViewById(R.id.task_power_et)).setText("300");
		power.findViewById(R.id.task_power_rd1).performClick();
		power.findViewById(R.id.actionbar_save).performClick();
		giveBack(addScreen, power);

		pick(add, R.id.action_gridview, 0); // outlet on, off again after 30 s
		CapacityDelayActivity delay = open(addScreen, CapacityDelayActivity.class);
		tap((ToggleButton) delay.findViewById(R.id.delay_action));
		spin((WheelView) delay.findViewById(R.id.seconds), 30);
		delay.findViewById(R.id.actionbar_save).performClick();
		giveBack(addScreen, delay);
		pick(add, R.id.action_gridview, 1); // night light, left as it opens
		CapacityDelayActivity night = open(addScreen, CapacityDelayActivity.class);
		night.findViewById(R.id.actionbar_save).performClick();
		giveBack(addScreen, night);
		pick(add, R.id.action_gridview, 2); // the fan remote: its power key, recorded on its own panel
		CapacityTranscribeActivity record = open(addScreen, CapacityTranscribeActivity.class);
		record.findViewById(R.id.open).performClick();
		waitFor("the key to reach the plug", () -> link.sent(fanOn));
		record.findViewById(R.id.actionbar_save).performClick();
		inDialog(R.id.confirm_save).performClick();
		giveBack(addScreen, record);
		pick(add, R.id.action_gridview, 3); // snapshot reminder
		saveAs(add, "回家");

		LinkageTask saved = link.task(9);
		assertEquals("回家", saved.getLinkageName());
		assertEquals(1, saved.getRepeat());
		LinkCondition c = saved.getLinkCondition();
		assertEquals(1, c.getKind());
		assertEquals(2, c.getHour() & 2); // Monday
		assertEquals(Arrays.asList(1, 4, 1, 2, 300), Arrays.asList(c.getMinute(), c.getWeekday(), c.getLevel(), c.getValue(), c.getExtra()));
		ArrayList<LinkActionBean> a = saved.getLinkActions();
		assertEquals(Arrays.asList(ActionType.ACTION_TYPE_OUTLET, ActionType.ACTION_TYPE_NIGHT_LIGHT, ActionType.ACTION_TYPE_INFRARED,
				ActionType.ACTION_TYPE_SNAPSHOT, ActionType.ACTION_TYPE_NO_ACTION),
				Arrays.asList(a.get(0).getType(), a.get(1).getType(), a.get(2).getType(), a.get(3).getType(), a.get(4).getType()));
		assertEquals(Arrays.asList(1, 1, 0, 30), Arrays.asList(a.get(0).getOutlet().getOpenState(), a.get(0).getOutlet().getEnabled(),
				a.get(0).getOutlet().getDelayStatus(), a.get(0).getOutlet().getDelaySeconds()));
		assertEquals(1, a.get(1).getNightLight().getOpenState());
		assertEquals(fanOn, a.get(2).getRemoteCodeSend().getCode());
	}

	@Test
	public void theRecordersAirPanelOffersNoRelearnThatWouldOnlyDeleteTheKey() {
		link.storeRemote(6, 2, "open", "on");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityAddActivity.class);
		intent.putExtra("index", 9).putExtra("repeat", 1).putExtra("name", "");
		intent.putExtra("condition", new ArrayList<Object>()).putExtra("action", new ArrayList<Object>());
		ActivityController<CapacityAddActivity> addScreen = Robolectric.buildActivity(CapacityAddActivity.class, intent).setup();
		pick(addScreen.get(), R.id.action_gridview, 2); // the air conditioner's panel in the recorder
		CapacityTranscribeActivity record = open(addScreen, CapacityTranscribeActivity.class);
		record.findViewById(R.id.infrared_air_layout_new_open).performLongClick();
		android.app.Dialog question = ShadowDialog.getLatestDialog();
		assertTrue("no relearn question", question == null || !question.isShowing() || question.findViewById(R.id.confirm_detel) == null);
	}

	@Test
	public void editingATaskChangesItsTemperatureAndHumidityOnThePlug() {
		LinkageTask task = dehumidify();
		link.plug.tasks[3] = LinkageTaskData.buildLinkageTask(task, 3);
		// the task list opens the task, its menu opens the editor
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityControlActivity.class);
		intent.putExtra("LinkageTaskBean", link.task(3));
		ActivityController<CapacityControlActivity> viewScreen = Robolectric.buildActivity(CapacityControlActivity.class, intent).setup();
		CapacityControlActivity view = viewScreen.get();
		view.findViewById(R.id.actionbar_function).performClick();
		popup().findViewById(R.id.popuwindow_layout1).performClick();
		ActivityController<CapacityAddActivity> editScreen = Robolectric.buildActivity(CapacityAddActivity.class,
				shadowOf(view).peekNextStartedActivityForResult().intent).setup();
		viewScreen.pause();
		CapacityAddActivity edit = editScreen.get();

		ListView conditions = edit.findViewById(R.id.condition_listview);
		conditions.getAdapter().getView(0, null, conditions).findViewById(R.id.task_set).performClick();
		CapacityTempActivity temp = open(editScreen, CapacityTempActivity.class);
		assertEquals("20", ((android.widget.TextView) temp.findViewById(R.id.temp_value)).getText().toString());
		spin((WheelView) temp.findViewById(R.id.temp_rank), 30);
		((RadioButton) temp.findViewById(R.id.task_temp_rd1)).performClick();
		temp.findViewById(R.id.actionbar_save).performClick();
		giveBack(editScreen, temp);
		conditions.getAdapter().getView(1, null, conditions).findViewById(R.id.task_set).performClick();
		CapacityHumidityActivity humidity = open(editScreen, CapacityHumidityActivity.class);
		spin((WheelView) humidity.findViewById(R.id.humidity_rank), 60);
		((RadioButton) humidity.findViewById(R.id.task_humidity_rd2)).performClick();
		humidity.findViewById(R.id.actionbar_save).performClick();
		giveBack(editScreen, humidity);
		saveAs(edit, "除湿");
		giveBack(viewScreen, edit);

		assertEquals(true, view.isFinishing());
		LinkCondition back = link.task(3).getLinkCondition();
		assertEquals(Arrays.asList(2, 30, 1, 60), Arrays.asList(back.getSecond(), back.getDuration(), back.getMode(), back.getChannel()));
		assertEquals(ActionType.ACTION_TYPE_OUTLET, link.task(3).getLinkActions().get(0).getType());
	}

	@Test
	public void cancellingTheBrightnessWheelKeepsTheSavedLevel() {
		ActivityController<CapacityAddActivity> editScreen = editTask(nightfall());
		scrollTwiceThenCancel(editScreen, 0, CapacityBrightNessActivity.class, R.id.brightness_rank, 5, 7);
		saveAs(editScreen.get(), "天黑");

		LinkCondition back = link.task(5).getLinkCondition();
		assertEquals(Arrays.asList(2, 3), Arrays.asList(back.getMinute(), back.getWeekday()));
	}

	@Test
	public void cancelAfterTwoScrollsKeepsTheSavedTemperatureAndHumidity() {
		ActivityController<CapacityAddActivity> editScreen = editTask(dehumidify());
		scrollTwiceThenCancel(editScreen, 0, CapacityTempActivity.class, R.id.temp_rank, 30, 35);
		scrollTwiceThenCancel(editScreen, 1, CapacityHumidityActivity.class, R.id.humidity_rank, 60, 70);
		saveAs(editScreen.get(), "除湿");

		LinkCondition back = link.task(3).getLinkCondition();
		assertEquals(Arrays.asList(1, 20, 2, 50), Arrays.asList(back.getSecond(), back.getDuration(), back.getMode(), back.getChannel()));
	}

	@Test
	public void theTaskScreenHearsThePlugAgainOnceItsEditorIsClosed() {
		ActivityController<CapacityAddActivity> editScreen = editTask(nightfall());
		editScreen.get().findViewById(R.id.actionbar_back).performClick(); // left without saving
		taskScreen.resume();

		// the main screen passes on the plug going offline, as it does for whatever screen is open
		DeviceListenerManager.getInstance().getDeviceListener().devReadOffLine(link.plug.id);
		waitFor(() -> false, 300);
		assertTrue(SolmerixDialog.getInstance(taskScreen.get()).isShowing());
	}

	@Test
	public void anEditedTaskTakesNoSecondSnapshot() {
		LinkageTaskData data = LinkageTaskData.getInstance(RuntimeEnvironment.getApplication());
		LinkCondition c = new LinkCondition();
		data.setMotionCondition(c, 1);
		ActivityController<CapacityAddActivity> editScreen = editTask(new LinkageTask(6, 1, c, "拍照", new ArrayList<LinkActionBean>(Arrays.asList(
				data.createAction(ActionType.ACTION_TYPE_SNAPSHOT, null, 0, 1, 0, 0, 0)))));
		pick(editScreen.get(), R.id.action_gridview, 2); // the snapshot tool, after outlet and night light
		saveAs(editScreen.get(), "拍照");

		assertEquals(1, link.task(6).getLinkActions().stream().filter(a -> a.getType() == ActionType.ACTION_TYPE_SNAPSHOT).count());
	}
}

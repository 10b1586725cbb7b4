/*
 * Screen that edits the night-light linkage rules of the current device. A brightness level comes
 * from three radio buttons and a delay from hour, minute and second wheels, and both are seeded
 * from the launching intent. Pressing the confirm button builds three linkage tasks from the
 * shared lv and hour/min/sec fields and sends them through the LinkageTaskData singleton to slots
 * 10, 11 and 12. The status1 and status2 extras decide which of those tasks repeat. GETTIMERACTION
 * results are counted in the handler, and after three of them the screen closes. Online and
 * offline events for MainActivity.mDeviceBean become handler messages that show or hide an offline
 * dialog.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTaskData;
import unnamed.LinkageTask;
import unnamed.Logger;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.ToolUtils;

/**
 * Deprecation warnings are suppressed for the whole class, which calls Resources.getColor(int) for
 * the wheel text and the no-argument Handler constructor.
 */
@SuppressWarnings("deprecation")
public class LightSetActivity extends Activity implements View.OnClickListener,
		DeviceListener {

	private ImageButton ibBack;
	/**
	 * Delay picked on the wheels. onCreate seeds it from the "time" extra, both wheel listeners
	 * refresh it, and capacityNightLight turns it into seconds.
	 */
	private int hour, min, sec;
	private WheelView hourView, minView, secView;
	private NumericWheelAdapter hourAdapter, minAdapter, secAdapter;
	private Button btnOk;
	private Button ok;
	private RadioGroup rg;
	/**
	 * Brightness level, 1 to 3, taken from the "lv" extra and then set by the radio group
	 * listener. All three conditions are built from it.
	 */
	private int lv = 1;
	private RadioButton rb0, rb1, rb2;
	/**
	 * Both flags come from intent extras and choose the branch of excute; status1 wins when both
	 * are true.
	 */
	private boolean status1;
	private boolean status2;
	
	// 检查任务执行结果
	private int resultCount;

	// 联动任务设置的结果消息
	protected static final int GETTIMERACTION = 25;
	/**
	 * Offline dialog. It stays null until the first START_OFFLINE message creates it and is reused
	 * after that; END_OFFLINE checks for that null.
	 */
	private SolmerixDialog offdialogBuilder=null;

	// 联动任务
	private LinkageTaskData mLinkageTaskData = null;

	/**
	 * 触发条件
	 * */
	private LinkCondition setAtuoNightLightCondition() {
		// Only the light condition carries a level here; the time, temperature, humidity and power
		// setters get zeros, and motion uses mode 0.
		LinkCondition condition = new LinkCondition();
		mLinkageTaskData.setTimeCondition(condition, 0, 0, 0, 0, 0);
		// 2==LIGHTS_BRIGHTNESS 条件下光照亮度和哪种状态判断
		mLinkageTaskData.setLightCondition(condition, 2, lv);
		mLinkageTaskData.setTemperatureCondition(condition, 0, 0);
		// 模式，0-即时模式 条件满足立刻触发
		mLinkageTaskData.setMotionCondition(condition, 0);
		mLinkageTaskData.setHumidityCondition(condition, 0, 0);
		mLinkageTaskData.setPowerCondition(condition, 0, 0);
		return condition;
	}
	/**
	 * 触发条件的反向条件
	 * */
	private LinkCondition setAtuoNightLightConditionOFF() {
		LinkCondition condition = new LinkCondition();
		mLinkageTaskData.setTimeCondition(condition, 0, 0, 0, 0, 0);
		// Uses type 1 and one level below the trigger, so lv 3 gives 2 and lv 1 gives 0.
		mLinkageTaskData.setLightCondition(condition, 1, lv-1);
		
		mLinkageTaskData.setTemperatureCondition(condition, 0, 0);
		// 模式，0-即时模式 条件满足立刻触发
		mLinkageTaskData.setMotionCondition(condition, 0);
		mLinkageTaskData.setHumidityCondition(condition, 0, 0);
		mLinkageTaskData.setPowerCondition(condition, 0, 0);
		return condition;
	}
	
	/**
	 * 联动条件
	 * */
	private LinkCondition setCapacityNightLightCondition() {
		// Same light condition as setAtuoNightLightCondition; the only change is motion mode 1,
		// whose delay is supplied by the action built in capacityNightLight.
		LinkCondition condition = new LinkCondition();
		mLinkageTaskData.setTimeCondition(condition, 0, 0, 0, 0, 0);
		// 2==LIGHTS_BRIGHTNESS 条件下光照亮度和哪种状态判断
		mLinkageTaskData.setLightCondition(condition, 2, lv);

		mLinkageTaskData.setTemperatureCondition(condition, 0, 0);
		// mode 为 1 是 需要在后面设置延时时间
		mLinkageTaskData.setMotionCondition(condition, 1);
		mLinkageTaskData.setHumidityCondition(condition, 0, 0);
		mLinkageTaskData.setPowerCondition(condition, 0, 0);
		return condition;
	}

	/**
	 * 接在触发条件后面执行动作 打开自动小夜灯
	 * */
	public LinkageTask atuoNightLight(int repeat, String linkageName) {
		// The action list always holds five entries: one night-light action passing 1 as its
		// fourth argument, then four NO_ACTION fillers.
		ArrayList<LinkActionBean> actions = new ArrayList<LinkActionBean>();
		LinkageTask linkageTask = new LinkageTask();

		// 重复1 还是 单次0 执行
		linkageTask.setRepeat(repeat);
		// 任务名字
		linkageTask.setLinkageName(linkageName);
		// The condition reads lv at call time, so the level must be final before excute runs.
		linkageTask.setLinkCondition(setAtuoNightLightCondition());
		// ACTION_TYPE_NIGHT_LIGHT 类型
		actions.add(mLinkageTaskData.createAction(
				ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null, 0, 1, 0, 0, 0));

		// 填充其他没用的
		for (int i = 0; i < 4; i++) {
			actions.add(mLinkageTaskData.createAction(
					ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null, 0, 0, 0, 0, 0));
		}
		linkageTask.setLinkActions(actions);

		return linkageTask;
	}
	
	/**
	 * 接在反向触发条件后面执行动作 关闭小夜灯
	 * */
	private LinkageTask atuoNightLightOFF(int repeat, String linkageName) {
		// Same five-entry layout as atuoNightLight, but the night-light action passes 0 where
		// atuoNightLight passes 1, and the condition is the lower-level one.
		ArrayList<LinkActionBean> actions = new ArrayList<LinkActionBean>();
		LinkageTask linkageTask = new LinkageTask();

		// 重复1 还是 单次0 执行
		linkageTask.setRepeat(repeat);
		// 任务名字
		linkageTask.setLinkageName(linkageName);
		linkageTask.setLinkCondition(setAtuoNightLightConditionOFF());
		// ACTION_TYPE_NIGHT_LIGHT 类型
		actions.add(mLinkageTaskData.createAction(
				ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null, 0, 0, 0, 0, 0));

		// 填充其他没用的
		for (int i = 0; i < 4; i++) {
			actions.add(mLinkageTaskData.createAction(
					ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null, 0, 0, 0, 0, 0));
		}
		linkageTask.setLinkActions(actions);

		return linkageTask;
	}
	

	/**
	 * 接在触发条件后面执行动作
	 * */
	public LinkageTask capacityNightLight(int repeat, String linkageName) {

		ArrayList<LinkActionBean> actions = new ArrayList<LinkActionBean>();
		LinkageTask linkageTask = new LinkageTask();

		// 重复1 还是 单次0 执行
		linkageTask.setRepeat(repeat);
		// 任务名字
		linkageTask.setLinkageName(linkageName);
		// The night-light action below takes the wheel delay in seconds as its last argument; for
		// example 0 h 3 min 0 s gives 0*3600 + 3*60 + 0 = 180.
		linkageTask.setLinkCondition(setCapacityNightLightCondition());
		// ACTION_TYPE_NIGHT_LIGHT 类型
		actions.add(mLinkageTaskData.createAction(
				ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null, 0, 1, 1, 0, hour
						* 3600 + min * 60 + sec));
		// 填充其他没用的
		for (int i = 0; i < 4; i++) {
			actions.add(mLinkageTaskData.createAction(
					ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null, 0, 0, 0, 0, 0));
		}
		linkageTask.setLinkActions(actions);
		return linkageTask;
	}

	/**
	 * Every call sends the same three tasks in the same order: slot 10 from capacityNightLight,
	 * slot 11 from atuoNightLight, then slot 12 from atuoNightLightOFF, all with a null name. The
	 * branch only changes each task's repeat flag. The handler's count of three results depends on
	 * exactly three sends.
	 */
	private void excute() {
		Logger.info("===LightSetActivity==excute==lv==="+lv);
		if (status1) {
			// 开启智能小夜灯
			Logger.debug("/********开启智能小夜灯**********10/");
			// status1: only slot 10 repeats, while slots 11 and 12 go out with repeat 0.
			LinkageTask task1 = capacityNightLight(1, null);
			mLinkageTaskData.sendLinkageTask(task1, 10);
			// 关闭自动小夜灯
			Logger.debug("/*******关闭自动小夜灯**********11/");
			LinkageTask task2 = atuoNightLight(0, null);
			mLinkageTaskData.sendLinkageTask(task2, 11);
			// 关闭小夜灯联动
			Logger.debug("/********小夜灯联动关闭*********12/");
			LinkageTask task3 = atuoNightLightOFF(0, null);
			mLinkageTaskData.sendLinkageTask(task3, 12);
		} else if (status2) {
			// 关闭智能小夜灯
			Logger.debug("/*******关闭智能小夜灯**********10/");
			// Reached only when status1 is false; slot 10 gets repeat 0 and slots 11 and 12
			// repeat.
			LinkageTask task1 = capacityNightLight(0, null);
			mLinkageTaskData.sendLinkageTask(task1, 10);
			// 开启自动小夜灯
			Logger.debug("/********开启自动小夜灯**********11/");
			LinkageTask task2 = atuoNightLight(1, null);
			mLinkageTaskData.sendLinkageTask(task2, 11);
			// 开启夜灯联动
			Logger.debug("/********夜灯联动开**********12/");
			LinkageTask task3 = atuoNightLightOFF(1, null);
			mLinkageTaskData.sendLinkageTask(task3, 12);
		} else if (!status1 && !status2) {
			// 关闭智能小夜灯
			Logger.debug("/*******关闭智能小夜灯**********10/");
			// Neither extra is true, so all three tasks are sent with repeat 0.
			LinkageTask task1 = capacityNightLight(0, null);
			mLinkageTaskData.sendLinkageTask(task1, 10);

			Logger.debug("/*******关闭自动小夜灯**********11/");
			// 关闭自动小夜灯
			LinkageTask task2 = atuoNightLight(0, null);
			mLinkageTaskData.sendLinkageTask(task2, 11);
			// 关闭小夜灯联动
			Logger.debug("/********小夜灯联动关闭*********12/");
			LinkageTask task3 = atuoNightLightOFF(0, null);
			mLinkageTaskData.sendLinkageTask(task3, 12);
		}
		
	}

	/**
	 * 监听hour，min，sec的滚轮变化
	 */
	private OnWheelChangedListener chanListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// All three wheels are re-read on any change, so the fields match the wheels as a set
			// and not only the wheel that moved.
			hour = hourView.getCurrentItem();
			min = minView.getCurrentItem();
			sec = secView.getCurrentItem();
		}
	};

	/** 监听滚轮滚动 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Same re-read as chanListener, done again once scrolling stops.
			hour = hourView.getCurrentItem();
			min = minView.getCurrentItem();
			sec = secView.getCurrentItem();
		}
	};

	/**
	 * 初始化滚轮
	 */
	private void initWheelView() {
		// This registration is what delivers devReadOnline, devReadOffLine and
		// retReadDevInformation to this screen.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		hourView = (WheelView) findViewById(R.id.lightset_hour);
		// 设置显示的数字个数
		hourView.setVisibleItems(3);
		hourView.setCyclic(true);// 是否可循环滑动
		minView = (WheelView) findViewById(R.id.lightset_min);
		minView.setVisibleItems(3);
		minView.setCyclic(true);
		secView = (WheelView) findViewById(R.id.lightset_sec);
		secView.setVisibleItems(3);
		secView.setCyclic(true);

		// 为每个不同滚轮添加适配器
		hourAdapter = new NumericWheelAdapter(LightSetActivity.this, 0, 23,
				"%02d");
		hourAdapter.setItemHeight(23);
		hourAdapter.setTextColor(this.getResources().getColor(
				R.color.timer_edit_color));
		minAdapter = new NumericWheelAdapter(LightSetActivity.this, 0, 59,
				"%02d");
		minAdapter.setTextColor(this.getResources().getColor(
				R.color.timer_edit_color));
		minAdapter.setItemHeight(23);
		secAdapter = new NumericWheelAdapter(LightSetActivity.this, 0, 59,
				"%02d");
		secAdapter.setTextColor(this.getResources().getColor(
				R.color.timer_edit_color));
		secAdapter.setItemHeight(23);

		// Hours run 00 to 23, and minutes and seconds 00 to 59. The largest delay the wheels can
		// give is therefore 23*3600 + 59*60 + 59 = 86399 seconds.
		hourView.setViewAdapter(hourAdapter);
		minView.setViewAdapter(minAdapter);
		secView.setViewAdapter(secAdapter);

		// The wheels start from the fields split in onCreate; the listeners are added only after
		// this.
		hourView.setCurrentItem(hour);
		minView.setCurrentItem(min);
		secView.setCurrentItem(sec);

		// 添加监听器
		hourView.addScrollingListener(scrollListener);
		minView.addScrollingListener(scrollListener);
		secView.addScrollingListener(scrollListener);

		hourView.addChangingListener(chanListener);
		minView.addChangingListener(chanListener);
		secView.addChangingListener(chanListener);

	}

	/**
	 * Must run before initWheelView and before any click, because excute and the task builders use
	 * the mLinkageTaskData fetched here. A level outside 1 to 3 checks the first button and is
	 * stored as 1.
	 */
	private void intit(int lightLevel) {
		mLinkageTaskData = LinkageTaskData.getInstance(this);
		TextView title = (TextView) findViewById(R.id.actionbar_devname);
		// The title reads MainActivity.mDeviceBean, so that bean must be set before this screen
		// opens.
		title.setText("("+MainActivity.mDeviceBean.getDevName()+")");
		ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		ibBack.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.lightset_btn);
		btnOk.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.lightset_rg);
		rb0 = (RadioButton) findViewById(R.id.lightset_rd_0);
		rb1 = (RadioButton) findViewById(R.id.lightset_rd_1);
		rb2 = (RadioButton) findViewById(R.id.lightset_rd_2);

		if (lightLevel == 1) {
			rg.check(rb0.getId());
		} else if (lightLevel == 2) {
			rg.check(rb1.getId());
		} else if (lightLevel == 3) {
			rg.check(rb2.getId());
		} else {
			rg.check(rb0.getId());
		}
		lv = lightLevel >= 1 && lightLevel <= 3 ? lightLevel : 1;
		// The listener is attached after the initial check, so only a later user choice changes
		// lv from the level set above.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb0.getId()) {
					lv = 1;
				} else if (checkedId == rb1.getId()) {
					lv = 2;
				} else if (checkedId == rb2.getId()) {
					lv = 3;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.lightset_btn:
			// The counter is reset before sending, so only this round's three results close the
			// screen.
			resultCount = 0;
			excute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lightset);
		// When the extras are missing, the level defaults to 1 and the delay to 180 seconds.
		int lightLevel = getIntent().getIntExtra("lv", 1);
		int oldTime = getIntent().getIntExtra("time", 180);
		status1 = getIntent().getBooleanExtra("status1", false);
		status2 = getIntent().getBooleanExtra("status2", false);

		// Splits the seconds into fields: 180 gives 0, 3, 0, and 3725 gives 1, 2, 5.
		hour = oldTime / 3600;
		min = (oldTime - hour * 3600) / 60;
		sec = oldTime % 60;

		// intit comes first so that lv and mLinkageTaskData exist; initWheelView then shows hour,
		// min and sec.
		intit(lightLevel);
		initWheelView();
	}

	@Override
	public void devReadOnline(String devid) {
		// Only events for MainActivity.mDeviceBean count. They are posted to the handler, so the
		// dialog changes run on the handler's thread.
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(END_OFFLINE);
		}
	}

	@Override
	public void devReadOffLine(String devid) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(START_OFFLINE);
		}
	}

	@Override
	public void retReadDevInformation(String id,DataChunk chunk) {
		if (id.equals(MainActivity.mDeviceBean.getDevId())) {
			// Replies for this device are passed to ToolUtils.handleDeviceResponse together with
			// the handler.
			ToolUtils.handleDeviceResponse(id, handler, this, chunk);
		}
	}

	// 显示离线提醒Dialog
	private static final int START_OFFLINE = 21;
	// 取消离线提醒Dialog
	private static final int END_OFFLINE = 22;

	/**
	 * The no-argument constructor binds the handler to the looper of the thread that creates the
	 * activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_OFFLINE:
				if(offdialogBuilder==null){
					offdialogBuilder=ToolUtils.createOfflineDialog(LightSetActivity.this);
				}
				offdialogBuilder.show();
				break;

			case END_OFFLINE:
				// The toast appears only if the dialog is showing, so an online event with no
				// earlier offline event stays silent.
				if(offdialogBuilder!=null&&offdialogBuilder.isShowing()){
					offdialogBuilder.dismiss();
					Toast.makeText(LightSetActivity.this,
							"设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;

				// 联动任务设置结果
			case GETTIMERACTION:
				// msg.obj must be an Integer. A value of 0 is logged as success and anything else
				// as failure.
				int status = (Integer) msg.obj;
				if (status == 0) {
					Logger.info("/*****************联动任务设置成功！*****************/");
				} else {
					Logger.info("/*****************联动任务设置失败！*****************/");
				}
				// Failures count too: with results 0, 1, 0 the screen still closes after the third
				// message.
				resultCount++;

				// 判断是否所有的任务都已执行完毕
				if (resultCount >= 3) {
					onBackPressed();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking starts here, and onPause ends it in the reverse order.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

}

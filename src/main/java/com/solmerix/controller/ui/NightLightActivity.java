/*
 * Android screen for one device's night light, held in MainActivity.mDeviceBean: it shows and
 * flips the light's on/off state and sets up linkage tasks with indexes 10, 11 and 12 that switch
 * the light on sensor conditions. On each resume it registers as a DeviceListener, redraws from
 * the cached status and sends a status query (command 36) and two linkage-task queries (command
 * 54). Replies for this device go to ToolUtils.handleDeviceResponse together with the handler,
 * whose message codes update status, brightLv, delayTime, the toggles and the texts. Taps and
 * toggle changes send commands through RemoteManager and LinkageTaskData, and their results come
 * back through that same handler.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.view.WaveDrawable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.Logger;
import unnamed.NightLightAction;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class NightLightActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, DeviceListener {
	private ToggleButton auto_nightLight, capacity_nightLight;
	private ImageButton ibBack, ibStatus;
	private RelativeLayout bgStatus;
	private TextView text;

	private WaveDrawable waveDrawable;
	private ImageButton actionbarSet;
	private ImageView animaImage;
	/**
	 * Starts at -1 and is then loaded from getNightSwitch in init. Only 0 and 1 change the drawn
	 * state or lead onClick to send a command.
	 */
	private int status = -1;// -1 当前设备的开关状态
	private LinkageTaskData mLinkageTaskData = null;
	private SolmerixDialog offdialogBuilder = null;
	/**
	 * Light level that goes into every light condition built below. The screen text shows it as
	 * brightLv - 1, so the default 2 reads as level 1. It is also passed to LightSetActivity as
	 * "lv".
	 */
	private int brightLv = 2;
	/**
	 * Delay in seconds that goes into the index-10 task's action and the index-10 text. It is
	 * passed to LightSetActivity as "time".
	 */
	private int delayTime = 60;// 默认的延时关灯时间

	/**
	 * Every device reply reaches the UI here as a message code. The Handler is created with the
	 * activity, so it runs its messages on the thread that built the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Offline: the dialog is built once, on first need, and the same instance is shown
			// again on later offline events.
			case 21:
				// 设备离线
				if (offdialogBuilder == null)
					offdialogBuilder = ToolUtils.createOfflineDialog(NightLightActivity.this);
				offdialogBuilder.show();
				break;
			case 22:// 上线
				// The reconnect toast only appears if the offline dialog is still on screen, so
				// coming back online without a shown dialog is silent.
				if (offdialogBuilder != null
						&& offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(NightLightActivity.this, "设备重新上线了",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 100:
				// 操作结果的返回
				int result = (Integer) msg.obj;
				if (result != 0) {
					Toast.makeText(NightLightActivity.this, "操作失败！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 101:
				// 查询当前设备的关闭状态的返回
				status = (Integer) msg.obj;
				setStatus();
				break;
			case 102:
				// 设置当前设备的开关状态
				status = (Integer) msg.obj;
				ibStatus.setEnabled(true);
				setStatus();
				if (status == 1) {
					waveDrawable.setWaveInterpolator(new DecelerateInterpolator());
					waveDrawable.setColor(Color.parseColor("#A2A2A2"));
					waveDrawable.startAnimation(0.0f, 1.0f);

				} else if (status == 0) {
					waveDrawable.setColor(Color.parseColor("#53D9C6"));
					waveDrawable.setAlphaInterpolator(new DecelerateInterpolator());
					waveDrawable.startAnimation(1.0f, 0.0f);
				}
				break;

			case 103:
				// 推送结果
				int result2 = (Integer) msg.obj;
				if (result2 == 0) {
					Logger.info("/*******NightLightActivity推送任务设置成功*******/  ");
				}
				break;

			case 24:
				// Reply to a linkage-task query. Index 10 drives the capacity toggle and index 11
				// the auto toggle, and repeat 0 means off. Other indexes, such as 12, change
				// nothing. These setChecked calls send no commands, because onCheckedChanged acts
				// only while the button is pressed.
				byte[] arg = (byte[]) msg.obj;
				if (arg != null && arg.length != 0) {
					// 更新联动状态
					LinkageTask linkageTask = ToolUtils.parseLinkageTask(arg);
					int index = linkageTask.getIndex();
					int repeat = linkageTask.getRepeat();
					Logger.error("/**********index***********/" + index);
					Logger.error("/**********repeat***********/" + repeat);
					if (index == 10) {
						if (repeat == 0) {
							// 关闭状态
							capacity_nightLight.setChecked(false);
							LinkCondition condition = linkageTask
									.getLinkCondition();
							ArrayList<LinkActionBean> list = linkageTask
									.getLinkActions();
							// The night-light delay is read from the first action, so the reply
							// must hold at least one action.
							NightLightAction n = list.get(0).getNightLight();
							// When the task is off, brightLv and delayTime are only replaced if
							// the condition's level is 1. Otherwise the text shows the earlier
							// values. For example, a getWeekday value of 3 makes the text say
							// level 2.
							if (condition.getLevel() == 1) {
								// 光照强度
								brightLv = condition.getWeekday();
								delayTime = n.getDelaySeconds();
							}
							((TextView) findViewById(R.id.nightlight_text1))
									.setText("当环境亮度降低到" + (brightLv - 1)
											+ "级且感应到有人经过会自动点亮，人走后"
											+ delayTime + "秒关闭。");
						} else {
							// 开启状态
							capacity_nightLight.setChecked(true);
							LinkCondition condition = linkageTask
									.getLinkCondition();
							ArrayList<LinkActionBean> list = linkageTask
									.getLinkActions();
							brightLv = condition.getWeekday();
							NightLightAction n = list.get(0).getNightLight();
							delayTime = n.getDelaySeconds();
							((TextView) findViewById(R.id.nightlight_text1))
									.setText("当环境亮度降低到" + (brightLv - 1)
											+ "级且感应到有人经过会自动点亮，人走后"
											+ delayTime + "秒关闭。");

						}

					} else if (index == 11) {
						if (repeat == 0) {
							auto_nightLight.setChecked(false);
							LinkCondition condition = linkageTask
									.getLinkCondition();
							// When auto is off, the value from getWeekday is kept only when it
							// equals 2. Any other stored value leaves brightLv as it was.
							if (condition.getWeekday() == 2) {
								brightLv = condition.getWeekday();
							}

							((TextView) findViewById(R.id.nightlight_text2))
									.setText("开启自动小夜灯，当环境亮度降低到"
											+ (brightLv - 1) + "级时会自动开启小夜灯。");

						} else {
							auto_nightLight.setChecked(true);
							LinkCondition condition = linkageTask
									.getLinkCondition();
							brightLv = condition.getWeekday();
							((TextView) findViewById(R.id.nightlight_text2))
									.setText("开启自动小夜灯，当环境亮度降低到"
											+ (brightLv - 1) + "级时会自动开启小夜灯。");
						}
					}
				}

				break;
			case 25:
				// 设置返回
				int result3 = (Integer) msg.obj;
				auto_nightLight.setEnabled(true);
				capacity_nightLight.setEnabled(true);
				if (result3 == 0)
					Logger.info("/*****************联动任务设置成功！*****************/");
				else
					Logger.info("/*****************联动任务设置失败！*****************/");
				break;
			}

		}

	};

	/**
	 * Must run after setContentView because it looks up views. It reads the static
	 * MainActivity.mDeviceBean, which must already be set, for the name and the starting status.
	 */
	private void init() {
		mLinkageTaskData = LinkageTaskData.getInstance(this);
		ibBack = (ImageButton) this.findViewById(R.id.actionbar_back);
		auto_nightLight = (ToggleButton) this.findViewById(R.id.auto_nightLight);
		capacity_nightLight = (ToggleButton) this.findViewById(R.id.capacity_nightLight);
		actionbarSet = (ImageButton) this.findViewById(R.id.actionbar_set);
		actionbarSet.setOnClickListener(this);

		auto_nightLight.setOnCheckedChangeListener(this);
		capacity_nightLight.setOnCheckedChangeListener(this);
		ibBack.setOnClickListener(this);
		((TextView) this.findViewById(R.id.actionbar_devname)).setText("("
				+ MainActivity.mDeviceBean.getDevName() + ")");
		animaImage = (ImageView) this.findViewById(R.id.night_image);

		ibStatus = (ImageButton) this.findViewById(R.id.nightlight_status);
		ibStatus.setOnClickListener(this);
		bgStatus = (RelativeLayout) this.findViewById(R.id.nightlight_bgstatus);
		text = (TextView) this.findViewById(R.id.nightlight_text);

		status = MainActivity.mDeviceBean.getNightSwitch();
		waveDrawable = new WaveDrawable(Color.parseColor("#8e44ad"), 500, 1000);
		animaImage.setBackgroundDrawable(waveDrawable);

	}

	/** 初始化设备的封装指令 */
	private void initOrder() {
		// These three queries are sent without waiting. Their replies arrive later as handler
		// codes 101 and 24.
		getNightLightStus();
		getLinkTask(10);
		getLinkTask(11);
	}

	/** 查询小夜灯开关状态指令的封装 */
	private void getNightLightStus() {
		// Command 36 carries no payload.
		byte[] orderData = ToolUtils.buildPacket(36, null);
		ToolUtils.sendToDevice(orderData, MainActivity.mDeviceBean, this);
	}

	/** 查询联动任务的封装指令 */
	private void getLinkTask(int index) {
		// Command 54 carries the task index as a single byte, for example 10 or 11.
		byte[] orderData = ToolUtils.buildPacket(54
				, ByteUtils.intToBytes(index, 1));
		ToolUtils.sendToDevice(orderData, MainActivity.mDeviceBean, this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nightlight_status:
			// The button stays disabled until a code-102 reply or devReadOnline turns it back on.
			// The running wave is stopped first so the reply can start a fresh one, and the
			// drawable is rebuilt if it is null.
			ibStatus.setEnabled(false);
			if (waveDrawable != null) {
				waveDrawable.stopAnimation();
			} else {
				waveDrawable = new WaveDrawable(Color.parseColor("#8e44ad"),
						500, 1000);
				animaImage.setBackgroundDrawable(waveDrawable);
			}
			// Sends the opposite of the current state: 1 sends 0 and 0 sends 1. For -1 nothing is
			// sent.
			if (status == 1) {
				// 设置关指令
				RemoteManager.setNightLight(this, 0,
						MainActivity.mDeviceBean);
			} else if (status == 0) {
				// 设置开指令
				RemoteManager.setNightLight(this, 1,
						MainActivity.mDeviceBean);
			}
			break;
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.actionbar_set:
			// Passes the current level, delay and both toggle states to the settings screen with
			// request code 300.
			Intent changIntent = new Intent(this, LightSetActivity.class);
			changIntent.putExtra("lv", brightLv);
			changIntent.putExtra("time", delayTime);
			changIntent.putExtra("status1", capacity_nightLight.isChecked());
			changIntent.putExtra("status2", auto_nightLight.isChecked());
			startActivityForResult(changIntent, 300);
			break;
		default:
			break;
		}

	}

	@Override
	public void retReadDevInformation(String devid, DataChunk data) {
		// Callbacks for other device ids are ignored. The same filter is used in the online and
		// offline callbacks.
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			ToolUtils.handleDeviceResponse(devid, handler, this, data);
		}

	}

	@Override
	public void devReadOnline(String devid) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			ibStatus.setEnabled(true);
			handler.sendEmptyMessage(22);
		}

	}

	@Override
	public void devReadOffLine(String devid) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nightlight);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// The listener is added and the queries are resent on every resume, so the toggles and
		// texts reload from the device each time the screen comes back.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		setStatus();// 刷新设备的状态
	    initOrder();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/** 设置设备的模式的开关状态 */
	private void setStatus() {
		// Values other than 0 and 1 leave the views as they are.
		if (status == 1) {
			ibStatus.setImageResource(R.drawable.nightlight_on);
			bgStatus.setBackgroundResource(R.drawable.bg_status_on);
			text.setText("开启/ON");
		} else if (status == 0) {
			ibStatus.setImageResource(R.drawable.nightlight_off);
			bgStatus.setBackgroundResource(R.drawable.bg_status_off);
			text.setText("关闭/OFF");
		}
	}

	/** 设置智能小夜灯闹钟条件 */
	private LinkCondition setCapacityNightLightCondition() {
		// Light condition mode 2 at brightLv plus motion 1. Time, temperature, humidity and power
		// are all zero. It differs from the auto condition only in the motion flag.
		LinkCondition linkCondition = new LinkCondition();
		mLinkageTaskData.setTimeCondition(linkCondition, 0, 0, 0, 0, 0);
		mLinkageTaskData.setLightCondition(linkCondition, 2, brightLv);
		mLinkageTaskData.setTemperatureCondition(linkCondition, 0, 0);
		mLinkageTaskData.setMotionCondition(linkCondition, 1);
		mLinkageTaskData.setHumidityCondition(linkCondition, 0, 0);
		mLinkageTaskData.setPowerCondition(linkCondition, 0, 0);

		return linkCondition;
	}

	/** 设置自动小夜灯闹钟条件 */
	private LinkCondition setAtuoNightLightCondition() {
		LinkCondition linkCondition = new LinkCondition();
		mLinkageTaskData.setTimeCondition(linkCondition, 0, 0, 0, 0, 0);
		// Same as the capacity condition but with motion 0, so light level alone is the trigger.
		mLinkageTaskData.setLightCondition(linkCondition, 2, brightLv);
		mLinkageTaskData.setTemperatureCondition(linkCondition, 0, 0);
		mLinkageTaskData.setMotionCondition(linkCondition, 0);
		mLinkageTaskData.setHumidityCondition(linkCondition, 0, 0);
		mLinkageTaskData.setPowerCondition(linkCondition, 0, 0);
		return linkCondition;
	}
	/** 自动小夜灯关状态的设置*/
	private LinkCondition setAtuoNightLightConditionOFF() {
		LinkCondition linkCondition = new LinkCondition();
		mLinkageTaskData.setTimeCondition(linkCondition, 0, 0, 0, 0, 0);
		// Uses light mode 1 at one level below brightLv. With brightLv 2, the on condition is (2,
		// 2) and this off condition is (1, 1).
		mLinkageTaskData.setLightCondition(linkCondition, 1, brightLv-1);
		mLinkageTaskData.setTemperatureCondition(linkCondition, 0, 0);
		mLinkageTaskData.setMotionCondition(linkCondition, 0);
		mLinkageTaskData.setHumidityCondition(linkCondition, 0, 0);
		mLinkageTaskData.setPowerCondition(linkCondition, 0, 0);
		return linkCondition;
	}

	/** 设置智能小夜灯动作 */
	public LinkageTask capacityNightLight(int repeat, String name) {
		// The first action is a night-light action carrying delayTime. It is padded with four
		// no-action entries, making five actions in all; the other two builders use the same
		// layout.
		ArrayList<LinkActionBean> linkActionBeans = new ArrayList<LinkActionBean>();
		LinkageTask linkageTask = new LinkageTask();
		linkageTask.setRepeat(repeat);
		linkageTask.setLinkageName(name);
		linkageTask.setLinkCondition(setCapacityNightLightCondition());
		linkActionBeans.add(mLinkageTaskData.createAction(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null,
				0, 1, 1, 0, delayTime));
		for (int i = 0; i < 4; i++) {
			linkActionBeans.add(mLinkageTaskData.createAction(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null,
					0, 0, 0, 0, 0));
		}
		linkageTask.setLinkActions(linkActionBeans);
		return linkageTask;
	}

	/**
	 * 生成编号为11的联动任务
	 */
	public LinkageTask atuoNightLight(int repeat, String name) {
		ArrayList<LinkActionBean> linkActionBeans = new ArrayList<LinkActionBean>();
		LinkageTask linkageTask = new LinkageTask();
		linkageTask.setRepeat(repeat);
		linkageTask.setLinkageName(name);
		linkageTask.setLinkCondition(setAtuoNightLightCondition());
		// Unlike the capacity action, this one carries no delay: the arguments are 0, 1, 0, 0, 0.
		linkActionBeans.add(mLinkageTaskData.createAction(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null,
				0, 1, 0, 0, 0));
		for (int i = 0; i < 4; i++) {
			linkActionBeans.add(mLinkageTaskData.createAction(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null,
					0, 0, 0, 0, 0));
		}
		linkageTask.setLinkActions(linkActionBeans);
		return linkageTask;
	}

	/**
	 * 生成12编号的关灯的联动任务
	 */
	private LinkageTask atuoNightLightOFF(int repeat, String name) {
		ArrayList<LinkActionBean> linkActionBeans = new ArrayList<LinkActionBean>();
		LinkageTask linkageTask = new LinkageTask();
		linkageTask.setRepeat(repeat);
		linkageTask.setLinkageName(name);
		linkageTask.setLinkCondition(setAtuoNightLightConditionOFF());
		// All arguments are zero, unlike the on actions, which put 1 in the second argument.
		linkActionBeans.add(mLinkageTaskData.createAction(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null,
				0, 0, 0, 0, 0));
		for (int i = 0; i < 4; i++) {
			linkActionBeans.add(mLinkageTaskData.createAction(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null,
					0, 0, 0, 0, 0));
		}
		linkageTask.setLinkActions(linkActionBeans);
		return linkageTask;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user presses send tasks. The setChecked calls made by the handler or by this method
		// do not re-enter here as presses, so every task has to be sent explicitly.
		if (buttonView.isPressed()) {
			switch (buttonView.getId()) {
			case R.id.capacity_nightLight:
				// Turning capacity on sends task 10 on. If auto was checked, task 11 is turned
				// off. Task 12 is then always sent with repeat 0.
				if (isChecked) {
					Logger.error("/********智能小夜灯---设置开启**********10/");
					LinkageTask capacityNightLightTaskTask = capacityNightLight(1, null);
					mLinkageTaskData.sendLinkageTask(capacityNightLightTaskTask, 10);
					if(auto_nightLight.isChecked()){
						// The setChecked call does not send task 11 by itself, because the auto
						// button is not pressed; the next lines send it.
						auto_nightLight.setChecked(false);
						Logger.error("/*******关闭自动小夜灯**********11/");
						LinkageTask autoLinkageTask = atuoNightLight(0, null);
						mLinkageTaskData.sendLinkageTask(autoLinkageTask, 11);
					}
					Logger.error("/********智能小夜灯---设置关闭*********12/");
		            LinkageTask  linkageTask=atuoNightLightOFF(0,null);
					mLinkageTaskData.sendLinkageTask(linkageTask, 12);
				} else if(!isChecked){
					Logger.error("/*******关闭智能小夜灯**********10/");
					LinkageTask capacityNightLightTaskTask = capacityNightLight(0, null);
					mLinkageTaskData.sendLinkageTask(capacityNightLightTaskTask, 10);
				}
				break;
			case R.id.auto_nightLight:
				if (isChecked) {
					//要关闭智能小夜灯的设置
					Logger.error("/*******关闭智能小夜灯**********10/");
					// Turning auto on sends, in order: task 10 off, task 11 on and task 12 on. It
					// then unchecks the capacity toggle without triggering another send.
					LinkageTask capacityNightLightTaskTask = capacityNightLight(0, null);
					mLinkageTaskData.sendLinkageTask(capacityNightLightTaskTask, 10);
					Logger.error("/********开启自动小夜灯---设置夜灯开启**********11/");
					LinkageTask autoNightLightTask = atuoNightLight(1, null);
					mLinkageTaskData.sendLinkageTask(autoNightLightTask, 11);
                    Logger.error("/********自动小夜灯---设置夜灯关闭**********12/");
                    LinkageTask autoNightLightoffTask=atuoNightLightOFF(1,null);
                    mLinkageTaskData.sendLinkageTask(autoNightLightoffTask,12);
					capacity_nightLight.setChecked(false);
				} else if (!isChecked) {
					//点击关闭自动小夜灯的设置 同时关闭小夜灯的设置
					Logger.error("/********关闭小夜灯关闭**********12/");
                    // Turning auto off turns off both the off-task 12 and the on-task 11.
                    LinkageTask autoNightLightOffTask = atuoNightLightOFF(0, null);
                    mLinkageTaskData.sendLinkageTask(autoNightLightOffTask,12);
					Logger.error("/*******关闭自动小夜灯**********11/");
					LinkageTask autoNightLightTask = atuoNightLight(0, null);
					mLinkageTaskData.sendLinkageTask(autoNightLightTask, 11);
				}
				break;
			default:
				break;
			}

		}

	}

}

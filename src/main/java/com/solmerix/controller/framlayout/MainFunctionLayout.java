/*
 * Builds the device home panel: a grid of remote-control, wireless-feature and camera entries,
 * plus status rows for the outlet switch, monthly power, motion sensor, brightness, night light
 * and temperature/humidity, all read from the static MainActivity.mDeviceBean and
 * MainActivity.mDeviceBeans. Refreshes go through a Handler: each public msgUpdate method posts
 * one message code, and handleMessage runs the matching update method, with code 300 rebuilding
 * the grid and every status row. The grid is backed by functionData. getMainGridViewList rebuilds
 * it, while updatePlugin and clearOldPulginData edit it in place, and each change is followed by
 * notifyDataSetChanged. The switch row combines a delay relative to now, taken from the device's
 * delay bytes, with the next weekly or one-shot timer computed from the device's timer list. Taps
 * on rows and grid items are gated on device presence, online status and authorization, then open
 * activities with request code 300.
 */
package com.solmerix.controller.framlayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.remote.InfraredControlActivity;
import com.solmerix.controller.remote.RemoteStudyActivity;
import com.solmerix.controller.remote.RfControlActivity;
import com.solmerix.controller.ui.AdBlockAcitivity;
import com.solmerix.controller.ui.AddRemoteActivity;
import com.solmerix.controller.ui.ApSettingActivity;
import com.solmerix.controller.ui.BrightnessActivity;
import com.solmerix.controller.ui.ConnectManageActivity;
import com.solmerix.controller.ui.GuestWifiActivity;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.ui.SolmeRixVideoActivity;
import com.solmerix.controller.ui.NightLightActivity;
import com.solmerix.controller.ui.OutLetControlAcitivity;
import com.solmerix.controller.ui.PirActivity;
import com.solmerix.controller.ui.TempHumidityActivity;
import com.solmerix.controller.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DialogEffect;
import unnamed.GridItemAdapter;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfo;
import unnamed.RemoteInfoBean;
import unnamed.TimerBean;
import unnamed.TimerItem;
import unnamed.TimerStatus;
import unnamed.ToolUtils;

/**
 * Serves as the click listener for the status rows and the item listener for the grid, so both
 * routes apply similar device, offline and authorization checks before opening a screen.
 */
public class MainFunctionLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private LayoutInflater inflater = null;
	private View view = null;
	private MyGridView main_gridview;
	/**
	 * Grid model. After a full rebuild the order is: the TV, set-top box and air-conditioner slots
	 * at positions 0 to 2, the add-remote entry at 3, WiFi boost, then stored remotes, then guest
	 * WiFi, connection management, ad blocking, and the camera entry last. onItemClick and
	 * updatePlugin depend on this order.
	 */
	private ArrayList<RemoteInfo> functionData = new ArrayList<RemoteInfo>();
	private GridItemAdapter functionAdapter;
	private LinearLayout brightness_layout, pir_layout, switch_control_layout, night_light_layout, temp_humid_layout,other_plugin,plugin_list_temp;
	private TextView funciton_power;
	private TextView switch_status = null;
	private TextView timer_valid = null;
	private TextView pirSpace = null;
	private TextView pir_detail_time = null;
	private ImageView bright_level = null;
	private TextView work_choose = null;
	private TextView night_light_status = null;
	private TextView night_light_mode = null;
	private TextView temp_valText = null;
	private TextView temp_feel = null;
	private TextView humidity_valText = null;
	private TextView humidity_feel = null;
	/**
	 * Set from SolmerixDialog.getInstance in showAPSetDialog; the dialog's button listeners
	 * dismiss it through this field.
	 */
	private SolmerixDialog dialog;
	/**
	 * Holds the device's plugin code array as of the last updatePlugin call that found a non-empty
	 * array.
	 */
	private int plugin[];

	/**
	 * Only this constructor inflates fragment_mainfunction and runs init; the update and click
	 * methods rely on the views it looks up.
	 */
	public MainFunctionLayout(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflated with a null root, so layout_ attributes on the layout's root are not applied;
		// addView then gives the inflated view this frame's default layout parameters.
		view = inflater.inflate(R.layout.fragment_mainfunction, null);
		this.addView(view);
		init();
	}

	/**
	 * Calls only the superclass constructor, so no layout is inflated and the view fields stay
	 * null.
	 */
	public MainFunctionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainFunctionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Looks up each view once and wires the status-row listeners; the adapter is bound before the
	 * first refresh so that later notifyDataSetChanged calls have a target.
	 */
	private void init() {
		main_gridview = (MyGridView) view.findViewById(R.id.gridview_mian);
		bright_level = (ImageView) view.findViewById(R.id.bright_level);
		work_choose = (TextView) view.findViewById(R.id.work_choose);
		pirSpace = (TextView) view.findViewById(R.id.pir_time);
		pir_detail_time = (TextView) view.findViewById(R.id.pir_detail_time);
		switch_status = (TextView) view.findViewById(R.id.switch_status);
		timer_valid = (TextView) view.findViewById(R.id.timer_valid);
		night_light_status = (TextView) view.findViewById(R.id.night_light_status);
		night_light_mode = (TextView) view.findViewById(R.id.night_light_mode);
		temp_valText = (TextView) view.findViewById(R.id.temp_val);
		temp_feel = (TextView) view.findViewById(R.id.temp_feel);
		humidity_valText = (TextView) view.findViewById(R.id.humidity_val);
		humidity_feel = (TextView) view.findViewById(R.id.humidity_feel);
		funciton_power = (TextView) view.findViewById(R.id.funciton_power);
		brightness_layout = (LinearLayout) view.findViewById(R.id.brightness_layout);
		pir_layout = (LinearLayout) view.findViewById(R.id.pir_layout);
		switch_control_layout = (LinearLayout) view.findViewById(R.id.switch_control_layout);
		night_light_layout = (LinearLayout) view.findViewById(R.id.night_light_layout);
		temp_humid_layout = (LinearLayout) view.findViewById(R.id.temp_humid_layout);
		other_plugin = (LinearLayout) view.findViewById(R.id.other_plugin);
		plugin_list_temp = (LinearLayout) view.findViewById(R.id.plugin_list_temp);//插件布局，可变化
        
		//设置gridview不滑动
		main_gridview.setHaveScrollbar(false);
		//设置点击事件
		brightness_layout.setOnClickListener(this);
		pir_layout.setOnClickListener(this);
		switch_control_layout.setOnClickListener(this);
		night_light_layout.setOnClickListener(this);
		temp_humid_layout.setOnClickListener(this);
		other_plugin.setOnClickListener(this);
		plugin_list_temp.setVisibility(View.GONE);//默认不显示插件布局
		// functionData is later changed in place rather than replaced, and each change is followed
		// by notifyDataSetChanged on this adapter.
		functionAdapter = new GridItemAdapter(context, functionData);
		//加载功能
		main_gridview.setAdapter(functionAdapter);
		//更新显示界面
		msgUpdateFragment();
	}

	/**
	 * Resets every camera entry to the bg_circle20 background, which onItemClick reads as no
	 * camera detected. It runs when the device reports offline, so a camera-present state from
	 * before cannot be opened.
	 */
	private void clearOldPulginData() {
		for (int i = 0; i < functionData.size(); i++) {
			RemoteInfo info = functionData.get(i);
			if (info.getType() == 17 && info.getName().equals("摄像头插件")) {
				functionData.set(i, new RemoteInfo(R.drawable.bg_circle20, R.drawable.main_function_camera, "摄像头插件", 17));
			}
		}
	}

	// 获取主界面gridview数据
	private void getMainGridViewList() {
		// Rebuilds the list from scratch on every call, so entries changed earlier by updatePlugin
		// return to their defaults until updatePlugin runs again.
		functionData.clear();
		// Without a device, the three fixed slots use default names and false. With a device, each
		// slot takes the stored remote's name when RemoteDao has an entry for ids -1, -2 and -3;
		// these are the same ids onItemClick assigns when it creates a slot's remote.
		if (MainActivity.mDeviceBean == null) {
			RemoteInfo remoteTv = new RemoteInfo(R.drawable.bg_circle2, R.drawable.infaredremote_tv, getResources().getString(R.string.infrared_mode_tv), 0,
					false);
			functionData.add(remoteTv);
			RemoteInfo remoteTopbox = new RemoteInfo(R.drawable.bg_circle6, R.drawable.infaredremote_topbox, getResources().getString(R.string.infrared_mode_topbox),
					1, false);
			functionData.add(remoteTopbox);
			RemoteInfo remoteAir = new RemoteInfo(R.drawable.bg_circle5, R.drawable.infaredremote_airconditioning, getResources().getString(R.string.infrared_mode_airconditioning),
					2, false);
			functionData.add(remoteAir);
		} else {
			RemoteInfoBean tvRemote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -1);
			if (tvRemote != null) {
				RemoteInfo remoteTv = new RemoteInfo(R.drawable.bg_circle2, R.drawable.infaredremote_tv, tvRemote.getName(),
						0, true);
				functionData.add(remoteTv);
			} else {
				RemoteInfo remoteTv = new RemoteInfo(R.drawable.bg_circle2, R.drawable.infaredremote_tv, getResources().getString(R.string.infrared_mode_tv),
						0, false);
				functionData.add(remoteTv);
			}
			RemoteInfoBean topboxRemote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -2);
			if (topboxRemote != null) {
				RemoteInfo remoteTopbox = new RemoteInfo(R.drawable.bg_circle6, R.drawable.infaredremote_topbox, topboxRemote.getName(),
						1, true);
				functionData.add(remoteTopbox);
			} else {
				RemoteInfo remoteTopbox = new RemoteInfo(R.drawable.bg_circle6, R.drawable.infaredremote_topbox, getResources().getString(R.string.infrared_mode_topbox),
						1, false);
				functionData.add(remoteTopbox);
			}
			RemoteInfoBean acRemote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -3);
			if (acRemote != null) {
				RemoteInfo remoteAc = new RemoteInfo(R.drawable.bg_circle5, R.drawable.infaredremote_airconditioning, acRemote.getName(),
						2, true);
				functionData.add(remoteAc);
			} else {
				RemoteInfo remoteAc = new RemoteInfo(R.drawable.bg_circle5, R.drawable.infaredremote_airconditioning, getResources()
						.getString(R.string.infrared_mode_airconditioning), 2, false);
				functionData.add(remoteAc);
			}
		}
		// These six entries are appended after the fixed slots on every rebuild. The camera entry
		// goes last, which updatePlugin relies on when it replaces the final element.
		RemoteInfo remoteadd = new RemoteInfo(R.drawable.infrared_add_img, 0, "添加遥控器", 6);
		functionData.add(remoteadd);
		RemoteInfo wifiset = new RemoteInfo(R.drawable.bg_circle7, R.drawable.main_function_ap, "WiFi增强", 16);
		functionData.add(wifiset);
		RemoteInfo guestWifi = new RemoteInfo(R.drawable.bg_circle5, R.drawable.wireless_guest, "访客专享WiFi", 13);
		functionData.add(guestWifi);
		RemoteInfo connect = new RemoteInfo(R.drawable.bg_circle6, R.drawable.wireless_connect_manage, "连接管理", 15);
		functionData.add(connect);
		RemoteInfo adBlock = new RemoteInfo(R.drawable.bg_circle4, R.drawable.wireless_shield, "广告屏蔽", 14);
		functionData.add(adBlock);

		RemoteInfo pluginadd = new RemoteInfo(R.drawable.bg_circle20, R.drawable.main_function_camera, "摄像头插件", 17);
		functionData.add(pluginadd);
		// The item listener is attached only here, so taps on the grid do nothing until the first
		// rebuild has run.
		main_gridview.setOnItemClickListener(this);
		// Stored remotes are merged only when a device is selected, because getRemotesList
		// dereferences MainActivity.mDeviceBean.
		if (MainActivity.mDeviceBean != null) {
			getRemotesList();
		}
		if (functionAdapter != null) {
			functionAdapter.notifyDataSetChanged();
		}
	}

	// 显示已添加的遥控器
	private void getRemotesList() {
		// Inserts each remote stored for the device just before the guest WiFi entry. The guest
		// index is searched again for every remote, so each insert pushes guest WiFi one place
		// right and the next remote lands after the previous one, keeping query order. With
		// remotes A then B, [WiFi boost, guest] becomes [WiFi boost, A, guest], then [WiFi boost,
		// A, B, guest].
		if (MainActivity.mDeviceBean.getDevId() != null) {
			ArrayList<RemoteInfoBean> dataCache = RemoteDao.getInstance(context).queryRemoteInfosFrom(MainActivity.mDeviceBean.getDevId(), 1);
			if (dataCache != null && dataCache.size() != 0) {
				for (int i = 0; i < dataCache.size(); i++) {
					RemoteInfoBean rib = dataCache.get(i);
					int index=0;
					for (index = 0; index <functionData.size(); index++) {
						if (functionData.get(index).getType()==13) {
							break;
						}
					}
					// 未找到访客WiFi项时插入到最前面
					if (index >= functionData.size()) {
						index = 0;
					}
					// Types 0 to 5 and 7 to 12 map to fixed icon and background pairs and carry
					// the stored remote id, which onItemClick uses to reload the remote; any other
					// type, including 6, is skipped.
					switch (rib.getType()) {
					case 0:
						RemoteInfo remote = new RemoteInfo(R.drawable.bg_circle2, R.drawable.infaredremote_tv, rib.getName(), 0, rib.getRemoteId());
						functionData.add(index, remote);
						break;
					case 1:
						RemoteInfo boxremote = new RemoteInfo(R.drawable.bg_circle6, R.drawable.infaredremote_topbox, rib.getName(), 1, rib.getRemoteId());
						functionData.add(index, boxremote);
						break;
					case 2:
						RemoteInfo airremote = new RemoteInfo(R.drawable.bg_circle5, R.drawable.infaredremote_airconditioning, rib.getName(), 2,
								rib.getRemoteId());
						functionData.add(index, airremote);
						break;
					case 3:
						RemoteInfo dytremote = new RemoteInfo(R.drawable.bg_circle1, R.drawable.infaredremote_sound, rib.getName(), 3, rib.getRemoteId());
						functionData.add(index, dytremote);
						break;
					case 4:
						RemoteInfo fanremote = new RemoteInfo(R.drawable.bg_circle7, R.drawable.infaredremote_funner, rib.getName(), 4, rib.getRemoteId());
						functionData.add(index, fanremote);
						break;
					case 5:
						RemoteInfo boxmibox = new RemoteInfo(R.drawable.bg_circle4, R.drawable.infaredremote_custom, rib.getName(), 5, rib.getRemoteId());
						functionData.add(index, boxmibox);
						break;
					case 7:
						RemoteInfo rf = new RemoteInfo(R.drawable.bg_circle2, R.drawable.rf_curtain, rib.getName(), 7, rib.getRemoteId());
						functionData.add(index, rf);
						break;
					case 8:
						RemoteInfo rfclose = new RemoteInfo(R.drawable.bg_circle6, R.drawable.rf_garage, rib.getName(), 8, rib.getRemoteId());
						functionData.add(index, rfclose);
						break;
					case 9:
						RemoteInfo rffan = new RemoteInfo(R.drawable.bg_circle5, R.drawable.auto_door, rib.getName(), 9, rib.getRemoteId());
						functionData.add(index, rffan);
						break;
					case 10:
						RemoteInfo rfprivate = new RemoteInfo(R.drawable.bg_circle4, R.drawable.infaredremote_custom, rib.getName(), 10, rib.getRemoteId());
						functionData.add(index, rfprivate);
						break;
					case 11:
						RemoteInfo mibox = new RemoteInfo(R.drawable.bg_circle1, R.drawable.infaredremote_mibox, rib.getName(), 11, rib.getRemoteId());
						functionData.add(index, mibox);
						break;
					case 12:
						RemoteInfo rfmagic = new RemoteInfo(R.drawable.bg_circle9, R.drawable.infaredremote_magic_box, rib.getName(), 12, rib.getRemoteId());
						functionData.add(index, rfmagic);
						break;
					default:
						break;
					}
				}
			}
			if(functionAdapter != null){
				functionAdapter.notifyDataSetChanged();
			}
		}
	}

	// 电源状态更新显示
	private void updateSwitch() {
		// Requires MainActivity.mDeviceBean to be non-null. A status of 1 reads as on and any
		// other value as off, but setSwitchStus covers only statuses 0 and 1, apart from its
		// no-task case.
		int switchStatus = MainActivity.mDeviceBean.getOutletSwitch();
		if (switchStatus == 1) {
			switch_status.setText("开启");
		} else {
			switch_status.setText("关闭");
		}
		setSwitchStus(switchStatus);
	}

	// 显示定时/延时距开关动作时间
	private void setSwitchStus(int switchStatus) {
		// Shows the next action opposite to the current state: when on, the earlier of the
		// delayed-off and timer-off moments; when off, the earlier on moment. A value of 0 means
		// not set. Example: the switch is on, the delay turns it off in 10 minutes and the timer
		// at 07:00 tomorrow, so the delay time is shown with the will-close suffix.
		TimerStatus delay = switchDelayStaus();
		TimerStatus timerStatus = switchTimeStaus();
		if ((delay != null && timerStatus != null)) {
			long delayOffTime = delay.getDelayOffTime();
			long delayOnTime = delay.getDelayOnTime();
			long timerOffTime = timerStatus.getTimerOffTime();
			long timerOnTime = timerStatus.getTimerOnTime();
			if (switchStatus == 1) {
				if (delayOffTime == 0 && timerOffTime == 0) {
					timer_valid.setText("未设置定时(关)/延时(关)任务");
				} else if (delayOffTime == 0 && timerOffTime != 0) {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(timerOffTime)) + "将关闭");
				} else if (delayOffTime != 0 && timerOffTime == 0) {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(delayOffTime)) + "将关闭");
				} else if (delayOffTime != 0 && timerOffTime != 0) {
					// On a tie the delay value is shown, which formats to the same text as the
					// timer value.
					if (delayOffTime <= timerOffTime) {
						timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(delayOffTime)) + "将关闭");
					} else {
						timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(timerOffTime)) + "将关闭");
					}
				}
			} else if (switchStatus == 0) {
				if (delayOnTime == 0 && timerOnTime == 0) {
					timer_valid.setText("未设置定时(开)/延时(开)任务");
				} else if (delayOnTime == 0 && timerOnTime != 0) {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(timerOnTime)) + "将开启");
				} else if (delayOnTime != 0 && timerOnTime == 0) {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(delayOnTime)) + "将开启");
				} else if (delayOnTime != 0 && timerOnTime != 0) {
					if (delayOnTime <= timerOnTime) {
						timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(delayOnTime)) + "将开启");
					} else {
						timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(timerOnTime)) + "将开启");
					}
				}
			}
		} else if (delay == null && timerStatus != null) {
			long timerOffTime = timerStatus.getTimerOffTime();
			long timerOnTime = timerStatus.getTimerOnTime();
			if (switchStatus == 1) {
				if (timerOffTime == 0) {
					timer_valid.setText("未设置定时(关)/延时(关)任务");
				} else {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(timerOffTime)) + "将关闭");
				}
			} else if (switchStatus == 0) {
				if (timerOnTime == 0) {
					timer_valid.setText("未设置定时(开)/延时(开)任务");
				} else {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(timerOnTime)) + "将开启");
				}
			}
		} else if (delay != null && timerStatus == null) {
			long delayOffTime = delay.getDelayOffTime();
			long delayOnTime = delay.getDelayOnTime();
			if (switchStatus == 1) {
				if (delayOffTime == 0) {
					timer_valid.setText("未设置定时(关)/延时(关)任务");
				} else {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(delayOffTime)) + "将关闭");
				}
			} else if (switchStatus == 0) {
				if (delayOnTime == 0) {
					timer_valid.setText("未设置定时(开)/延时(开)任务");
				} else {
					timer_valid.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(delayOnTime)) + "将开启");
				}
			}
		} else {
			// Reached when there is no active delay (no delay bytes, or type 2) and no timer list
			// or no timer of type 1; this text does not depend on the switch state.
			timer_valid.setText("未设置定时/延时任务");
		}
	}

	// 计算所有可用定时中最近的开/关时间
	private TimerStatus switchTimeStaus() {
		// Requires MainActivity.mDeviceBean to be non-null. Returns null when the device has no
		// timer list or no timer of type 1. Otherwise it collects one TimerItem per usable timer
		// and reduces them to the earliest on and off moments, which may both be 0 when no timer
		// has an enabled switch.
		TimerStatus timerStatus;
		ArrayList<TimerBean> wifiTimers = MainActivity.mDeviceBean.getTimers();// 获取所有定时
		ArrayList<TimerBean> enableTimers = new ArrayList<TimerBean>();// 可用定时集合
		ArrayList<TimerItem> timerTimes = new ArrayList<TimerItem>();// 某一时刻的可用定时时间集合
		if (wifiTimers != null) {
			// 筛选可用定时
			for (int i1 = 0; i1 < wifiTimers.size(); i1++) {
				TimerBean timerBean = wifiTimers.get(i1);
				if (timerBean.getType() == 1) {// 找出可用的定时
					enableTimers.add(timerBean);
				}
			}

			if (enableTimers.size() == 0) {
				timerStatus = null;
				return timerStatus;
			} else {
				Calendar calendar = Calendar.getInstance();
				int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 今天是星期几；星期天到星期六：1-7;(工具类中0-6,所以需要减一,星期天为0...星期六为6)
				/*
				 * 计算从当前日期距离定时器设置的最近日期天数
				 */
				for (int i = 0; i < enableTimers.size(); i++) {
					TimerBean timerObject = enableTimers.get(i);
					int[] repetitionDay = ByteUtils.toBitArray(timerObject.getRepeats());// 数组元素以星期日为起点...星期六为终点
					int times = 0;

					/* 判断星期 */
					for (int j = 0; j < repetitionDay.length; j++) {
						times += repetitionDay[j];
					}
					if (times == 0) {// 数组中没有选中的记录说明不需要按星期重复
						// A timer with no repeat days is treated as today's, rolling one day
						// forward once its time has passed.
						compareCurrent(timerObject, timerTimes, 1);
					} else {// 按星期重复的计算方法
						// compareDate reads bit index 7 minus the weekday (Sunday at index 7,
						// Saturday at index 1). Index 0 counts toward times but is never matched,
						// so a timer whose only set bit is index 0 gets -1 and adds nothing.
						int day = compareDate(weekDay, repetitionDay);// day表示设备当前日期距离最近有效日期的天数差距,weekDay:取值范围为0-6
						if (day == 0) {// 当天出发
							// For a repeat that includes today, the roll-over gap is the distance
							// from tomorrow to the next repeat day, plus one. Example: for a
							// Monday-only repeat checked on a Monday, compareDate(2, bits) returns
							// 6, so a Monday time that has passed moves 7 days on.
							compareCurrent(timerObject, timerTimes, compareDate((weekDay + 1) % 7, repetitionDay) + 1);
						} else if (day > 0) {// 重复日期距离当前日期的天数
							// The next repeat day is day days ahead, so its times are built on
							// that day without comparing them with the current time.
							nextDay(timerObject, timerTimes, 1, day);
						}
					}
				}
				// 所有定时中最近的一次定时时间
				timerStatus = getTimerLastTime(timerTimes);
				return timerStatus;
			}
		} else {
			timerStatus = null;
			return timerStatus;
		}
	}

	// 比较找出延时/定时中某日最近的(多个定时)
	private TimerStatus getTimerLastTime(ArrayList<TimerItem> timerTimes) {
		// Takes the smallest non-zero on time and the smallest non-zero off time across the items,
		// leaving 0 when none is set, and skips null items. Example: items (on 0, off 1000) and
		// (on 500, off 800) give on 500 and off 800.
		TimerStatus earliest = new TimerStatus();
		long timeOnTime = 0;
		long timeOffTime = 0;
		for (int i = 0; i < timerTimes.size(); i++) {
			TimerItem independent = timerTimes.get(i);
			if (independent != null) {
				long offTime = independent.getOffTime();
				long onTime = independent.getOnTime();
				if (offTime != 0) {// 0表示该定时无效
					if (i == 0) {
						timeOffTime = offTime;
					} else if (i != 0) {
						if (timeOffTime == 0) {
							timeOffTime = offTime;
						} else {
							if (offTime < timeOffTime) {
								timeOffTime = offTime;
							}
						}
					}
				}
				if (onTime != 0) {
					if (i == 0) {
						timeOnTime = onTime;
					} else if (i != 0) {
						if (timeOnTime == 0) {
							timeOnTime = onTime;
						} else {
							if (onTime < timeOnTime) {
								timeOnTime = onTime;
							}
						}
					}
				}
			}
		}
		earliest.setTimerOffTime(timeOffTime);
		earliest.setTimerOnTime(timeOnTime);
		return earliest;
	}

	// 计算当天的开/关定时时间,已过则顺延到下一个执行日(daysToNext天后)
	private void compareCurrent(TimerBean timerObject, ArrayList<TimerItem> timerTimes, int daysToNext) {
		// Builds one TimerItem for today. Each enabled side gets today's midnight plus its hour
		// and minute, or that plus daysToNext days once the minute has been reached. The start and
		// end sides are checked separately, so one may stay today while the other rolls forward.
		TimerItem timerTime = new TimerItem();
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);// 当前是几时
		int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
		int currentSec = Calendar.getInstance().get(Calendar.SECOND);
		// Milliseconds since midnight without the current millisecond field, so the derived
		// midnight keeps the sub-second remainder. The largest value, 86,399,000, fits in an int.
		int currentTime = (currentHour * 60 * 60 * 1000) + (currentMin * 60 * 1000) + (currentSec * 1000);// 现在距离凌晨的时间
		long current = System.currentTimeMillis() - currentTime; // 该天的凌晨时刻
		long timerOnTime = current + ((timerObject.getStartHour() * 60 * 60 * 1000) + (timerObject.getStartMinute() * 60 * 1000));// 开启定时时间
		long timerOffTime = current + ((timerObject.getEndHour() * 60 * 60 * 1000) + (timerObject.getEndMinute() * 60 * 1000));// 关闭定时时间
		if (timerObject.getStartSwitch() == 1) {// 是否可用
			// A time counts as passed from its exact minute onward: at 08:00:30, a start of 08:00
			// already rolls forward.
			if (currentHour < timerObject.getStartHour() || (currentHour == timerObject.getStartHour() && currentMin < timerObject.getStartMinute())) {// 未过开启定时时间
				timerTime.setOnTime(timerOnTime);
			} else {
				// A weekly timer whose time has passed today next fires on its next repeat day, at
				// most seven days (604,800,000 ms) on. A timer with no repeat days rolls to tomorrow.
				timerTime.setOnTime(timerOnTime + 24 * 60 * 60 * 1000 * daysToNext);
			}
		}
		if (timerObject.getEndSwitch() == 1) {
			if (currentHour < timerObject.getEndHour() || (currentHour == timerObject.getEndHour() && currentMin < timerObject.getEndMinute())) {
				timerTime.setOffTime(timerOffTime);
			} else {
				timerTime.setOffTime(timerOffTime + 24 * 60 * 60 * 1000 * daysToNext);
			}
		}
		// These locals are offsets from today's midnight, not the item's fields, so the item is
		// added even when both switches are off. Its zero fields are then ignored by
		// getTimerLastTime.
		if (timerOnTime != 0 || timerOffTime != 0) {
			timerTimes.add(timerTime);
		}
	}

	/**
	 * Builds the TimerItem for a repeat day x days ahead: for each enabled side, midnight today
	 * plus x days plus the timer's hour and minute. Only isNext 1 does anything, which is the
	 * value switchTimeStaus passes. Since x is at most 6 from compareDate, x * 86,400,000 stays
	 * within int range.
	 */
	private void nextDay(TimerBean timerObject, ArrayList<TimerItem> timerTimes, int isNext, int x) {
		TimerItem Independent = new TimerItem();
		if (isNext == 1) {
			long currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			long currentMin = Calendar.getInstance().get(Calendar.MINUTE);
			long currentSec = Calendar.getInstance().get(Calendar.SECOND);
			long currentTime = (currentHour * 1000 * 60 * 60) + (currentMin * 60 * 1000) + (currentSec * 1000);// 现在距离零时距离时间
			// Today's midnight, derived the same way as in compareCurrent.
			long current = System.currentTimeMillis() - currentTime;
			long timerOnTime = 0;
			long timerOffTime = 0;
			if (timerObject.getEndSwitch() == 1) {
				timerOffTime = (current) + (x * 24 * 60 * 60 * 1000) + ((timerObject.getEndHour() * 60 * 60 * 1000) + (timerObject.getEndMinute() * 60 * 1000));
				Independent.setOffTime(timerOffTime);
			}
			if (timerObject.getStartSwitch() == 1) {
				timerOnTime = (current) + (x * 24 * 60 * 60 * 1000) + ((timerObject.getStartHour() * 60 * 60 * 1000) + (timerObject.getStartMinute() * 60 * 1000));
				Independent.setOnTime(timerOnTime);
			}
			if (timerOnTime != 0 || timerOffTime != 0) {
				timerTimes.add(Independent);
			}
		}
	}

	// 计算当前日期距离最近重复日期的天数
	private int compareDate(int currentDay, int[] repetitionDay) {
		// Returns the days from weekday currentDay (0 Sunday to 6 Saturday) to the nearest set
		// repeat day, counting today as 0, or -1 when none of indexes 1 to 7 is set. Index i
		// stands for weekday 7 - i, and index 7 is always read, so the array needs at least eight
		// elements. Example: on Wednesday (3) with only Monday set (index 6), the first loop finds
		// nothing in indexes 4 down to 1, and the second returns 14 - 3 - 6 = 5.
		int maxDay = 7;// 一星期七天
		for (int i = (maxDay - currentDay); i > 0; i--) {
			if (repetitionDay[i] == 1) {
				return maxDay - currentDay - i;
			}
		}

		for (int i = maxDay; i > (maxDay - currentDay); i--) {
			if (repetitionDay[i] == 1) {
				return 2 * maxDay - currentDay - i;
			}
		}
		return -1;
	}

	/* switch开关延时时间管理 */
	private TimerStatus switchDelayStaus() {
		// Requires MainActivity.mDeviceBean to be non-null. Byte 0 selects the delay direction and
		// the following bytes hold the delay in seconds. That delay is added to the current time
		// on every call, so the shown moment is recomputed at each refresh.
		TimerStatus statusDelay;
		byte[] delayDatas = MainActivity.mDeviceBean.getDelayByte();
		if (delayDatas == null || delayDatas.length == 0) {// 延时无定时
			statusDelay = null;
			return statusDelay;
		} else {
			int type = ByteUtils.bytesToInt(ByteUtils.copyRange(delayDatas, 0, 1));// 延时类别,0为关,1为开,2为未设定
			int delayTime = ByteUtils.bytesToInt(ByteUtils.copyRange(delayDatas, 1, 4));// 延迟时间
			if (type != 2) {// 延时有定时
				// delayTime * 1000 is an int product widened only afterwards, so it is exact only
				// up to 2,147,483 seconds. Example: 600 seconds gives now plus 600,000 ms.
				long time = System.currentTimeMillis() + delayTime * 1000;
				statusDelay = new TimerStatus();
				if (type == 1) {
					statusDelay.setDelayOnTime(time);
					statusDelay.setDelayOffTime(0);
				} else if (type == 0) {
					statusDelay.setDelayOnTime(0);
					statusDelay.setDelayOffTime(time);
				}
				// A type other than 0, 1 or 2 still returns a TimerStatus, with neither delay time
				// set here.
				return statusDelay;
			} else { // 延时无定时
				statusDelay = null;
				return statusDelay;
			}
		}
	}

	/**
	 * Shows plugin_list_temp only when the device has a plugin array that
	 * ToolUtils.containsCode127 accepts; with no device or no array it stays hidden.
	 */
	private void setTempVisible() {
		if (MainActivity.mDeviceBean != null && MainActivity.mDeviceBean.getPlugin() != null) {
			// The plug-in list (code 127) decides whether the other-plugin list is shown.
			if (ToolUtils.containsCode127(MainActivity.mDeviceBean.getPlugin())) {
				plugin_list_temp.setVisibility(View.VISIBLE);/* 显示其它插件 */
			} else {
				plugin_list_temp.setVisibility(View.GONE);/* 不显示其它插件 */
			}
		} else {
			plugin_list_temp.setVisibility(View.GONE);
		}
	}

	/* 更新插件 */
	private void updatePlugin() {
		// Sets the camera entry to the present (bg_circle7) or absent (bg_circle20) background
		// depending on plugin code 5, and onItemClick opens the video screen only for the present
		// one. It overwrites the last grid element, so getMainGridViewList must have filled the
		// list first; an empty or missing plugin array leaves the entry unchanged.
		if (MainActivity.mDeviceBean != null && MainActivity.mDeviceBean.getPlugin() != null && MainActivity.mDeviceBean.getPlugin().length != 0) {
			plugin = MainActivity.mDeviceBean.getPlugin();
			if (ToolUtils.containsCode5(plugin)) {
				functionData.set(functionData.size() - 1,
						new RemoteInfo(R.drawable.bg_circle7, R.drawable.main_function_camera, "摄像头插件", 17));
			} else {
				functionData.set(functionData.size() - 1,
						new RemoteInfo(R.drawable.bg_circle20, R.drawable.main_function_camera, "摄像头插件", 17));
			}
			if(functionAdapter != null){
				functionAdapter.notifyDataSetChanged();
			}
		} 
		// Runs even without plugin data, so the plugin list is hidden when there is no device or
		// no array.
		setTempVisible();
	}

	/* 显示月用电量 */
	private void updateMonthPower() {
		// Requires MainActivity.mDeviceBean to be non-null. Values below 0.001 show a fixed <0.001
		// text; larger values print the float as Java formats it, so 1.5 reads 1.5度.
		float monthPower = MainActivity.mDeviceBean.getMonthPower();
		if (monthPower < 0.001) {
			funciton_power.setText("<0.001度");
		} else
			funciton_power.setText(monthPower + "度");
	}

	/* 亮度管理 */
	private void updateBright() {
		if (MainActivity.mDeviceBean != null) {
			int brightLevel = MainActivity.mDeviceBean.getBrightness();
			// Levels 6 and up share the 5+ label, while level 6 still has its own image; levels
			// outside 0 to 6 keep the previous image.
			if (brightLevel >= 6) {
				work_choose.setText("等级：5级+");
			} else {
				work_choose.setText("等级：" + brightLevel + "级");
			}
			switch (brightLevel) {
			case 0:
				bright_level.setImageResource(R.drawable.brightness_leve00);
				break;
			case 1:
				bright_level.setImageResource(R.drawable.brightness_leve01);
				break;
			case 2:
				bright_level.setImageResource(R.drawable.brightness_leve02);
				break;
			case 3:
				bright_level.setImageResource(R.drawable.brightness_leve03);
				break;
			case 4:
				bright_level.setImageResource(R.drawable.brightness_leve04);
				break;
			case 5:
				bright_level.setImageResource(R.drawable.brightness_leve05);
				break;
			case 6:
				bright_level.setImageResource(R.drawable.brightness_leve06);
				break;
			default:
				break;

			}
		}
	}

	/* 人体传感 */
	private void updatePir() {
		// Expects pirTime to be a decimal count of epoch milliseconds, compared with
		// System.currentTimeMillis. A value that Long.parseLong rejects throws
		// NumberFormatException, and an empty value leaves all three views as they were.
		if (MainActivity.mDeviceBean != null) {
			if (!TextUtils.isEmpty(MainActivity.mDeviceBean.getPirTime())) {
				findViewById(R.id.pir_tv).setVisibility(View.VISIBLE);
				long pirSpaceTime = Long.parseLong(MainActivity.mDeviceBean.getPirTime());
				long currentTime = System.currentTimeMillis();
				if (pirSpaceTime > 0) {
					findViewById(R.id.pir_tv).setVisibility(View.VISIBLE);
					// Elapsed whole minutes, split into days, hours and minutes. Example: 1,500
					// minutes gives day 1, hour (1500 - 1440) / 60 = 1 and minute 1500 % 60 = 0,
					// shown as 1天1小时0分钟前.
					int m = (int) ((currentTime - pirSpaceTime) / (1000 * 60));// 毫秒换算为分钟
					int day = m / 60 / 24;
					int hour = (m - day * (24 * 60)) / 60;
					int minute = m % 60;
					String days = day + "天";
					String hours = hour + "小时";
					String minutes = minute + "分钟";
					String space = null;
					// A trigger more than five minutes in the future blanks the age text, and
					// anything within five minutes either way reads as just now.
					if (m < -5) {
						space = "";
						pirSpace.setText("");
					} else if (m >= -5 && m <= 5) {
						space = "刚刚";
						pirSpace.setText(space);
					} else if (day == 0 && hour == 0) {/* 小于一小时 */
						space = minutes + "前";
						pirSpace.setText(space);
					} else if (day == 0 && hour != 0) {/* 超过1小时,小于一天 */
						space = hours + minutes + "前";
						pirSpace.setText(space);
					} else if (day != 0) {
						space = days + hours + minutes + "前";
						pirSpace.setText(space);
					}
					String pir_detail = ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(pirSpaceTime);
					pir_detail_time.setText(pir_detail);
				} else if (pirSpaceTime <= 0) {
					findViewById(R.id.pir_tv).setVisibility(View.GONE);
					pir_detail_time.setText("");
					pirSpace.setText("");
				}
			}
		}
	}

	/* 夜间灯管理 */
	private void updateNightLight() {
		// Requires MainActivity.mDeviceBean to be non-null. When both the auto and intelligent
		// flags are true, no branch matches and the mode text keeps its previous value.
		boolean autoMode = MainActivity.mDeviceBean.isNightAuto();
		boolean nightMode = MainActivity.mDeviceBean.isNightIntelligence();
		if (MainActivity.mDeviceBean.getNightSwitch() == 1) {
			night_light_status.setText("开启");
		} else {
			night_light_status.setText("关闭");
		}
		if (!autoMode && !nightMode) {
			night_light_mode.setText("未开启智能/自动模式");
		} else if (autoMode && !nightMode) {
			night_light_mode.setText("自动模式");
		} else if (!autoMode && nightMode) {
			night_light_mode.setText("智能模式");
		}
	}

	/* 环境温湿度显示 */
	private void updateTempVal() {
		// Requires MainActivity.mDeviceBean to be non-null; the wording beside each number comes
		// from ToolUtils for that value.
		int tempValue = MainActivity.mDeviceBean.getTemp();
		int humidityValue = MainActivity.mDeviceBean.getHunid();
		temp_valText.setText(String.valueOf(tempValue) + "℃");
		humidity_valText.setText(String.valueOf(humidityValue + "%"));
		temp_feel.setText(ToolUtils.describeTemperature(tempValue));
		humidity_feel.setText(ToolUtils.describeHumidity(humidityValue));
	}

	/* AP设置提示 */
	private void showAPSetDialog() {
		// Offered when a wireless feature is tapped while the device mode is 0. Confirming
		// dismisses the dialog and sends command 0x84 with the value 1 packed as four bytes to the
		// current device; cancel only dismisses. Neither button opens a screen.
		dialog = SolmerixDialog.getInstance(context);
		dialog.withResource(R.layout.save_infrared_code_dialog).withPosition(Gravity.CENTER).withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout);
		// The save-code dialog layout is reused, with its views relabelled as the prompt, confirm
		// and cancel controls.
		TextView reminderTextView = (TextView) dialog.findViewById(R.id.reminder_detel);
		TextView saveTextView = (TextView) dialog.findViewById(R.id.save_code);
		TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancle_code);
		reminderTextView.setText("此功能需开启WiFi增强!\n是否立即开启？");
		saveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				/* 下发数据 */
				ToolUtils.sendToDevice(ToolUtils.buildPacket(0x84, ByteUtils.intToBytes(0x01, 4)), MainActivity.mDeviceBean, context);
			}
		});

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/* handle更新UI */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created without a looper argument, so it runs on the looper of the
			// thread that built this view, and every view change posted here happens on that
			// thread. Codes: 300 full refresh, 307 grid only, 301 switch, 302 motion sensor, 303
			// night light, 304 brightness, 306 temperature and humidity, 305 plugins, 308 monthly
			// power.
			switch (msg.what) {
			case 300:
				getMainGridViewList();// 重新加载功能列表
				// A full status refresh needs a selected device and more than one entry in
				// mDeviceBeans. A list of exactly one is handled like no device, here and in both
				// click handlers.
				if (MainActivity.mDeviceBean != null && MainActivity.mDeviceBeans.size() > 1) {
					updateSwitch();
					updateMonthPower();
					updatePir();
					updateBright();
					updateNightLight();
					updateTempVal();
					updatePlugin();
					// When the device is offline after the plugin update, the camera entry is
					// reset to absent and the plugin list hidden, overriding what updatePlugin
					// set.
					if (MainActivity.mDeviceBean.getDevStatus() == -1) {
						clearOldPulginData();
						plugin_list_temp.setVisibility(View.GONE);
						functionAdapter.notifyDataSetChanged();
					}
				}
				// Clears every status row so that no earlier device's values remain on screen.
				if ((MainActivity.mDeviceBean == null) || (MainActivity.mDeviceBeans.size() == 1)) {
					switch_status.setText("");
					funciton_power.setText("");
					timer_valid.setText("");
					findViewById(R.id.pir_tv).setVisibility(View.GONE);
					pirSpace.setText("");
					pir_detail_time.setText("");
					work_choose.setText("");
					bright_level.setImageResource(0);
					night_light_status.setText("");
					night_light_mode.setText("");
					temp_valText.setText("");
					temp_feel.setText("");
					humidity_valText.setText("");
					humidity_feel.setText("");
					plugin_list_temp.setVisibility(View.GONE);
				}
				break;
			case 307:
				getMainGridViewList();
				break;
			// Several of these single-row updates dereference MainActivity.mDeviceBean without a
			// null check, so their codes should only be posted while a device is selected.
			case 301:
				updateSwitch();
				break;
			case 302:
				updatePir();
				break;
			case 303:
				updateNightLight();
				break;
			case 304:
				updateBright();
				break;
			case 306:
				updateTempVal();
				break;
			case 305:
				updatePlugin();
				break;
			case 308:
				updateMonthPower();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each msgUpdate method only queues its code and returns; the work happens when the handler's
	 * looper processes the message.
	 */
	public void msgUpdateFragment() {
		handler.sendEmptyMessage(300);
	}

	public void msgUpdateMainGridView() {
		handler.sendEmptyMessage(307);
	}

	public void msgUpdateSwitch() {
		handler.sendEmptyMessage(301);
	}

	public void msgUpdatePir() {
		handler.sendEmptyMessage(302);
	}

	public void msgUpdateNightLight() {
		handler.sendEmptyMessage(303);
	}

	public void msgUpdateBright() {
		handler.sendEmptyMessage(304);
	}

	public void msgUpdateTempVal() {
		handler.sendEmptyMessage(306);
	}

	public void msgUpdatePlugin() {
		handler.sendEmptyMessage(305);
	}

	public void msgUpdateMonthPower() {
		handler.sendEmptyMessage(308);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: no device, offline, not authorized; only then does a row open its
		// screen with request code 300.
		if (MainActivity.mDeviceBean == null || MainActivity.mDeviceBeans.size() == 1) {
			Toast.makeText(context, "您还没有添加设备!", Toast.LENGTH_SHORT).show();
			return;
		} else if (MainActivity.mDeviceBean.getDevStatus() == -1) {
			Toast.makeText(context, "设备已离线!", Toast.LENGTH_SHORT).show();
			clearOldPulginData();
			plugin_list_temp.setVisibility(View.GONE);
			functionAdapter.notifyDataSetChanged();
		} else {
			if (functionData != null && MainActivity.mDeviceBean.getDevValidate() != 1) {
				Toast.makeText(context, "您还没授权操作!", Toast.LENGTH_SHORT).show();
			} else {
				// The other_plugin row is registered for clicks but has no case here, so tapping
				// it opens nothing.
				switch (v.getId()) {
				case R.id.brightness_layout:
					Intent brightIntent = new Intent(context, BrightnessActivity.class);
					((Activity) context).startActivityForResult(brightIntent, 300);
					break;
				case R.id.switch_control_layout:
					Intent outLetIntent = new Intent(context, OutLetControlAcitivity.class);
					((Activity) context).startActivityForResult(outLetIntent, 300);
					break;
				case R.id.pir_layout:
					Intent pirIntent = new Intent(context, PirActivity.class);
					pirIntent.putExtra("selectPositon", -1);
					((Activity) context).startActivityForResult(pirIntent, 300);
					break;
				case R.id.night_light_layout:
					Intent night_intent = new Intent(context, NightLightActivity.class);
					((Activity) context).startActivityForResult(night_intent, 300);
					break;
				case R.id.temp_humid_layout:
					Intent temperatureIntent = new Intent(context, TempHumidityActivity.class);
					((Activity) context).startActivityForResult(temperatureIntent, 300);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Applies the same gating as onClick, except that the offline branch returns explicitly
		// and the authorization check wraps the routing.
		if (MainActivity.mDeviceBeans == null || MainActivity.mDeviceBeans.size() == 1 || MainActivity.mDeviceBean == null) {
			Toast.makeText(context, "您还没有添加设备!", Toast.LENGTH_SHORT).show();
			return;
		} else if (MainActivity.mDeviceBean.getDevStatus() == -1) {
			Toast.makeText(context, "设备已离线,检查设备连接!", Toast.LENGTH_SHORT).show();
			clearOldPulginData();
			plugin_list_temp.setVisibility(View.GONE);
			functionAdapter.notifyDataSetChanged();
			return;
		} else {
			if (functionData != null && MainActivity.mDeviceBean.getDevValidate() == 1) {
				RemoteInfo remoteInfo = functionData.get(position);
				// Routing is by entry type; only the remotes of the fixed slots are located by
				// grid position.
				if (remoteInfo.getType() == 6) {
					Intent tv_mode_intent = new Intent(context, AddRemoteActivity.class);
					((Activity) context).startActivityForResult(tv_mode_intent, 300);
					/* 控制面板插件管理 */
				} else if (remoteInfo.getType() == 17) {
					// The camera state is carried by the background resource that updatePlugin or
					// clearOldPulginData set.
					if (remoteInfo.getIconRes() == R.drawable.main_function_camera && remoteInfo.getBgRes() == R.drawable.bg_circle7) {/* 存在摄像头插件 */
						Intent mPluginIntent = new Intent(context, SolmeRixVideoActivity.class);
						((Activity) context).startActivityForResult(mPluginIntent, 300);
					} else if (remoteInfo.getIconRes() == R.drawable.main_function_camera && remoteInfo.getBgRes() == R.drawable.bg_circle20) {/* 不存在摄像头 */
						Toast.makeText(context, "未检测到摄像头，请检查摄像头连接是否正常!", Toast.LENGTH_SHORT).show();
					}

				} else if (remoteInfo.getType() == 13) {
					if (remoteInfo.getIconRes() == R.drawable.wireless_guest) {
						// Guest WiFi, ad blocking and connection management all prompt for WiFi
						// boost through showAPSetDialog while the device mode is 0, instead of
						// opening their screens.
						if (MainActivity.mDeviceBean.getMode() == 0) {
							showAPSetDialog();
						} else {
							Intent stylIntent = new Intent(context, GuestWifiActivity.class);
							((Activity) context).startActivityForResult(stylIntent, 300);
						}
					}
				} else if (remoteInfo.getType() == 14) {
					if (remoteInfo.getIconRes() == R.drawable.wireless_shield) {
						if (MainActivity.mDeviceBean.getMode() == 0) {
							showAPSetDialog();
						} else {
							Intent stylIntent = new Intent(context, AdBlockAcitivity.class);
							((Activity) context).startActivityForResult(stylIntent, 300);
						}
					}
				} else if (remoteInfo.getType() == 15) {
					if (remoteInfo.getIconRes() == R.drawable.wireless_connect_manage) {
						if (MainActivity.mDeviceBean.getMode() == 0) {
							showAPSetDialog();
						} else {
							Intent manageIntent = new Intent(context, ConnectManageActivity.class);
							((Activity) context).startActivityForResult(manageIntent, 300);
						}
					}
				} else if (remoteInfo.getType() == 16) {
					if (remoteInfo.getIconRes() == R.drawable.main_function_ap) {
						Intent apIntent = new Intent(context, ApSettingActivity.class);
						((Activity) context).startActivityForResult(apIntent, 300);
					}
				} else if (remoteInfo.getType() == 7 || remoteInfo.getType() == 9
						|| remoteInfo.getType() == 10 || remoteInfo.getType() == 8) {
					// RF entries reload the stored remote by the id that getRemotesList copied
					// onto the entry, and a missing record opens nothing. The entry's displayed
					// name replaces the stored one before the bean is passed on.
					RemoteInfoBean rf = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), remoteInfo.getRemoteId());
					if (rf != null) {
						rf.setName(remoteInfo.getName());
						setGridViewRF(rf);
						Intent stylIntent = new Intent(context, RfControlActivity.class);
						stylIntent.putExtra("remoteInfoBean", rf);
						((Activity) context).startActivityForResult(stylIntent, 300);
					}

				} else if (remoteInfo.getType() == 0 || remoteInfo.getType() == 1
						|| remoteInfo.getType() == 2 || remoteInfo.getType() == 3
						|| remoteInfo.getType() == 4 || remoteInfo.getType() == 11
						|| remoteInfo.getType() == 12 || remoteInfo.getType() == 5) {
					// Positions 0 to 2 are the fixed TV, set-top box and air-conditioner slots,
					// with remote ids -1, -2 and -3. An existing record opens the control screen;
					// a missing one gets a new bean with that id and type and opens the learning
					// screen.
					if (position == 0) {
						RemoteInfoBean remote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -1);
						if (remote != null) {
							setGridViewImg(remote);
							remote.setName(remoteInfo.getName());

							Intent tv_mode_intent = new Intent(context, InfraredControlActivity.class);// 进入遥控器按键控制
							tv_mode_intent.putExtra("remoteInfoBean", remote);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
						} else {
							RemoteInfoBean remote1 = new RemoteInfoBean();
							// setType must run before setGridViewImg, which picks the icon and
							// background from the type.
							remote1.setType(0);
							setGridViewImg(remote1);
							remote1.setName(remoteInfo.getName());
							remote1.setRemoteId(-1);
							remote1.setType(0);

							Intent tv_mode_intent = new Intent(context, RemoteStudyActivity.class);// 进入红外学习码界面
							tv_mode_intent.putExtra("remoteInfoBean", remote1);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
						}
					} else if (position == 1) {
						RemoteInfoBean remote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -2);
						if (remote != null) {
							setGridViewImg(remote);

							Intent tv_mode_intent = new Intent(context, InfraredControlActivity.class);// 进入遥控器按键控制
							tv_mode_intent.putExtra("remoteInfoBean", remote);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
						} else {
							RemoteInfoBean remote1 = new RemoteInfoBean();
							remote1.setRemoteId(-2);
							remote1.setType(1);
							setGridViewImg(remote1);
							remote1.setName(remoteInfo.getName());
							remote1.setType(1);

							Intent tv_mode_intent = new Intent(context, RemoteStudyActivity.class);// 进入红外学习码界面
							tv_mode_intent.putExtra("remoteInfoBean", remote1);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
						}
					} else if (position == 2) {
						RemoteInfoBean remote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -3);
						if (remote != null) {
							setGridViewImg(remote);

							Intent tv_mode_intent = new Intent(context, InfraredControlActivity.class);// 进入遥控器按键控制
							tv_mode_intent.putExtra("remoteInfoBean", remote);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
						} else {
							RemoteInfoBean remote1 = new RemoteInfoBean();
							remote1.setRemoteId(-3);
							remote1.setType(2);
							setGridViewImg(remote1);
							remote1.setName(remoteInfo.getName());
							remote1.setType(2);

							Intent tv_mode_intent = new Intent(context, RemoteStudyActivity.class);// 进入红外学习码界面
							tv_mode_intent.putExtra("remoteInfoBean", remote1);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
							Logger.info("点击空调跳转到RemoteStudyActivity");
						}
					} else if (position == 3) {
						Intent tv_mode_intent = new Intent(context, AddRemoteActivity.class);// 点击添加遥控
						((Activity) context).startActivityForResult(tv_mode_intent, 300);

					} else {
						// Entries merged by getRemotesList are found by their stored remote id; a
						// missing record opens nothing.
						RemoteInfoBean remote = RemoteDao.getInstance(context).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), remoteInfo.getRemoteId());
						if (remote != null) {
							setGridViewImg(remote);

							Intent tv_mode_intent = new Intent(context, InfraredControlActivity.class);// 进入遥控器按键控制
							tv_mode_intent.putExtra("remoteInfoBean", remote);
							((Activity) context).startActivityForResult(tv_mode_intent, 300);
						}
					}
				}
			} else if (functionData != null && MainActivity.mDeviceBean.getDevValidate() != 1) {
				Toast.makeText(context, "您还没授权操作！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Copies the grid's icon and background pair for infrared types 0 to 5 onto the bean passed to
	 * the next screen. Types 11 and 12 also reach onItemClick's infrared path but keep whatever
	 * icons the bean already has.
	 */
	private void setGridViewImg(RemoteInfoBean remote) {
		if (remote != null) {
			switch (remote.getType()) {
			case 0:
				remote.setIconRes(R.drawable.infaredremote_tv);
				remote.setBgRes(R.drawable.bg_circle2);
				break;
			case 1:
				remote.setIconRes(R.drawable.infaredremote_topbox);
				remote.setBgRes(R.drawable.bg_circle6);
				break;
			case 2:
				remote.setIconRes(R.drawable.infaredremote_airconditioning);
				remote.setBgRes(R.drawable.bg_circle5);
				break;
			case 3:
				remote.setIconRes(R.drawable.infaredremote_sound);
				remote.setBgRes(R.drawable.bg_circle1);
				break;
			case 4:
				remote.setIconRes(R.drawable.infaredremote_funner);
				remote.setBgRes(R.drawable.bg_circle7);
				break;
			case 5:
				remote.setIconRes(R.drawable.infaredremote_custom);
				remote.setBgRes(R.drawable.bg_circle4);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * RF counterpart of setGridViewImg for types 7 to 10, using the same icon and background pairs
	 * as getRemotesList.
	 */
	private void setGridViewRF(RemoteInfoBean remote) {
		if (remote != null) {
			switch (remote.getType()) {
			case 7:
				remote.setIconRes(R.drawable.rf_curtain);
				remote.setBgRes(R.drawable.bg_circle2);
				break;
			case 8:
				remote.setIconRes(R.drawable.rf_garage);
				remote.setBgRes(R.drawable.bg_circle6);
				break;
			case 9:
				remote.setIconRes(R.drawable.auto_door);
				remote.setBgRes(R.drawable.bg_circle5);
				break;
			case 10:
				remote.setIconRes(R.drawable.infaredremote_custom);
				remote.setBgRes(R.drawable.bg_circle4);
				break;
			default:
				break;
			}
		}
	}

}

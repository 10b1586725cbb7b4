/*
 * Builds a linkage task, made of conditions and actions, for the current device. The user picks it
 * in two tool grids and then saves it through a naming dialog. onCreate optionally preloads an
 * existing task's condition and action lists, which the user changes in two ways. Grid taps add
 * entries and open the matching editor activity. Results come back to onActivityResult under
 * request code 1000. On confirm, onClick picks a repeat value from the timer condition, the radio
 * group and the enable toggle. getLinkTaskData then turns the lists into a LinkageTask that
 * linkageTaskUtils sends for the slot given by the "index" extra. The handler gets device online,
 * offline and save-result messages, and a save result of 0 closes the screen with result code 100.
 */
package com.solmerix.controller.linktask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.swipemenu.SwipeMenuListView;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.CapacityBean;
import unnamed.CapacityTaskAdapter;
import unnamed.DataChunk;
import unnamed.DeviceGroup;
import unnamed.DeviceInfo;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.SwipeMenuCreator;
import unnamed.ToolUtils;

public class CapacityAddActivity extends Activity implements OnClickListener,
		OnItemClickListener, DeviceListener {
	/**
	 * The two tool adapters back the pick-from grids. The two real adapters back the swipe lists
	 * of chosen entries. After a change to a list, the code calls notifyDataSetChanged on the
	 * adapter that matches it.
	 */
	private CapacityTaskAdapter conditionToolAdapter = null;
	private CapacityTaskAdapter actionToolAdapter = null;
	private CapacityTaskAdapter realConditionAdapter = null;
	private CapacityTaskAdapter realActionAdapter = null;

	private LinearLayout add_condition = null;
	private LinearLayout add_action = null;

	private SwipeMenuListView condition_listview = null;
	private SwipeMenuListView action_listview = null;

	private MyGridView condition_gridview = null;
	private MyGridView action_gridview = null;

	private TextView actionbar_save = null;
	private TextView actionbar_title = null;
	private TextView actionbar_devname = null;

	private ImageButton actionbar_back = null;

	private EditText control_name = null;

	private ToggleButton isUse = null;
	private TextView yes_and_no = null;
	private TextView confirm_save = null;
	private TextView cancel_save = null;

	private LinearLayout layoutRepeat = null;

	private RadioGroup radioGroup = null;

	private SolmerixDialog solmerixDialog = null;

	private ArrayList<CapacityBean> conditionTools = new ArrayList<CapacityBean>();
	private ArrayList<CapacityBean> actionTools = new ArrayList<CapacityBean>();

	private ArrayList<CapacityBean> mRealConditions = new ArrayList<CapacityBean>();
	private ArrayList<CapacityBean> mRealActions = new ArrayList<CapacityBean>();

	/**
	 * Shared helper that builds condition and action objects and sends the finished task; it is
	 * obtained in onCreate.
	 */
	private LinkageTaskData linkageTaskUtils = null;

	/**
	 * Task slot read from the "index" extra; onCreate finishes when it is missing (-1), and
	 * confirm sends the task with this value.
	 */
	private int index = 0;
	/**
	 * Repeat value from the intent, or -1 when absent; it picks the initial radio button and
	 * toggle state, and -1 also allows the guide overlays in onResume.
	 */
	private int repeat = 0;

	private String linkage_name = null;

	/**
	 * Stays true unless a task name was passed in, and only then does back press offer to save.
	 */
	private boolean isAdd = true;

	private FrameLayout frameLayoutGuide1;
	private FrameLayout frameLayoutGuide2;

	/**
	 * Key under which AppConfig stores whether the guide overlays may still appear; it equals the
	 * simple class name.
	 */
	private final String GUIDE_KEY = getClass().getSimpleName();

	/**
	 * Device callbacks post messages 21 and 22 here, and retReadDevInformation passes this handler
	 * to ToolUtils.handleDeviceResponse, so the dialog and toast work runs in handleMessage.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:// 设备离线
				solmerixDialog = ToolUtils.createOfflineDialog(CapacityAddActivity.this);
				solmerixDialog.show();
				break;
			case 22:// 设备上线
				// Only a dialog still showing is dismissed, so the online toast appears only after
				// an offline dialog was up.
				if (solmerixDialog != null && solmerixDialog.isShowing()) {
					solmerixDialog.dismiss();
					Toast.makeText(
							CapacityAddActivity.this,
							CapacityAddActivity.this.getResources().getString(
									R.string.device_online), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 25:// 联动任务设置结果
				// msg.obj must be an Integer for case 25; 0 means success, and any other value
				// only logs and keeps the screen open.
				int ret = (Integer) msg.obj;
				if (ret == 0) {
					Toast.makeText(CapacityAddActivity.this, CapacityAddActivity.this
							.getResources().getString(R.string.save_suc),
							Toast.LENGTH_SHORT).show();
					if (solmerixDialog != null && solmerixDialog.isShowing()) {
						solmerixDialog.dismiss();
					}
					// Result code 100 tells the caller the task was saved before this activity
					// closes.
					setResult(100);
					finish();
				} else {
					Logger.error("/*****************联动任务设置失败！*****************/");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Scratch timer fields shared by initConditionPakge and getLinkTaskConditionData; after a
	 * build they hold the values of the last timer condition processed.
	 */
	private int currentHour_S = 0;
	private int currentMin_S = 0;
	private int currentHour_E = 0;
	private int currentMin_E = 0;

	private int dp2px(int dp) {
		// Converts dp to pixels with the display density and truncates, e.g. 60 dp at density 2.0
		// gives 120 px; used for the swipe delete item.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
						.getDisplayMetrics());
	}

	/**
	 * 退出保存设置
	 */
	private void exitSaveSet() {
		// Reuses the save-code dialog layout, with its three texts replaced, to ask whether to
		// save before leaving.
		solmerixDialog = SolmerixDialog.getInstance(this);
		solmerixDialog.withResource(R.layout.save_infrared_code_dialog)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout);
		TextView title = (TextView) solmerixDialog
				.findViewById(R.id.reminder_detel);
		TextView save = (TextView) solmerixDialog.findViewById(R.id.save_code);
		TextView no_save = (TextView) solmerixDialog
				.findViewById(R.id.cancle_code);
		title.setText(getResources().getString(R.string.link_exit_warning));
		save.setText(getResources().getString(R.string.need_save));
		no_save.setText(getResources().getString(R.string.false_save));
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (solmerixDialog != null && solmerixDialog.isShowing()) {
					solmerixDialog.dismiss();
				}
				// Saving needs at least one condition and one action, so a half-filled task only
				// gets a toast naming the missing side. The dialog was already dismissed, so the
				// screen stays open.
				if (mRealActions.size() == 0 || mRealConditions.size() == 0) {
					if (mRealActions.size() == 0
							&& mRealConditions.size() != 0) {
						Toast.makeText(
								CapacityAddActivity.this,
								getResources().getString(
										R.string.supplement_link_action),
								Toast.LENGTH_SHORT).show();
					} else if (mRealActions.size() != 0
							&& mRealConditions.size() == 0) {
						Toast.makeText(
								CapacityAddActivity.this,
								getResources().getString(
										R.string.supplement_link_condition),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Both lists are non-empty here, so the flow continues into the same naming
					// dialog as the save button.
					showInfDialog();
				}
			}
		});
		no_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining leaves without a result and drops the unsaved entries.
				finish();
			}
		});
		solmerixDialog.show();
	}

	/**
	 * Looks only at the first timer condition (symbol 1) and returns its point flag; with no timer
	 * condition it returns false.
	 */
	private boolean exitTimerPoint() {
		boolean exitPoint = false;
		for (int i = 0; i < mRealConditions.size(); i++) {
			CapacityBean mBean = mRealConditions.get(i);
			if (mBean.getSymbol() == 1) {
				if (mBean.isPoint()) {
					exitPoint = true;
				} else {
					exitPoint = false;
				}
				break;
			}
		}
		return exitPoint;
	}

	/**
	 * Returns false as soon as a timer condition has repeat 0, and true otherwise, including when
	 * there is no timer condition at all.
	 */
	private boolean exitTimerWeekRepeats() {
		boolean exitWeekRepeat = false;
		for (int i = 0; i < mRealConditions.size(); i++) {
			CapacityBean mBean = mRealConditions.get(i);
			if (mBean.getSymbol() == 1) {
				Logger.debug("---exitTimerRepeats==" + mBean.getRepeat());
				if (mBean.getRepeat() == 0) {
					return exitWeekRepeat;
				}
			}
		}
		return true;
	}

	/**
	 * The repeat row is hidden for a point-in-time timer, whose repeat choice comes from the
	 * timer's own repeat value. It shows for a time period or when there is no timer.
	 */
	private void freshRepeat() {
		if (exitTimerPoint()) {
			Logger.debug("----freshRepeat exitTimer Point=====");
			layoutRepeat.setVisibility(View.GONE);
		} else {
			layoutRepeat.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取所有应用数据
	 */
	private void getAllRemotes(boolean isOnline) {
		// Loads the stored remotes for the current device and appends one action tool per remote;
		// nothing is added when the query returns null or empty.
		ArrayList<RemoteInfoBean> mList = RemoteDao.getInstance(this).queryRemoteInfos(
				MainActivity.mDeviceBean.getDevId());
		if (mList == null || mList.size() == 0) {
			return;
		}
		for (int id = 0; id < mList.size(); id++) {
			RemoteInfoBean bean = mList.get(id);
			// Each known type sets icon and background on the remote bean itself and adds a tool
			// carrying that bean. Types 0–5, 11 and 12 add symbol 8 with true as the third
			// argument. Types 7–10 add symbol 9 with isOnline in that place. Any other type is
			// skipped.
			switch (bean.getType()) {
			case 0: {
				bean.setBgRes(R.drawable.bg_circle2);
				bean.setIconRes(R.drawable.infaredremote_tv);
				actionTools.add(new CapacityBean(R.drawable.television_visible,
						R.drawable.television_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 1: {
				bean.setBgRes(R.drawable.bg_circle6);
				bean.setIconRes(R.drawable.infaredremote_topbox);
				actionTools.add(new CapacityBean(R.drawable.box_visible,
						R.drawable.box_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 2: {
				bean.setBgRes(R.drawable.bg_circle5);
				bean.setIconRes(R.drawable.infaredremote_airconditioning);
				actionTools.add(new CapacityBean(R.drawable.air_visible,
						R.drawable.air_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 3: {
				bean.setBgRes(R.drawable.bg_circle1);
				bean.setIconRes(R.drawable.infaredremote_sound);
				actionTools.add(new CapacityBean(R.drawable.sound_visible,
						R.drawable.sound_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 4: {
				bean.setBgRes(R.drawable.bg_circle7);
				bean.setIconRes(R.drawable.infaredremote_funner);
				actionTools.add(new CapacityBean(R.drawable.fan_visible,
						R.drawable.fan_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 5: {
				bean.setBgRes(R.drawable.bg_circle4);
				bean.setIconRes(R.drawable.infaredremote_custom);
				actionTools.add(new CapacityBean(R.drawable.custom_visible,
						R.drawable.custom_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 7: {
				bean.setIconRes(R.drawable.rf_curtain);
				bean.setBgRes(R.drawable.bg_circle2);
				actionTools.add(new CapacityBean(R.drawable.curtain_visible,
						R.drawable.curtain_hide, isOnline, bean.getName(), bean,
						null, 0, null, 9));
				break;
			}
			case 8: {
				bean.setIconRes(R.drawable.rf_garage);
				bean.setBgRes(R.drawable.bg_circle6);
				actionTools.add(new CapacityBean(R.drawable.carbarn_visible,
						R.drawable.carbarn_hide, isOnline, bean.getName(), bean,
						null, 0, null, 9));
				break;
			}
			case 9: {
				bean.setIconRes(R.drawable.auto_door);
				bean.setBgRes(R.drawable.bg_circle5);
				actionTools.add(new CapacityBean(R.drawable.autodoor_visible,
						R.drawable.autodoor_hide, isOnline, bean.getName(), bean,
						null, 0, null, 9));
				break;
			}
			case 10: {
				bean.setIconRes(R.drawable.infaredremote_custom);
				bean.setBgRes(R.drawable.bg_circle4);
				actionTools.add(new CapacityBean(R.drawable.custom_visible,
						R.drawable.custom_hide, isOnline, bean.getName(), bean,
						null, 0, null, 9));
				break;
			}
			case 11: {
				bean.setIconRes(R.drawable.infaredremote_mibox);
				bean.setBgRes(R.drawable.bg_circle1);
				actionTools.add(new CapacityBean(R.drawable.mibox_visible,
						R.drawable.mibox_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			case 12: {
				bean.setIconRes(R.drawable.infaredremote_magic_box);
				bean.setBgRes(R.drawable.bg_circle9);
				actionTools.add(new CapacityBean(R.drawable.magic_box_visible,
						R.drawable.magic_box_hide, true, bean.getName(), bean,
						null, 0, null, 8));
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Turns each chosen action into a LinkActionBean, skipping null entries and entries whose
	 * status is false. The list is then padded with no-action entries up to five.
	 */
	private ArrayList<LinkActionBean> getLinkTaskActionData() {
		ArrayList<LinkActionBean> data = new ArrayList<LinkActionBean>();
		if (mRealActions != null && mRealActions.size() != 0) {
			for (int i = 0; i < mRealActions.size(); i++) {
				CapacityBean mBean = mRealActions.get(i);
				if (mBean == null || !mBean.isStatus()) {
					continue;
				}
				int actionType = mBean.getSymbol();
				String rfName = mBean.getCode();
				boolean onSwitch = mBean.isOpen();
				int needDelay = mBean.getNeedDelay();
				int delayStatus = mBean.getDelayStatus();
				int delayTime = mBean.getDelayTime();
				LinkActionBean actionBean = null;
				// Outlet (6) and night light (7) pass 1 or 0 from the open flag together with
				// their delay settings. Infrared (8) and RF (9) pass the stored code and its
				// length. Snapshot (10) passes 1.
				if (actionType == 7) {
					if (onSwitch) {
						actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null, 0, 1, needDelay, delayStatus, delayTime);
					} else {
						actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_NIGHT_LIGHT, null, 0, 0, needDelay, delayStatus, delayTime);
					}
				} else if (actionType == 6) {
					if (onSwitch) {
						actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_OUTLET, null, 0, 1, needDelay, delayStatus, delayTime);
					} else {
						actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_OUTLET, null, 0, 0, needDelay, delayStatus, delayTime);
					}
				} else if (actionType == 8) {
					actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_INFRARED, rfName, mBean.getLength(), 0, 0, 0, 0);
				} else if (actionType == 9) {//433加入任务行为列表
					actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_RF, rfName, mBean.getLength(), 1, 0, 0, 0);
				} else if (actionType == 10) {//拍照开关加入任务行为列表
					actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_SNAPSHOT, null, 0, 1, 0, 0, 0);
				}
				data.add(actionBean);
			}
		}
		// Padding counts mRealActions, not the entries added. For example, 2 chosen actions add 3
		// no-action entries, and the 5 matches the action limit enforced in onItemClick.
		if (mRealActions != null && mRealActions.size() < 5) {
			for (int i = 0; i < 5 - mRealActions.size(); i++) {
				LinkActionBean actionBean = linkageTaskUtils.createAction(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION, null, 0, 0, 0, 0, 0);
				data.add(actionBean);
			}
		}
		return data;
	}

	/**
	 * Fills one LinkCondition from every condition whose status is true, with each symbol setting
	 * its own part. Timer is 1, motion 2, brightness 3, temperature 4, humidity 5 and power 11.
	 */
	private LinkCondition getLinkTaskConditionData() {
		LinkCondition linkCondition = new LinkCondition();
		if (mRealConditions != null && mRealConditions.size() != 0) {
			for (int i = 0; i < mRealConditions.size(); i++) {
				CapacityBean mCapacityBean = mRealConditions.get(i);
				if (mCapacityBean == null || !mCapacityBean.isStatus()) {
					continue;
				}
				int symbol = mCapacityBean.getSymbol();
				if (symbol == 1) {
					// The timer's repeat value is stored through setHour before the time fields
					// are set.
					linkCondition.setHour(mCapacityBean.getRepeat());
					// 2:定时点 1:定时段
					if (mCapacityBean.isPoint()) {
						currentHour_S = mCapacityBean.getStartHour();
						currentMin_S = mCapacityBean.getStartMinute();
						// A point timer passes only a start time, with zero end hour and minute.
						linkageTaskUtils.setTimeCondition(linkCondition, 2, currentHour_S, currentMin_S, 0, 0);
					} else {
						currentHour_S = mCapacityBean.getStartHour();
						currentMin_S = mCapacityBean.getStartMinute();
						currentHour_E = mCapacityBean.getEndHour();
						currentMin_E = mCapacityBean.getEndMinute();
						linkageTaskUtils.setTimeCondition(linkCondition, 1, currentHour_S, currentMin_S, currentHour_E, currentMin_E);
					}
				} else if (symbol == 3) {
					// Sign is the comparison operator chosen in the editor; the matching value
					// comes from the getter for that sensor.
					int relationalOperator = mCapacityBean.getSign();
					int lightValue = mCapacityBean.getBrightness();
					linkageTaskUtils.setLightCondition(linkCondition, relationalOperator, lightValue);
				} else if (symbol == 5) {
					int relationalOperator = mCapacityBean.getSign();
					int humiditlevalue = mCapacityBean.getHumidity();
					linkageTaskUtils.setHumidityCondition(linkCondition, relationalOperator, humiditlevalue);
				} else if (symbol == 2) {
					linkageTaskUtils.setMotionCondition(linkCondition, 1);
				} else if (symbol == 4) {
					int relationalOperator = mCapacityBean.getSign();
					int templeval = mCapacityBean.getTemp();
					linkageTaskUtils.setTemperatureCondition(linkCondition, relationalOperator, templeval);
				} else if (symbol == 11) {
					int relationalOperator = mCapacityBean.getSign();
					int templeval = mCapacityBean.getPower();
					linkageTaskUtils.setPowerCondition(linkCondition, relationalOperator, templeval);
				}
			}
		}
		return linkCondition;
	}

	/**
	 * Makes a fresh list entry from a grid tool, copying its images and symbol and marking it
	 * active. It then fills the defaults for that kind of action.
	 */
	private CapacityBean initActionPakge(CapacityBean bean) {
		CapacityBean newCapacityBean = new CapacityBean();
		int symbol = bean.getSymbol();
		newCapacityBean.setImgValid(bean.getImgValid());
		newCapacityBean.setImgUnvalid(bean.getImgUnvalid());
		newCapacityBean.setStatus(true);
		newCapacityBean.setSymbol(symbol);
		// Outlet and night light start switched on with delay off, which the delay editor opened
		// by intentAction can change.
		if (symbol == 6) {
			newCapacityBean.setText(getResources().getString(R.string.solmerix_outlet));
			newCapacityBean.setOpen(true);
			newCapacityBean.setCondition(getResources().getString(R.string.open_switch));
			//延迟功能
			newCapacityBean.setNeedDelay(0);
			newCapacityBean.setDelayStatus(0);
			newCapacityBean.setDelayTime(0);
		} else if (symbol == 7) {
			newCapacityBean.setText(getResources().getString(R.string.solmerix_nightlight));
			newCapacityBean.setOpen(true);
			newCapacityBean.setCondition(getResources().getString(R.string.open_switch));
			//延迟功能
			newCapacityBean.setNeedDelay(0);
			newCapacityBean.setDelayStatus(0);
			newCapacityBean.setDelayTime(0);
		} else if (symbol == 8) {
			// Remote actions take the remote's name as their text only when it is non-empty, and
			// keep the remote bean for the transcribe editor.
			if (!TextUtils.isEmpty(bean.getRemoteInfo().getName())) {
				newCapacityBean.setText(bean.getRemoteInfo().getName());
			}
			newCapacityBean.setRemoteInfo(bean.getRemoteInfo());
		} else if (symbol == 9) {//433添加行为列表
			if (!TextUtils.isEmpty(bean.getRemoteInfo().getName())) {
				newCapacityBean.setText(bean.getRemoteInfo().getName());
			}
			newCapacityBean.setRemoteInfo(bean.getRemoteInfo());
		} else if (symbol == 10) {//拍照添加行为列表
			Logger.debug("======initActionPakge=============");
			newCapacityBean.setText("拍照提醒");
			newCapacityBean.setCondition("");
		}
		return newCapacityBean;
	}

	/**
	 * Makes a fresh condition entry from a grid tool with defaults that the matching editor
	 * activity later replaces through onActivityResult.
	 */
	private CapacityBean initConditionPakge(CapacityBean bean) {
		CapacityBean newCapacityBean = new CapacityBean();
		int symbol = bean.getSymbol();
		newCapacityBean.setImgValid(bean.getImgValid());
		newCapacityBean.setImgUnvalid(bean.getImgUnvalid());
		newCapacityBean.setSymbol(symbol);
		newCapacityBean.setStatus(true);
		if (symbol == 1) {
			newCapacityBean.setText(getResources().getString(R.string.solmerix_timing));
			// Defaults to a point timer one minute from now, with a period end three minutes from
			// now, and repeat 0.
			String timeS = ToolUtils.TIME_FORMAT.format((System.currentTimeMillis() + 60 * 1000));
			String timeE = ToolUtils.TIME_FORMAT.format((new Date(System.currentTimeMillis() + 3 * 60 * 1000)));
			newCapacityBean.setCondition(timeS);
			newCapacityBean.setRepeat(0);
			newCapacityBean.setPoint(true);
			// TIME_FORMAT output must split on ':' with hour first and minute second once spaces
			// are removed. For example, "14:31" gives hour 14 and minute 31.
			String[] timeSS = timeS.replace(" ", "").split(":");
			String[] timeEE = timeE.replace(" ", "").split(":");
			currentHour_S = Integer.parseInt(timeSS[0]);
			currentMin_S = Integer.parseInt(timeSS[1]);
			currentHour_E = Integer.parseInt(timeEE[0]);
			currentMin_E = Integer.parseInt(timeEE[1]);
			newCapacityBean.setStartHour(currentHour_S);
			newCapacityBean.setStartMinute(currentMin_S);
			newCapacityBean.setEndHour(currentHour_E);
			newCapacityBean.setEndMinute(currentMin_E);
		} else if (symbol == 3) {
			newCapacityBean.setText(getResources().getString(R.string.solmerix_brightness));
			// Brightness, temperature and humidity start as "greater than" (sign 1) at 1, 0 and 0.
			// Power starts at sign 2 with 5, shown as "<5W".
			newCapacityBean.setCondition("> 1 级");
			newCapacityBean.setBrightness(1);
			newCapacityBean.setSign(1);
		} else if (symbol == 2) {
			newCapacityBean.setText(bean.getText());
		} else if (symbol == 4) {
			newCapacityBean.setText(getResources().getString(R.string.solmerix_temp));
			newCapacityBean.setCondition("> 0 ℃");
			newCapacityBean.setTemp(0);
			newCapacityBean.setSign(1);
		} else if (symbol == 5) {
			newCapacityBean.setText(getResources().getString(R.string.solmerix_humidity));
			newCapacityBean.setCondition("> 0 %");
			newCapacityBean.setHumidity(0);
			newCapacityBean.setSign(1);
		} else if (symbol == 11) {
			newCapacityBean.setText("功率");
			newCapacityBean.setCondition("<5W");
			newCapacityBean.setPower(5);
			newCapacityBean.setSign(2);
		}
		return newCapacityBean;
	}

	/**
	 * Rebuilds the action tool list from scratch in this order: outlet, night light, stored
	 * remotes, then snapshot.
	 */
	private void initToolActionGridview() {
		actionTools.clear();
		actionTools.add(0, new CapacityBean(R.drawable.switch_visible, R.drawable.switch_hide, true, getResources().getString(R.string.link_task_outlet), 6));
		actionTools.add(1, new CapacityBean(R.drawable.light_visible, R.drawable.light_hide, true, getResources().getString(R.string.link_task_night_light), 7));
		// Remote tools of types 7–10 take their third constructor argument from
		// ToolUtils.containsCode6 on the device's plugin value.
		getAllRemotes(ToolUtils.containsCode6(MainActivity.mDeviceBean.getPlugin()));
		// The snapshot tool gets status true only when containsCode5 holds for the plugin value
		// and a mailbox is stored for the device; otherwise it is added with false.
		if (ToolUtils.containsCode5(MainActivity.mDeviceBean.getPlugin())) {
			String mailbox = AppConfig.getInstance(this).getMailbox(MainActivity.mDeviceBean.getDevId());
			if (!TextUtils.isEmpty(mailbox)) {
				actionTools.add(new CapacityBean(R.drawable.snapshot_show, R.drawable.snapshot_hide, true, getResources().getString(R.string.link_task_snapshot),
						10));
			} else {
				actionTools.add(new CapacityBean(R.drawable.snapshot_show, R.drawable.snapshot_hide, false, getResources().getString(R.string.link_task_snapshot),
						10));
			}
		} else {
			actionTools.add(new CapacityBean(R.drawable.snapshot_show, R.drawable.snapshot_hide, false, getResources().getString(R.string.link_task_snapshot),
					10));
		}

		// Restores tool state for an edited task. Outlet, night light and snapshot already in the
		// list are locked. Any other tool whose symbol is already present is marked available.
		for (int k = 0; k < mRealActions.size(); k++) {
			CapacityBean mRealBean = mRealActions.get(k);
			for (int j = 0; j < actionTools.size(); j++) {
				CapacityBean mToolBean = actionTools.get(j);
				if (mRealBean.getSymbol() == mToolBean.getSymbol()) {
					if (mRealBean.getSymbol() == 6 || mRealBean.getSymbol() == 7 || mRealBean.getSymbol() == 10) {
						mToolBean.setStatus(false);
					}else {
						mToolBean.setStatus(true);
					}
				}
			}
		}
		actionToolAdapter = new CapacityTaskAdapter(actionTools, this, R.layout.capacity_add_task_item);
		action_gridview.setAdapter(actionToolAdapter);
	}

	/**
	 * Adds only the timer, motion, brightness and power tools. Unlike the action list it is not
	 * cleared first, so it is built once, from onCreate.
	 */
	private void initToolConditionGridview() {
		conditionTools
				.add(new CapacityBean(R.drawable.timer_visible, R.drawable.timer_hide, true, getResources().getString(R.string.link_task_timing), 1));
		conditionTools
				.add(new CapacityBean(R.drawable.pir_visible, R.drawable.pir_hide, true, getResources().getString(R.string.link_task_body_response), 2));
		conditionTools.add(new CapacityBean(R.drawable.brightness_visible, R.drawable.brightness_hide, true, getResources().getString(R.string.link_task_brightness),
				3));
		conditionTools.add(new CapacityBean(R.drawable.power_visible, R.drawable.power_hide, true, "功率",
				11));
		// Any condition kind already in the preloaded task is disabled in the grid, so each kind
		// can appear only once.
		for (int k = 0; k < mRealConditions.size(); k++) {
			CapacityBean mRealBean = mRealConditions.get(k);
			for (int j = 0; j < conditionTools.size(); j++) {
				CapacityBean mToolBean = conditionTools.get(j);
				if (mRealBean.getSymbol() == mToolBean.getSymbol()) {
					mToolBean.setStatus(false);
				}
			}
		}
		conditionToolAdapter = new CapacityTaskAdapter(conditionTools, this, R.layout.capacity_add_task_item);
		condition_gridview.setAdapter(conditionToolAdapter);
	}

	/**
	 * Opens the editor for a new action. Outlet and night light go to the delay editor with their
	 * list position. Snapshot needs no editor and only refreshes the list. Infrared and RF go to
	 * the transcribe editor with the current action count.
	 */
	private void intentAction(CapacityBean actionBean, int index) {
		int symbol = actionBean.getSymbol();
		if (symbol == 6) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityDelayActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", actionBean);
			startActivityForResult(intent, 1000);
		} else if (symbol == 7) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityDelayActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", actionBean);
			startActivityForResult(intent, 1000);
		} else if (symbol == 10) {
			// Snapshot was already added by onItemClick, so only the list height and adapter need
			// updating.
			ToolUtils.setListViewHeightByContent(action_listview);
			realActionAdapter.notifyDataSetChanged();
		} else if (symbol == 8 || symbol == 9) {//添加红外或者433
			// For remote actions the entry is not in the list yet; the editor returns a list
			// through result code 116, which onActivityResult appends or swaps in.
			Intent intent = new Intent(CapacityAddActivity.this, CapacityTranscribeActivity.class);
			intent.putExtra("exitCount", mRealActions.size());
			intent.putExtra("CapacityBean", actionBean);
			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * Motion (symbol 2) has no editor, so nothing opens for it; every other condition kind goes to
	 * its editor with the list position to overwrite.
	 */
	private void intentCondition(CapacityBean conditionBean, int index) {
		int symbol = conditionBean.getSymbol();
		if (symbol == 3) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityBrightNessActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", conditionBean);
			startActivityForResult(intent, 1000);
		} else if (symbol == 5) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityHumidityActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", conditionBean);
			startActivityForResult(intent, 1000);
		} else if (symbol == 4) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityTempActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", conditionBean);
			startActivityForResult(intent, 1000);
		} else if (symbol == 1) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityTimerEidtActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", conditionBean);
			startActivityForResult(intent, 1000);
		} 
		//功率
		else if (symbol == 11) {
			Intent intent = new Intent(CapacityAddActivity.this, CapacityPowerActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("CapacityBean", conditionBean);
			startActivityForResult(intent, 1000);
		} 
	}

	@Override
	public void devReadOffLine(String did) {
		// Only events for the device shown on this screen are handled; others are ignored.
		if (did.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String did) {
		if (did.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	/**
	 * Packs the repeat value, name, condition and action list into a LinkageTask; both builders
	 * here always return an object.
	 */
	public LinkageTask getLinkTaskData(int repeat, String linkageName) {
		LinkageTask mLinkageTask = new LinkageTask();
		mLinkageTask.setRepeat(repeat);
		mLinkageTask.setLinkageName(linkageName);
		LinkCondition linkCondition = getLinkTaskConditionData();
		ArrayList<LinkActionBean> linkActionBeans = getLinkTaskActionData();
		if (linkCondition != null && linkActionBeans != null) {
			mLinkageTask.setLinkCondition(linkCondition);
			mLinkageTask.setLinkActions(linkActionBeans);
		} else {
			if (linkCondition == null || linkActionBeans == null) {
				mLinkageTask = null;
			}
		}
		return mLinkageTask;
	}

	/**
	 * Every editor is started with request code 1000. Each one returns its own result code, a
	 * CapacityBean under its own extra key, and the "index" it was given. A missing index (-1) or
	 * a null bean leaves the lists unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000) {
			switch (resultCode) {
			case 110:
				int brightnessIndex = data.getIntExtra("index", -1);
				CapacityBean brightnessBean = (CapacityBean) data.getSerializableExtra("Brightness");
				if (brightnessBean != null) {
					if (brightnessIndex != -1) {
						mRealConditions.set(brightnessIndex, brightnessBean);
						ToolUtils.setListViewHeightByContent(condition_listview);
						realConditionAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 111:
				int humidityIndex = data.getIntExtra("index", -1);
				CapacityBean humiditylBean = (CapacityBean) data.getSerializableExtra("Humidity");
				if (humiditylBean != null) {
					if (humidityIndex != -1) {
						mRealConditions.set(humidityIndex, humiditylBean);
						ToolUtils.setListViewHeightByContent(condition_listview);
						realConditionAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 112:
				int tempIndex = data.getIntExtra("index", -1);
				CapacityBean tempBean = (CapacityBean) data.getSerializableExtra("Temp");
				if (tempBean != null) {
					if (tempIndex != -1) {
						mRealConditions.set(tempIndex, tempBean);
						ToolUtils.setListViewHeightByContent(condition_listview);
						realConditionAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 113:
				int timerIndex = data.getIntExtra("index", -1);
				CapacityBean timerBean = (CapacityBean) data.getSerializableExtra("timer");
				if (timerBean != null) {
					if (timerIndex != -1) {
						mRealConditions.set(timerIndex, timerBean);
						ToolUtils.setListViewHeightByContent(condition_listview);
						realConditionAdapter.notifyDataSetChanged();
					}
				}
				// Runs even without a bean so the repeat row always matches the current timer
				// after the timer editor returns.
				freshRepeat();
				break;
			case 114:
				int outletIndex = data.getIntExtra("index", -1);
				CapacityBean outletBean = (CapacityBean) data.getSerializableExtra("outlet");
				if (outletBean != null) {
					if (outletIndex != -1) {
						mRealActions.set(outletIndex, outletBean);
						ToolUtils.setListViewHeightByContent(action_listview);
						realActionAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 115:
				int nightIndex = data.getIntExtra("index", -1);
				CapacityBean nightBean = (CapacityBean) data.getSerializableExtra("night");
				if (nightBean != null) {
					if (nightIndex != -1) {
						mRealActions.set(nightIndex, nightBean);
						ToolUtils.setListViewHeightByContent(action_listview);
						realActionAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 116:
				// Transcribe results carry a list of action beans rather than one bean, so several
				// remote actions can be added at once.
				ArrayList<?> transcribelist = (ArrayList<?>) data.getSerializableExtra("transcribe");
				int remoteIndex = data.getIntExtra("index", -1);
				if (transcribelist != null && transcribelist.size() != 0) {
					// Index -1 means a new remote action and the whole list is appended.
					if (remoteIndex == -1) {
						mRealActions.addAll((ArrayList<CapacityBean>) transcribelist);
						ToolUtils.setListViewHeightByContent(action_listview);
						realActionAdapter.notifyDataSetChanged();
					} else if (remoteIndex >= 0 && remoteIndex < mRealActions.size()) {
						// A valid index drops the edited entry and appends the returned beans at
						// the end, so its position changes. For example, [A,B,C] with index 0 and
						// result [X,Y] becomes [B,C,X,Y].
						mRealActions.remove(remoteIndex);
						mRealActions.addAll((ArrayList<CapacityBean>) transcribelist);
						ToolUtils.setListViewHeightByContent(action_listview);
						realActionAdapter.notifyDataSetChanged();
					}
				}
				break;
			//功率设置结果处理
			case 117:
				int powerIndex = data.getIntExtra("index", -1);
				CapacityBean powerBean = (CapacityBean) data.getSerializableExtra("power");
				if (powerBean != null) {
					if (powerIndex != -1) {
						mRealConditions.set(powerIndex, powerBean);
						ToolUtils.setListViewHeightByContent(condition_listview);
						realConditionAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The save prompt appears only for a new task with at least one entry; editing a task or an
	 * empty screen goes straight back.
	 */
	@Override
	public void onBackPressed() {
		if ((mRealActions.size() != 0 || mRealConditions.size() != 0) && isAdd) {
			exitSaveSet();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: network first, then a condition, then an action. Only the first
		// failure is reported.
		case R.id.actionbar_save:
			if (!ToolUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "当前网络未连接", Toast.LENGTH_SHORT).show();
				return;
			} else if (mRealConditions.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.link_task_need_condition), Toast.LENGTH_SHORT).show();
				return;
			} else if (mRealActions.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.link_task_need_action), Toast.LENGTH_SHORT).show();
				return;
			}
			showInfDialog();
			break;
		case R.id.cancel_save:
			if (solmerixDialog != null && solmerixDialog.isShowing()) {
				solmerixDialog.dismiss();
			}
			break;
		case R.id.confirm_save:
			// Spaces are removed before the name check, and the name is only read here after
			// showInfDialog has set control_name.
			String linkageName = control_name.getText().toString().replace(" ", "");
			if (ToolUtils.isEmptyOrContainsSpace(linkageName)) {
				Toast.makeText(CapacityAddActivity.this, CapacityAddActivity.this.getResources().getString(R.string.link_name_no), Toast.LENGTH_SHORT).show();
				return;
			}
			LinkageTask mLinkageTask = null;
			// A point timer gives 1 or 7 when every timer repeats, and 4 or 5 when one has repeat
			// 0. Otherwise radio rd2 gives 1 or 7 and rd1 gives 2 or 6. The first value of each
			// pair is used when the toggle is on.
			if (exitTimerPoint()) {// 定时点
				if (exitTimerWeekRepeats()) {// 重复
					if (isUse.isChecked()) {
						mLinkageTask = getLinkTaskData(1, linkageName);
					} else {
						mLinkageTask = getLinkTaskData(7, linkageName);
					}
				} else {// 不重复
					if (isUse.isChecked()) {
						mLinkageTask = getLinkTaskData(4, linkageName);
					} else {
						mLinkageTask = getLinkTaskData(5, linkageName);
					}
				}
			} else {// 定时段
				if (radioGroup.getCheckedRadioButtonId() == R.id.task_add_rd2) {
					if (isUse.isChecked()) {
						mLinkageTask = getLinkTaskData(1, linkageName);
					} else {
						mLinkageTask = getLinkTaskData(7, linkageName);
					}
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.task_add_rd1) {
					if (isUse.isChecked()) {
						mLinkageTask = getLinkTaskData(2, linkageName);
					} else {
						mLinkageTask = getLinkTaskData(6, linkageName);
					}
				}
			}
			// Nothing is sent if no value was picked; onCreate always checks one of the two radio
			// buttons, so the period branch always picks one.
			if (mLinkageTask != null) {
				linkageTaskUtils.sendLinkageTask(mLinkageTask, index);
			}
			break;
		case R.id.actionbar_back:
			CapacityAddActivity.this.onBackPressed();
			break;
		case R.id.add_condition:
			condition_gridview.setVisibility(View.VISIBLE);
			add_condition.setVisibility(View.GONE);
			break;
		case R.id.add_action:
			add_action.setVisibility(View.GONE);
			action_gridview.setVisibility(View.VISIBLE);
			break;
		case R.id.define_guide_frame1:
			frameLayoutGuide1.setVisibility(View.GONE);
			frameLayoutGuide2.setVisibility(View.GONE);
			// Tapping either guide frame hides both and stores false, so the guides do not appear
			// again.
			AppConfig.getInstance(this).setGuideShown(GUIDE_KEY, false);
			break;
		case R.id.define_guide_frame2:
			frameLayoutGuide1.setVisibility(View.GONE);
			frameLayoutGuide2.setVisibility(View.GONE);
			AppConfig.getInstance(this).setGuideShown(GUIDE_KEY, false);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Opening the screen needs the "index" extra; when it is absent the activity finishes.
		index = intent.getIntExtra("index", -1);
		if (index == -1) {
			finish();
		}
		repeat = intent.getIntExtra("repeat", -1);
		String linkageName = intent.getStringExtra("name");
		ArrayList<CapacityBean> passedConditions = (ArrayList<CapacityBean>) intent.getSerializableExtra("condition");
		ArrayList<CapacityBean> passedActions = (ArrayList<CapacityBean>) intent.getSerializableExtra("action");
		// A passed name switches to edit mode and pre-fills the naming dialog.
		if (!TextUtils.isEmpty(linkageName)) {
			linkage_name = linkageName;
			isAdd = false;
		}
		// Passed lists replace the empty defaults only when non-empty, and before the adapters are
		// created at the real-list setup below, so the adapters are built on the lists that stay
		// in use.
		if (passedConditions != null && passedConditions.size() != 0) {
			mRealConditions = passedConditions;
		}
		if (passedActions != null && passedActions.size() != 0) {
			mRealActions = passedActions;
		}
		setContentView(R.layout.activity_capacity_add_task);
		DeviceListenerManager.getInstance().addDeviceListener(this);
		linkageTaskUtils = LinkageTaskData.getInstance(this);

		add_condition = (LinearLayout) findViewById(R.id.add_condition);
		add_action = (LinearLayout) findViewById(R.id.add_action);

		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_devname = (TextView) findViewById(R.id.actionbar_devname);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);

		condition_listview = (SwipeMenuListView) findViewById(R.id.condition_listview);
		action_listview = (SwipeMenuListView) findViewById(R.id.action_listview);

		condition_gridview = (MyGridView) findViewById(R.id.condition_gridview);
		action_gridview = (MyGridView) findViewById(R.id.action_gridview);
		radioGroup = (RadioGroup) findViewById(R.id.task_add_rg);
		Logger.debug("----onCreate repeat=====" + repeat);
		// Repeat 0, 1 or 7 checks rd2, and anything else checks rd1. This matches confirm, where
		// rd2 yields 1 or 7 and rd1 yields 2 or 6, so a saved choice reopens the same way.
		if (repeat == 0 || repeat == 1 || repeat == 7) {
			radioGroup.check(R.id.task_add_rd2);
		} else {
			radioGroup.check(R.id.task_add_rd1);
		}
		layoutRepeat = (LinearLayout) findViewById(R.id.linktask_layout_repart);

		condition_gridview.setHaveScrollbar(false);
		action_gridview.setHaveScrollbar(false);

		add_condition.setOnClickListener(this);
		add_action.setOnClickListener(this);
		actionbar_save.setOnClickListener(this);
		actionbar_back.setOnClickListener(this);
		condition_listview.setOnItemClickListener(this);
		action_listview.setOnItemClickListener(this);
		condition_gridview.setOnItemClickListener(this);
		action_gridview.setOnItemClickListener(this);

		frameLayoutGuide1 = (FrameLayout) findViewById(R.id.define_guide_frame1);
		frameLayoutGuide2 = (FrameLayout) findViewById(R.id.define_guide_frame2);
		frameLayoutGuide1.setOnClickListener(this);
		frameLayoutGuide2.setOnClickListener(this);

		condition_gridview.setVisibility(View.GONE);
		add_condition.setVisibility(View.VISIBLE);
		add_action.setVisibility(View.VISIBLE);
		action_gridview.setVisibility(View.GONE);

		actionbar_devname.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");

		realConditionAdapter = new CapacityTaskAdapter(mRealConditions, this, R.layout.capacity_link_task_item);
		condition_listview.setAdapter(realConditionAdapter);

		realActionAdapter = new CapacityTaskAdapter(mRealActions, this, R.layout.capacity_link_task_item);
		action_listview.setAdapter(realActionAdapter);

		yes_and_no = (TextView) findViewById(R.id.linksave_text_yes_no);
		isUse = (ToggleButton) findViewById(R.id.linksave_isUse);

		// Repeat 5, 6 and 7 are exactly the values confirm produces with the toggle off, so they
		// reopen with it unchecked.
		if (repeat == 5
				|| repeat == 6
				|| repeat == 7) {
			isUse.setChecked(false);
			yes_and_no.setText(getResources().getString(R.string.no));
		} else {
			yes_and_no.setText(getResources().getString(R.string.yes));
			isUse.setChecked(true);
		}

		isUse.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The label changes only on changes made while the button is pressed, which
				// ignores changes made from code.
				if (buttonView.isPressed() && isChecked) {
					yes_and_no.setText(CapacityAddActivity.this.getResources()
							.getString(R.string.yes));
				} else if (buttonView.isPressed() && !isChecked) {
					yes_and_no.setText(CapacityAddActivity.this.getResources()
							.getString(R.string.no));
				}
			}
		});

		ToolUtils.setListViewHeightByContent(condition_listview);
		ToolUtils.setListViewHeightByContent(action_listview);

		// Tool grids are built after the real lists are final, so entries already in the task can
		// disable their tools.
		initToolConditionGridview();
		initToolActionGridview();

		// One menu creator is shared by both swipe lists, giving each row a single red delete
		// item.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(DeviceGroup menu) {
				// create "delete" item
				DeviceInfo deleteItem = new DeviceInfo(getApplicationContext());
				deleteItem.setSelectedIcon(new ColorDrawable(Color.rgb(0xFF,
						0x00, 0x00)));
				deleteItem.setStatus(dp2px(60));
				deleteItem.setName("删除");
				deleteItem.setItemType(18);
				deleteItem.setSortOrder(-1);
				menu.addItem(deleteItem);
			}
		};
		// set creator
		condition_listview.setMenuCreator(creator);
		action_listview.setMenuCreator(creator);

		// An existing action list marks the screen as an edit and sets the edit title; otherwise
		// the add title is shown.
		if (mRealActions != null && mRealActions.size() != 0) {
			actionbar_title.setText(getResources().getString(R.string.edit_task_link));
		} else {
			actionbar_title.setText(getResources().getString(R.string.add_task_link));
		}
		condition_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, DeviceGroup menu,
							int index) {
						// delete
						CapacityBean bean = mRealConditions.get(position);
						// After the delete, the repeat row is recomputed in case the timer was
						// removed. The tool with the same symbol is enabled again so the condition
						// can be re-added.
						mRealConditions.remove(position);
						ToolUtils.setListViewHeightByContent(condition_listview);
						freshRepeat();
						realConditionAdapter.notifyDataSetChanged();
						for (int j = 0; j < conditionTools.size(); j++) {
							CapacityBean mToolBean = conditionTools.get(j);
							if (mToolBean.getSymbol() == bean.getSymbol()) {
								mToolBean.setStatus(true);
								conditionTools.set(j, mToolBean);
								conditionToolAdapter.notifyDataSetChanged();
							}
						}
					}
				});
		action_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, DeviceGroup menu,
							int index) {
						// delete
						CapacityBean bean = mRealActions.get(position);
						mRealActions.remove(position);
						ToolUtils.setListViewHeightByContent(action_listview);
						realActionAdapter.notifyDataSetChanged();
						// Every action tool with the deleted entry's symbol gets status true,
						// which for infrared or RF covers all remotes that share the symbol.
						for (int j = 0; j < actionTools.size(); j++) {
							CapacityBean mToolBean = actionTools.get(j);
							if (mToolBean.getSymbol() == bean.getSymbol()) {
								mToolBean.setStatus(true);
								actionTools.set(j, mToolBean);
								actionToolAdapter.notifyDataSetChanged();
							}
						}

					}
				});
		// Sets the repeat row for the preloaded conditions once the views exist.
		freshRepeat();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid taps add entries, and list taps come here too but match neither grid, so they do
		// nothing.
		if (parent.equals(condition_gridview)) {
			if (conditionTools == null || conditionTools.size() == 0) {
				return;
			}
			CapacityBean bean = conditionTools.get(position);
			if (bean != null) {
				int symbol = bean.getSymbol();
				if (bean.isStatus()) {
					// Conditions stop at five, and the tool is disabled after use, so each
					// condition kind can appear once.
					if (mRealConditions.size() == 5) {
						Toast.makeText(this, getResources().getString(R.string.max_link_condition), Toast.LENGTH_SHORT).show();
					} else {
						mRealConditions.add(initConditionPakge(bean));
						// Motion has no editor, so its row is shown here and the first-condition
						// guide may appear. Other kinds are refreshed after their editor returns,
						// in onActivityResult and onResume.
						if (bean.getSymbol() == 2) {// 人体
							boolean guide = AppConfig.getInstance(this).isGuideShown(GUIDE_KEY);
							if (mRealConditions.size() == 1 && mRealActions.size() == 0) {
								if (guide) {
									frameLayoutGuide1.setVisibility(View.VISIBLE);
									frameLayoutGuide2.setVisibility(View.GONE);
								}
							}
							ToolUtils.setListViewHeightByContent(condition_listview);
							realConditionAdapter.notifyDataSetChanged();
						}
						// The new entry is the last one, so its position size-1 is passed for the
						// editor to return.
						intentCondition(mRealConditions.get(mRealConditions.size() - 1), mRealConditions.size() - 1);
						bean.setStatus(false);
						conditionTools.set(position, bean);
						conditionToolAdapter.notifyDataSetChanged();
					}
				} else {
					// Disabled temperature or humidity tools pick their message from containsCode6
					// on the plugin value. Other disabled condition tools show the one-per-task
					// message.
					if (symbol == 4 || symbol == 5) {//只能有一个子条件 只能有一个触发条件
						if (!ToolUtils.containsCode6(MainActivity.mDeviceBean.getPlugin())) {
							Toast.makeText(this, getResources().getString(R.string.conditon_do_only), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, getResources().getString(R.string.no_plugin), Toast.LENGTH_SHORT).show();
						}
					} else {//只能有一个子条件,不做插件限制
						Toast.makeText(this, getResources().getString(R.string.conditon_do_only), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (parent.equals(action_gridview)) {
			// Actions are capped at five, matching the five slots filled by getLinkTaskActionData.
			if (mRealActions.size() >= 5) {
				Toast.makeText(this, getResources().getString(R.string.max_link_action), Toast.LENGTH_SHORT).show();
			} else {
				if (actionTools == null || actionTools.size() == 0) {
					return;
				}
				CapacityBean bean = actionTools.get(position);
				if (bean != null) {
					int symbol = bean.getSymbol();
					if (bean.isStatus()) {
						// Only outlet, night light and snapshot are added and disabled here.
						// Infrared and RF stay enabled and are added only when the transcribe
						// editor returns, so several can be used.
						if (symbol == 6 || symbol == 7 || symbol == 10) {//床头灯、插座和拍照只能有一个，433和红外可以多个
							mRealActions.add(initActionPakge(bean));
						}
						// A second fresh copy is passed to the editor; for outlet and night light
						// the edited copy replaces the list entry at the given index when the
						// editor returns.
						intentAction(initActionPakge(bean), mRealActions.size() - 1);
						if (symbol == 6 || symbol == 7 || symbol == 10) {//床头灯、插座和拍照只能有一个
							bean.setStatus(false);
						}
						actionTools.set(position, bean);
						actionToolAdapter.notifyDataSetChanged();
					} else if (symbol == 9) {
						// A disabled RF tool shows the no-plugin toast only when containsCode6 is
						// false; otherwise the tap does nothing.
						if (!ToolUtils.containsCode6(MainActivity.mDeviceBean.getPlugin())) {
							Toast.makeText(this, getResources().getString(R.string.no_plugin), Toast.LENGTH_SHORT).show();
						}
					} else if (symbol == 10) {
						// A disabled snapshot tool reports the missing requirement. It shows the
						// no-plugin message, the missing mailbox, or that the action is already
						// used.
						if (ToolUtils.containsCode5(MainActivity.mDeviceBean.getPlugin())) {
							String mailbox = AppConfig.getInstance(this).getMailbox(MainActivity.mDeviceBean.getDevId());
							if(TextUtils.isEmpty(mailbox)){
								Toast.makeText(this, "未设置提醒邮箱!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(this, getResources().getString(R.string.action_do_only), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, getResources().getString(R.string.no_plugin), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, getResources().getString(R.string.action_do_only), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Lists and tool grids are refreshed here because entries added for kinds that open an
		// editor are otherwise only redrawn when a result arrives.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		if (realConditionAdapter != null) {
			ToolUtils.setListViewHeightByContent(condition_listview);
			realConditionAdapter.notifyDataSetChanged();
		}
		if (realActionAdapter != null) {
			ToolUtils.setListViewHeightByContent(action_listview);
			realActionAdapter.notifyDataSetChanged();
		}
		if (conditionToolAdapter != null) {
			conditionToolAdapter.notifyDataSetChanged();
		}
		if (actionToolAdapter != null) {
			actionToolAdapter.notifyDataSetChanged();
		}
		// Guides apply only to new tasks (no repeat extra). The condition guide shows when there
		// is just one condition, and the action guide when there is just one action.
		if (repeat == -1) {
			boolean guide = AppConfig.getInstance(this).isGuideShown(GUIDE_KEY);
			if (mRealConditions.size() == 1 && mRealActions.size() == 0) {// 条件位置
				if (guide) {
					frameLayoutGuide1.setVisibility(View.VISIBLE);
					frameLayoutGuide2.setVisibility(View.GONE);
				}
			} else if (mRealConditions.size() == 0 && mRealActions.size() == 1) {// 行为位置
				if (guide) {
					frameLayoutGuide1.setVisibility(View.GONE);
					frameLayoutGuide2.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	@Override
	public void retReadDevInformation(String did, DataChunk dataChunk) {
		// Only data for this screen's device is handled; the handler lets the response reach
		// handleMessage.
		if (did.equals(MainActivity.mDeviceBean.getDevId())) {
			ToolUtils.handleDeviceResponse(did, handler, this, dataChunk);
		}
	}

	/**
	 * Builds the naming dialog and sets confirm_save, cancel_save and control_name, which onClick
	 * reads. The dialog is kept in solmerixDialog, so handler case 25 can dismiss it after a
	 * successful save.
	 */
	public void showInfDialog() {
		for (int i = 0; i < mRealConditions.size(); i++) {
			Logger.debug("----showInfDialog---" + mRealConditions.get(i).toString());
		}
		solmerixDialog = SolmerixDialog.getInstance(this);
		solmerixDialog.withResource(R.layout.linktask_save_layout)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40));
		confirm_save = (TextView) solmerixDialog.findViewById(R.id.confirm_save);
		cancel_save = (TextView) solmerixDialog.findViewById(R.id.cancel_save);
		control_name = (EditText) solmerixDialog.findViewById(R.id.control_name);
		// In edit mode the existing name is pre-filled, so confirming unchanged keeps it.
		if (linkage_name != null) {
			control_name.setText(linkage_name);
		}
		confirm_save.setOnClickListener(this);
		cancel_save.setOnClickListener(this);
		solmerixDialog.show();
	}
}

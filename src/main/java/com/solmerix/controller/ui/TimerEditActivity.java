/*
 * Edits one device timer inside the full list of timer slots and sends the whole list back to the
 * device. onCreate reads the list and an index (-1 means add) from the intent. init then wires the
 * views, and setStartStatus loads either the chosen entry or a default pair of times a few minutes
 * ahead. A single pair of hour and minute wheels serves both start and end time, and flagTime says
 * which one the current* fields and label follow. Saving builds a TimerBean from screen state,
 * checks it against the other slots, encodes every slot into one packet and sends it; replies and
 * online or offline events arrive through DeviceListener and become handler messages.
 */
package com.solmerix.controller.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.TimerBean;
import unnamed.DeviceListenerManager;
import unnamed.DeviceListener;
import unnamed.DialogEffect;
import unnamed.ByteUtils;
import unnamed.ActionConstants;
import unnamed.Logger;
import unnamed.ToolUtils;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelClickedListener;
import unnamed.OnWheelScrollListener;

/**
 * Acts as its own click listener, checked-change listener and device listener; init registers it
 * for all three roles.
 */
public class TimerEditActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, DeviceListener {
	private View view = null;
	private LayoutInflater inflater = null;
	private TextView add_timer = null;
	private TextView dev_name = null;
	private RelativeLayout start_layout = null;
	private RelativeLayout end_layout = null;
	private RelativeLayout wheel_choose_layout = null;
	private TextView start_time = null;
	private TextView end_time = null;
	private ToggleButton timer_start = null;
	private ToggleButton timer_end = null;
	private ImageButton actionbar_back = null;
	private CheckBox Monday = null;
	private CheckBox Tuesday = null;
	private CheckBox Wednesday = null;
	private CheckBox Thursday = null;
	private CheckBox Friday = null;
	private CheckBox Saturday = null;
	private CheckBox weekday = null;
	private TextView cancel_set = null;
	private TextView confirm_set = null;
	private TextView save_timer = null;
	private TextView detel_timer = null;
	/**
	 * Every timer slot of the device, in slot order; getDataList keeps its size unchanged, so each
	 * packet holds the same number of entries.
	 */
	private ArrayList<TimerBean> mTimerBeanAll = null;
	/**
	 * Slot being edited, or -1 when adding; it picks the title, the label of the delete/back
	 * button and the branch taken by most checks.
	 */
	private int index = -1;
	private DeviceBean mDevice = null;
	private SolmerixDialog offdialogBuilder = null;
	private TextView textView4 = null;
	/**
	 * 小时
	 */
	private WheelView hours = null;
	/**
	 * 分钟
	 */
	private WheelView mins = null;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	/**
	 * Day flags, each 1 or 0. Slot 0 is set by setRepeatsValid when any day is on; 1 is Saturday,
	 * 2 Friday, 3 Thursday, 4 Wednesday, 5 Tuesday, 6 Monday and 7 the weekday box.
	 * ToolUtils.bitsToInt packs the array into the repeats value.
	 */
	private int[] repeats = new int[8];
	/**
	 * Start (S) and end (E) times as chosen so far; getSinglePakget sends these, not the wheel
	 * positions.
	 */
	private int currentHourS = 0;
	private int currentMinS = 0;
	private int currentHourE = 0;
	private int currentMinE = 0;
	/**
	 * Values that cancel_set restores: the loaded times from setStartStatus, the current times
	 * after a confirm, and, when a wheel stops, the value that wheel has just replaced.
	 */
	private int beforeHours = 0;
	private int beforeMins = 0;
	private int beforeHourE = 0;
	private int beforeMinE = 0;
	/**
	 * Add mode only: the default start and end as seconds since midnight, which checkTimerEdit
	 * uses to tell whether the times moved.
	 */
	private int beforeValue_s = 0;
	private int beforeValue_e = 0;
	/**
	 * Edit mode only: a snapshot of the entry as loaded. checkTimerEdit reads it with no null
	 * check, so it must exist whenever index is not -1.
	 */
	private TimerBean beforeTimerBean = null;
	/**
	 * True only while a delete is being sent: sendSetOrder then skips its checks, and getDataList
	 * removes the slot instead of replacing it.
	 */
	private boolean detelFlag = false;
	private String twoDigitFormat = "%02d";
	/**
	 * Mirror the start and end switches; both off makes the packet type 0, any other combination
	 * makes it 1.
	 */
	private boolean start = true;
	private boolean end = true;
	/**
	 * 1 开启时间，0 关闭时间，-1 未选择
	 */
	private int flagTime = -1;
	private static final int START_TIME_MSG = 10;
	private static final int END_TIME_MSG = 11;
	/**
	 * Created on the activity's thread, so the view updates below run there. Codes 10 and 11
	 * redraw a time label from the current fields; 171 carries an Integer result code; 21 and 22
	 * come from devReadOffLine and devReadOnline.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_TIME_MSG:
				// The hour is given the 0..23 range and the minute 0..59, both with the two-digit
				// format.
				start_time.setText(ToolUtils.formatOffsetValue(currentHourS, 0,
						23, twoDigitFormat)
						+ ":"
						+ ToolUtils.formatOffsetValue(currentMinS, 0, 59,
								twoDigitFormat));
				break;

			case END_TIME_MSG:
				end_time.setText(ToolUtils.formatOffsetValue(currentHourE, 0,
						23, twoDigitFormat)
						+ ":"
						+ ToolUtils.formatOffsetValue(currentMinE, 0, 59,
								twoDigitFormat));
				break;
			case 171:// 设置结果
				// The cast expects msg.obj to be an Integer. Code 0 closes the screen; any other
				// code keeps it open and shows a failure toast.
				int code = (Integer) msg.obj;
				if (code == 0) {
					finish();
				} else {
					Toast.makeText(TimerEditActivity.this, "操作失败！！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 21:// 设备离线
				// The offline dialog is created once and reused, so repeated offline events show
				// the same dialog.
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils
							.createOfflineDialog(TimerEditActivity.this);
				}
				offdialogBuilder.show();
				break;
			case 22:// 设备重新上线
				// Only an open offline dialog is dismissed, so an online event with no earlier
				// offline event shows no toast.
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(TimerEditActivity.this, "设备重新上线了",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 滚轮值改变的监听事件 屏蔽滚动监听
	 * 
	 */
	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
			}
		}
	};

	/**
	 * 滚轮项点击事件的监听
	 */
	private OnWheelClickedListener click = new OnWheelClickedListener() {

		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			// 设置当前选择项
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	/**
	 * Wheel values are copied into the current fields only when a scroll stops, and only for the
	 * time flagTime names; while flagTime is -1 nothing is stored.
	 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			if (flagTime == 1) {
				// Only the wheel that moved has its old value saved, so cancel_set undoes that
				// last scroll. Example: start is 08:15 and the hour wheel stops on 9, giving
				// beforeHours 8, currentHourS 9 and the label 09:15.
				if (wheel == hours) {
					beforeHours = currentHourS;
				}
				if (wheel == mins) {
					beforeMins = currentMinS;
				}
				currentHourS = hours.getCurrentItem();
				currentMinS = mins.getCurrentItem();
				handler.sendEmptyMessage(START_TIME_MSG);

			} else if (flagTime == 0) {
				if (wheel == hours) {
					beforeHourE = currentHourE;
				}
				if (wheel == mins) {
					beforeMinE = currentMinE;
				}
				currentHourE = hours.getCurrentItem();
				currentMinE = mins.getCurrentItem();
				handler.sendEmptyMessage(END_TIME_MSG);
			}

		}
	};
	private boolean isFull = false;

	/**
	 * Inflates the screen and captures MainActivity's device at this moment; retReadDevInformation
	 * later filters replies by this captured device.
	 */
	private View getView() {
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.activity_edit_timer_layout, null);
		mDevice = MainActivity.mDeviceBean;
		return view;
	}

	/**
	 * Must run after setContentView, because textView4 is looked up on the activity window while
	 * the other views come from the inflated view. The wheel panel starts hidden, and repeats is
	 * cleared before setStartStatus loads the times.
	 */
	private void init() {
		// 注册监听
		DeviceListenerManager.getInstance().addDeviceListener(this);
		wheel_choose_layout = (RelativeLayout) view
				.findViewById(R.id.wheel_choose_layout);
		start_layout = (RelativeLayout) view.findViewById(R.id.start_layout);
		end_layout = (RelativeLayout) view.findViewById(R.id.end_layout);
		actionbar_back = (ImageButton) view.findViewById(R.id.actionbar_back);
		start_time = (TextView) view.findViewById(R.id.start_time);
		end_time = (TextView) view.findViewById(R.id.end_time);
		add_timer = (TextView) view.findViewById(R.id.add_timer);
		dev_name = (TextView) view.findViewById(R.id.dev_name);
		Monday = (CheckBox) view.findViewById(R.id.Monday);
		Tuesday = (CheckBox) view.findViewById(R.id.Tuesday);
		Wednesday = (CheckBox) view.findViewById(R.id.Wednesday);
		Thursday = (CheckBox) view.findViewById(R.id.Thursday);
		Friday = (CheckBox) view.findViewById(R.id.Friday);
		Saturday = (CheckBox) view.findViewById(R.id.Saturday);
		weekday = (CheckBox) view.findViewById(R.id.weekday);
		textView4 = (TextView) findViewById(R.id.textView4);
		cancel_set = (TextView) view.findViewById(R.id.cancel_set);
		confirm_set = (TextView) view.findViewById(R.id.confirm_set);
		save_timer = (TextView) view.findViewById(R.id.save_timer);
		detel_timer = (TextView) view.findViewById(R.id.detel_timer);
		timer_start = (ToggleButton) view.findViewById(R.id.timer_start);
		timer_end = (ToggleButton) view.findViewById(R.id.timer_end);

		hours = (WheelView) view.findViewById(R.id.hour);
		mins = (WheelView) view.findViewById(R.id.mins);
		actionbar_back.setOnClickListener(this);
		start_layout.setOnClickListener(this);
		end_layout.setOnClickListener(this);
		Monday.setOnCheckedChangeListener(this);
		Tuesday.setOnCheckedChangeListener(this);
		Wednesday.setOnCheckedChangeListener(this);
		Thursday.setOnCheckedChangeListener(this);
		Friday.setOnCheckedChangeListener(this);
		Saturday.setOnCheckedChangeListener(this);
		weekday.setOnCheckedChangeListener(this);
		cancel_set.setOnClickListener(this);
		confirm_set.setOnClickListener(this);
		save_timer.setOnClickListener(this);
		detel_timer.setOnClickListener(this);
		timer_start.setOnCheckedChangeListener(this);
		timer_end.setOnCheckedChangeListener(this);
		wheel_choose_layout.setVisibility(View.GONE);
		initweek();
		setWheelView();
		// The default start is one minute from now and the default end three minutes from now;
		// setStartStatus parses both strings back into hour and minute.
		setStartStatus(
				ToolUtils.TIME_FORMAT.format(System.currentTimeMillis()
						+ 1 * 60 * 1000),
				ToolUtils.TIME_FORMAT.format(new Date(System.currentTimeMillis()
						+ 3 * 60 * 1000)));
	}

	private void initweek() {
		for (int i = 0; i < repeats.length; i++) {
			repeats[i] = 0;
		}
	}

	/**
	 * Asks whether to keep unsaved changes. Save goes through sendSetOrder and its checks, which
	 * may still refuse with a toast and leave the screen open; discard closes without sending
	 * anything.
	 */
	private void reminberEdit() {
		final SolmerixDialog builder = SolmerixDialog.getInstance(this);
		builder.withResource(R.layout.save_infrared_code_dialog)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40));
		TextView reminder_detel = (TextView) builder
				.findViewById(R.id.reminder_detel);
		TextView save_code = (TextView) builder.findViewById(R.id.save_code);
		TextView false_code = (TextView) builder.findViewById(R.id.cancle_code);
		if (index != -1) {
			reminder_detel.setText("是否保存当前编辑！");
		} else {
			reminder_detel.setText("是否保存当前定时器！");
		}
		save_code.setText(getResources().getString(R.string.need_save));
		false_code.setText(getResources().getString(R.string.false_save));
		save_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				builder.dismiss();
				// Clears the delete flag so this save is checked and then inserts or replaces the
				// entry.
				detelFlag = false;
				sendSetOrder();
			}
		});
		false_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				builder.dismiss();
				finish();
			}
		});
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra gives -1, so the screen opens in add mode.
		int tempIndex = intent.getIntExtra("index", -1);
		ArrayList<TimerBean> timers = (ArrayList<TimerBean>) intent
				.getSerializableExtra("mTimerBeanAll");
		if (timers != null && timers.size() != 0) {
			mTimerBeanAll = timers;
		} else {
			// finish() only schedules closing, so the rest of onCreate still runs with
			// mTimerBeanAll left null.
			finish();
		}
		index = tempIndex;
		setContentView(getView());
		init();
	}

	/**
	 * 发送数据
	 */
	private void sendSetOrder() {
		// Builds the entry from screen state. For a save it rejects a copy of another slot, or
		// equal start and end times, by showing a toast and sending nothing. A delete skips both
		// checks because the built entry is thrown away.
		TimerBean timerBean = getSinglePakget();
		if (!detelFlag) {
			if (compareTimerSame(timerBean)) {
				Toast.makeText(this, "不能有两个相同的定时器！", Toast.LENGTH_SHORT).show();
				return;
			} else if (timeSame(timerBean)) {
				Toast.makeText(this, "定时开启时间和关闭时间不能相同！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		// The encoded list becomes the body of a packet built with 0x17 and goes to MainActivity's
		// current device; the outcome arrives later through retReadDevInformation.
		byte[] listTimer = getListTimer(timerBean);
		ToolUtils.sendToDevice(
				ToolUtils.buildPacket(0x17, listTimer),
				MainActivity.mDeviceBean, this);
	}

	/**
	 * 所有定时器一起打包发送
	 */
	private byte[] getListTimer(TimerBean timerBean) {
		// Applies the add, edit or delete to the list, then encodes every slot as eight values.
		// Each value is converted with length 1 and appended to the buffer. The buffer starts
		// null, so the first concat receives null, and null is returned when the list ends up
		// empty.
		byte[] listData = null;
		// The shared list is changed in place while it is encoded and put back afterwards, so a
		// later call starts again from the entries the screen was opened with.
		ArrayList<TimerBean> savedList = new ArrayList<TimerBean>(mTimerBeanAll);
		getDataList(timerBean, index);
		if (mTimerBeanAll != null && mTimerBeanAll.size() != 0) {
			for (int i = 0; i < mTimerBeanAll.size(); i++) {
				TimerBean bean = mTimerBeanAll.get(i);
				byte[] type_b = ByteUtils.intToBytes(bean.getType(), 1);
				byte[] repeats_b = ByteUtils.intToBytes(bean.getRepeats(), 1);
				byte[] start_b = ByteUtils.intToBytes(bean.getStartSwitch(), 1);
				byte[] starHour_b = ByteUtils.intToBytes(bean.getStartHour(), 1);
				byte[] starHMin_b = ByteUtils.intToBytes(bean.getStartMinute(),
						1);
				byte[] end_b = ByteUtils.intToBytes(bean.getEndSwitch(), 1);
				byte[] endHours_b = ByteUtils.intToBytes(bean.getEndHour(), 1);
				byte[] endMinute_b = ByteUtils.intToBytes(bean.getEndMinute(), 1);
				// Per slot, the order is type and repeats, then start switch, hour and minute,
				// then end switch, hour and minute.
				listData = ByteUtils.concat(
						listData,
						ByteUtils.concat3(
								ByteUtils.concat(type_b, repeats_b),
								ByteUtils.concat3(start_b, starHour_b,
										starHMin_b),
								ByteUtils.concat3(end_b, endHours_b,
										endMinute_b)));
			}

		}
		mTimerBeanAll = savedList;
		return listData;
	}

	/**
	 * 重新构造数据
	 */
	private void getDataList(TimerBean bean, int index) {
		// Adding puts the new entry first and drops the last slot, shifting the rest down by one;
		// for example [A,B,C] becomes [new,A,B].
		if (index == -1) {// 增加一个定时器
			mTimerBeanAll.add(0, bean);
			mTimerBeanAll.remove(mTimerBeanAll.size() - 1);
		} else {
			// Deleting removes the slot and appends an empty type 2 slot, so deleting index 1 from
			// [A,B,C] gives [A,C,empty].
			if (detelFlag) {// 删除当前定时器
				mTimerBeanAll.remove(index);
				mTimerBeanAll.add(getNullPakget());
			} else {
				// Editing replaces the slot in place.
				mTimerBeanAll.set(index, bean);
			}
		}
	}

	/**
	 * 判断定时器不能有超出1个的定时器于当前编辑的定时器相同
	 */
	private boolean compareTimerSame(TimerBean timerBean) {
		// Returns true if any other slot equals the new entry by SameTimerBean. When editing, the
		// entry's own slot is skipped, so saving it unchanged is allowed. Empty type 2 slots never
		// match, because type is compared and built entries are type 0 or 1.
		if (mTimerBeanAll == null || mTimerBeanAll.size() == 0) {
			return false;
		}
		TimerBean temp = null;
		for (int i = 0; i < mTimerBeanAll.size(); i++) {
			temp = mTimerBeanAll.get(i);
			if (temp != null && timerBean != null) {
				if (index != -1) {// 编辑
					if (i != index) {// 不是当前index项和其他进行比较不能相同
						if (SameTimerBean(timerBean, temp)) {
							return true;
						}
					}
				} else {// 添加（和其他项比较不能相同）
					if (SameTimerBean(timerBean, temp)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 因为时间到分钟级别的不能有相同
	 */
	private boolean SameTimerBean(TimerBean timerBean, TimerBean timerBeantemp) {
		// Times are compared as seconds since midnight; with minutes in 0..59 this is the same as
		// matching hour and minute, e.g. 07:30 gives 27000. Repeats, both switches and type must
		// also match.
		int s_timer = (timerBean.getStartHour() * 60 * 60)
				+ timerBean.getStartMinute() * 60;
		int e_timer = (timerBean.getEndHour() * 60 * 60)
				+ timerBean.getEndMinute() * 60;

		int s_timer_temp = (timerBeantemp.getStartHour() * 60 * 60)
				+ timerBeantemp.getStartMinute() * 60;
		int e_timer_temp = (timerBeantemp.getEndHour() * 60 * 60)
				+ timerBeantemp.getEndMinute() * 60;

		return timerBeantemp.getRepeats() == timerBean.getRepeats()
				&& timerBeantemp.getStartSwitch() == timerBean
						.getStartSwitch()
				&& timerBeantemp.getEndSwitch() == timerBean.getEndSwitch()
				&& timerBean.getType() == timerBeantemp.getType()
				&& s_timer == s_timer_temp && e_timer == e_timer_temp;
	}

	/**
	 * 生成一个结构数据
	 */
	private TimerBean getSinglePakget() {
		// Type is 0 only when both switches are off. The time fields are copied even for a switch
		// that is off.
		TimerBean pakget = new TimerBean();
		if (!start && !end) {
			pakget.setType(0);
		} else {
			pakget.setType(1);
		}
		// Packs all eight day flags, including the any-day flag in slot 0.
		pakget.setRepeats(ToolUtils.bitsToInt(repeats));
		if (start) {
			pakget.setStartSwitch(1);
		} else {
			pakget.setStartSwitch(0);
		}
		pakget.setStartHour(currentHourS);
		pakget.setStartMinute(currentMinS);
		if (end) {
			pakget.setEndSwitch(1);
		} else {
			pakget.setEndSwitch(0);
		}
		pakget.setEndHour(currentHourE);
		pakget.setEndMinute(currentMinE);
		return pakget;
	}

	/**
	 * 生成空数据包对应默认时间0x00
	 */
	private TimerBean getNullPakget() {
		// An empty slot: type 2 with every other field 0, used to fill the gap left by a delete.
		TimerBean pakget = new TimerBean();
		pakget.setType(2);
		pakget.setRepeats(0);
		pakget.setStartSwitch(0);
		pakget.setStartHour(0);
		pakget.setStartMinute(0);
		pakget.setEndSwitch(0);
		pakget.setEndHour(0);
		pakget.setEndMinute(0);
		return pakget;
	}

	/**
	 * Loads the screen, in edit mode from the slot at index and in add mode from the two
	 * hour:minute strings passed in. Afterwards the before* fields equal the loaded times, so a
	 * cancel before any scroll restores them.
	 */
	public void setStartStatus(String starTime, String endTime) {
		dev_name.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
		if (index != -1) {// 表示编辑定时器
			add_timer.setText("定时编辑");
			detel_timer.setText("删除");
			start_time.setText(ToolUtils.formatOffsetValue(
					mTimerBeanAll.get(index).getStartHour(), 0, 23, twoDigitFormat)
					+ ":"
					+ ToolUtils.formatOffsetValue(mTimerBeanAll.get(index)
							.getStartMinute(), 0, 59, twoDigitFormat));
			end_time.setText(ToolUtils.formatOffsetValue(mTimerBeanAll.get(
					index).getEndHour(), 0, 23, twoDigitFormat)
					+ ":"
					+ ToolUtils.formatOffsetValue(mTimerBeanAll.get(index)
							.getEndMinute(), 0, 59, twoDigitFormat));
			currentHourS = mTimerBeanAll.get(index).getStartHour();
			currentMinS = mTimerBeanAll.get(index).getStartMinute();
			currentHourE = mTimerBeanAll.get(index).getEndHour();
			currentMinE = mTimerBeanAll.get(index).getEndMinute();
			// Snapshot for checkTimerEdit; type is not copied because checkTimerEdit does not
			// compare it.
			beforeTimerBean = new TimerBean();
			beforeTimerBean.setEndHour(currentHourE);
			beforeTimerBean.setEndMinute(currentMinE);
			beforeTimerBean.setStartHour(currentHourS);
			beforeTimerBean.setStartMinute(currentMinS);
			beforeTimerBean.setRepeats(mTimerBeanAll.get(index).getRepeats());
			beforeTimerBean.setEndSwitch(mTimerBeanAll.get(index)
					.getEndSwitch());
			beforeTimerBean.setStartSwitch(mTimerBeanAll.get(index)
					.getStartSwitch());
			hours.setCurrentItem(mTimerBeanAll.get(index).getStartHour());
			mins.setCurrentItem(mTimerBeanAll.get(index).getStartMinute());
			// setChecked fires onCheckedChanged when the state changes, and that also sets start
			// and end; assigning them here keeps them correct when the state does not change.
			if (mTimerBeanAll.get(index).getStartSwitch() == 0x01) {
				timer_start.setChecked(true);
				start = true;
			} else {
				timer_start.setChecked(false);
				start = false;
			}
			if (mTimerBeanAll.get(index).getEndSwitch() == 0x01) {
				timer_end.setChecked(true);
				end = true;
			} else {
				timer_end.setChecked(false);
				end = false;
			}
			// Element i of toBitArray's result maps to repeats[i], in the same day order as
			// onCheckedChanged. Element 0 is not applied here; setRepeatsValid recomputes it
			// whenever a box's checked state changes.
			int[] repeat_inits = ByteUtils.toBitArray(mTimerBeanAll.get(index)
					.getRepeats());
			for (int i = 0; i < repeat_inits.length; i++) {
				if (repeat_inits[i] == 1) {
					switch (i) {
					case 1:
						repeats[1] = 1;
						Saturday.setTextColor(getResources().getColor(
								R.color.white));
						Saturday.setBackgroundResource(R.drawable.timer_week_bg);
						Saturday.setChecked(true);
						break;
					case 2:
						repeats[2] = 1;
						Friday.setTextColor(getResources().getColor(
								R.color.white));
						Friday.setBackgroundResource(R.drawable.timer_week_bg);
						Friday.setChecked(true);
						break;
					case 3:
						repeats[3] = 1;
						Thursday.setTextColor(getResources().getColor(
								R.color.white));
						Thursday.setBackgroundResource(R.drawable.timer_week_bg);
						Thursday.setChecked(true);
						break;
					case 4:
						repeats[4] = 1;
						Wednesday.setTextColor(getResources().getColor(
								R.color.white));
						Wednesday
								.setBackgroundResource(R.drawable.timer_week_bg);
						Wednesday.setChecked(true);
						break;
					case 5:
						repeats[5] = 1;
						Tuesday.setTextColor(getResources().getColor(
								R.color.white));
						Tuesday.setBackgroundResource(R.drawable.timer_week_bg);
						Tuesday.setChecked(true);
						break;
					case 6:
						repeats[6] = 1;
						Monday.setTextColor(getResources().getColor(
								R.color.white));
						Monday.setBackgroundResource(R.drawable.timer_week_bg);
						Monday.setChecked(true);
						break;
					case 7:
						repeats[7] = 1;
						weekday.setTextColor(getResources().getColor(
								R.color.white));
						weekday.setBackgroundResource(R.drawable.timer_week_bg);
						weekday.setChecked(true);
						break;
					}
				} else {
					switch (i) {
					case 1:
						repeats[1] = 0;
						Saturday.setTextColor(getResources().getColor(
								R.color.black));
						Saturday.setBackgroundResource(0);
						Saturday.setChecked(false);
						break;
					case 2:
						repeats[2] = 0;
						Friday.setTextColor(getResources().getColor(
								R.color.black));
						Friday.setBackgroundResource(0);
						Friday.setChecked(false);
						break;
					case 3:
						repeats[3] = 0;
						Thursday.setTextColor(getResources().getColor(
								R.color.black));
						Thursday.setBackgroundResource(0);
						Thursday.setChecked(false);
						break;
					case 4:
						repeats[4] = 0;
						Wednesday.setTextColor(getResources().getColor(
								R.color.black));
						Wednesday.setBackgroundResource(0);
						Wednesday.setChecked(false);
						break;
					case 5:
						repeats[5] = 0;
						Tuesday.setTextColor(getResources().getColor(
								R.color.black));
						Tuesday.setBackgroundResource(0);
						Tuesday.setChecked(false);
						break;
					case 6:
						repeats[6] = 0;
						Monday.setTextColor(getResources().getColor(
								R.color.black));
						Monday.setBackgroundResource(0);
						Monday.setChecked(false);
						break;
					case 7:
						repeats[7] = 0;
						weekday.setTextColor(getResources().getColor(
								R.color.black));
						weekday.setBackgroundResource(0);
						weekday.setChecked(false);
						break;
					}
				}
			}
		} else {
			add_timer.setText("添加定时");
			start_time.setText(String.format(starTime, twoDigitFormat));
			end_time.setText(String.format(endTime, twoDigitFormat));
			detel_timer.setText("返回");
			// 设置wheel选择时间
			String startParts[] = starTime.replace(" ", "").split(":");
			String endParts[] = endTime.replace(" ", "").split(":");
			currentHourS = Integer.parseInt(startParts[0]);
			currentMinS = Integer.parseInt(startParts[1]);
			currentHourE = Integer.parseInt(endParts[0]);
			currentMinE = Integer.parseInt(endParts[1]);
			// Stored as seconds since midnight: 08:15 becomes 8*3600 + 15*60 = 29700.
			beforeValue_s = (currentHourS * 60 * 60) + currentMinS * 60;
			beforeValue_e = (currentHourE * 60 * 60) + currentMinE * 60;
			hours.setCurrentItem(currentHourS);
			mins.setCurrentItem(currentMinS);
			// Both switches default to on and every day to off; a new timer that keeps these
			// defaults and the default times counts as unchanged in checkTimerEdit.
			timer_start.setChecked(true);
			timer_end.setChecked(true);
			Monday.setChecked(false);
			Tuesday.setChecked(false);
			Wednesday.setChecked(false);
			Thursday.setChecked(false);
			Friday.setChecked(false);
			Saturday.setChecked(false);
			weekday.setChecked(false);
		}
		beforeHours = currentHourS;
		beforeMins = currentMinS;
		beforeHourE = currentHourE;
		beforeMinE = currentMinE;
	}

	/**
	 * Both wheels are cyclic number wheels, hours 0..23 and minutes 0..59 in two digits. The rest
	 * of the code treats the item index as the value itself, which fits ranges that start at 0.
	 */
	@SuppressLint("NewApi")
	private void setWheelView() {
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 0, 23, "%02d");
		numericWheelAdapter1.setTextColor(getResources().getColor(
				R.color.timer_edit_color));
		numericWheelAdapter1.setTextSize(23);
		hours.setCyclic(true);
		hours.setViewAdapter(numericWheelAdapter1);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 0, 59, "%02d");
		numericWheelAdapter2.setTextSize(23);
		numericWheelAdapter2.setTextColor(getResources().getColor(
				R.color.timer_edit_color));
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);
		// Adds logging listeners alongside wheelListener, so each wheel ends up with two change
		// listeners.
		addChangingListener(mins, "min");
		addChangingListener(hours, "hour");
		// 滚动事件
		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);
		// 点击事件
		hours.addClickingListener(click);
		mins.addClickingListener(click);
		// 滚动停止事件
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);
	}

	/**
	 * 每一个滚动事件监听（只打印日志）
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		// Logs every old and new index while the wheel turns; it changes no state.
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Logger.debug("-----------addChangingListener-----------oldValue == "
						+ oldValue + "newValue == " + newValue);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking for the Umeng analytics SDK; onPause ends them in reverse
		// order.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Day boxes set their repeats slot and switch between the selected style (white text on
	 * timer_week_bg) and plain black text. The two switches set start or end, and hide or show the
	 * wheel panel only when it is editing that time. Every call ends by recomputing repeats[0].
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.weekday:
			if (isChecked) {
				repeats[7] = 1;
				weekday.setTextColor(getResources().getColor(R.color.white));
				weekday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[7] = 0;
				weekday.setTextColor(getResources().getColor(R.color.black));
				weekday.setBackgroundResource(0);
			}
			break;
		case R.id.Monday:
			if (isChecked) {
				repeats[6] = 1;
				Monday.setTextColor(getResources().getColor(R.color.white));
				Monday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[6] = 0;
				Monday.setTextColor(getResources().getColor(R.color.black));
				Monday.setBackgroundResource(0);
			}
			break;
		case R.id.Tuesday:
			if (isChecked) {
				repeats[5] = 1;
				Tuesday.setTextColor(getResources().getColor(R.color.white));
				Tuesday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[5] = 0;
				Tuesday.setTextColor(getResources().getColor(R.color.black));
				Tuesday.setBackgroundResource(0);
			}
			break;
		case R.id.Wednesday:
			if (isChecked) {
				repeats[4] = 1;
				Wednesday.setTextColor(getResources().getColor(R.color.white));
				Wednesday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[4] = 0;
				Wednesday.setTextColor(getResources().getColor(R.color.black));
				Wednesday.setBackgroundResource(0);
			}
			break;
		case R.id.Thursday:
			if (isChecked) {
				repeats[3] = 1;
				Thursday.setTextColor(getResources().getColor(R.color.white));
				Thursday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[3] = 0;
				Thursday.setTextColor(getResources().getColor(R.color.black));
				Thursday.setBackgroundResource(0);
			}
			break;
		case R.id.Friday:
			if (isChecked) {
				repeats[2] = 1;
				Friday.setTextColor(getResources().getColor(R.color.white));
				Friday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[2] = 0;
				Friday.setTextColor(getResources().getColor(R.color.black));
				Friday.setBackgroundResource(0);
			}
			break;
		case R.id.Saturday:
			if (isChecked) {
				repeats[1] = 1;
				Saturday.setTextColor(getResources().getColor(R.color.white));
				Saturday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[1] = 0;
				Saturday.setTextColor(getResources().getColor(R.color.black));
				Saturday.setBackgroundResource(0);
			}
			break;
		case R.id.timer_start:
			if (isChecked) {
				start = true;
				if (flagTime == 1) {
					wheel_choose_layout.setVisibility(View.VISIBLE);
				}
			} else {
				start = false;
				if (flagTime == 1) {
					wheel_choose_layout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.timer_end:
			if (isChecked) {
				end = true;
				if (flagTime == 0) {
					wheel_choose_layout.setVisibility(View.VISIBLE);
				}
			} else {
				end = false;
				if (flagTime == 0) {
					wheel_choose_layout.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
		// Also runs for the two switches, where it only keeps repeats[0] in step.
		setRepeatsValid();
	}

	/**
	 * Routes taps by view id. The back arrow and the back-labelled button both go through
	 * checkTimerEdit and prompt only when something has changed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			if (checkTimerEdit()) {
				reminberEdit();
			} else {
				finish();
			}
			break;
		case R.id.cancel_set:
			// Restores the undo values for the time being edited and moves the wheels back; the
			// panel stays open.
			if (flagTime == 1) {// 开启时间
				currentHourS = beforeHours;
				currentMinS = beforeMins;
				hours.setCurrentItem(currentHourS);
				mins.setCurrentItem(currentMinS);
				handler.sendEmptyMessage(START_TIME_MSG);
			} else if (flagTime == 0) {// 关闭时间
				currentHourE = beforeHourE;
				currentMinE = beforeMinE;
				hours.setCurrentItem(currentHourE);
				mins.setCurrentItem(currentMinE);
				handler.sendEmptyMessage(END_TIME_MSG);
			}
			break;
		case R.id.confirm_set:
			// Accepts the current values as the new undo point and closes the panel; flagTime
			// keeps its value.
			if (flagTime == 1) {// 开启时间
				beforeHours = currentHourS;
				beforeMins = currentMinS;
			} else if (flagTime == 0) {// 关闭时间
				beforeHourE = currentHourE;
				beforeMinE = currentMinE;
			}
			wheel_choose_layout.setVisibility(View.GONE);
			break;
		case R.id.start_layout:
			// flagTime is set even when the switch is off; the panel then stays closed, but later
			// toggles of that switch will open or close it.
			flagTime = 1;
			if (timer_start.isChecked()) {
				textView4.setText("开启时间");
				hours.setCurrentItem(currentHourS);
				mins.setCurrentItem(currentMinS);
				wheel_choose_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.end_layout:
			flagTime = 0;
			if (timer_end.isChecked()) {
				textView4.setText("关闭时间");
				hours.setCurrentItem(currentHourE);
				mins.setCurrentItem(currentMinE);
				wheel_choose_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.save_timer:
			detelFlag = false;
			sendSetOrder();
			break;
		case R.id.detel_timer:
			// The button label decides the action. The delete label is set only in edit mode, so
			// this branch never runs while adding.
			if (detel_timer.getText().toString().equals("删除")) {
				delDialog = SolmerixDialog.getInstance(TimerEditActivity.this);
				delDialog.setCanceledOnTouchOutside(true);
				delDialog
						.withEffect(DialogEffect.SolmerixBottom)
						.withResource(R.layout.layout_dialog_timer_del)
						.withDefault_height(240)
						.withDefault_width(
								ToolUtils.dpFromScreenWidth(this, 0))
						.withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				delDialog.show();
				final Button confirm = (Button) delDialog
						.findViewById(R.id.time_del_confirm);
				Button cancle = (Button) delDialog
						.findViewById(R.id.time_del_cancel);
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (delDialog != null && delDialog.isShowing()) {
							delDialog.dismiss();
						}
						// Marks a delete, so sendSetOrder skips its checks and getDataList removes
						// the slot.
						detelFlag = true;
						sendSetOrder();
					}
				});
				cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (delDialog != null && delDialog.isShowing()) {
							delDialog.dismiss();
						}
					}
				});
			} else {
				if (checkTimerEdit()) {
					reminberEdit();
				} else {
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private SolmerixDialog delDialog = null;

	private SolmerixDialog fullDialog = null;

	/**
	 * True when start and end give the same seconds since midnight, e.g. both 08:15 give 29700; a
	 * null entry counts as different.
	 */
	private boolean timeSame(TimerBean timerBean) {
		if (timerBean != null) {
			int s_timer = (timerBean.getStartHour() * 60 * 60)
					+ timerBean.getStartMinute() * 60;
			int e_timer = (timerBean.getEndHour() * 60 * 60)
					+ timerBean.getEndMinute() * 60;
			if (s_timer == e_timer) {
				return true;
			}
		}
		return false;
	}

	/**
	 * repeats[0] 标记是否选择了任一重复日
	 */
	private void setRepeatsValid() {
		// Sums slots 1..7: no days clears slot 0, and any day sets it to 1, so slot 0 never counts
		// itself.
		int i1 = 0;
		for (int i = 1; i < repeats.length; i++) {
			i1 += repeats[i];
		}
		if (i1 == 0) {// 都为空 那么第一位为空
			repeats[0] = 0;
		} else {
			repeats[0] = 1;
		}
	}

	/**
	 * The system back key gets the same unsaved-changes prompt as the back arrow.
	 */
	@Override
	public void onBackPressed() {
		if (checkTimerEdit()) {
			reminberEdit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Edit mode returns true if either time, any repeat flag, or a switch turned from on to off
	 * differs from beforeTimerBean; a switch turned on from off is not counted on its own. Add
	 * mode returns true if either time left its default, any day is set, or either switch is off.
	 */
	private boolean checkTimerEdit() {
		if (index != -1) {// 判断编辑项是否改变过（时间和日期）选择
			if ((beforeTimerBean.getEndHour() * 60 * 60)
					+ beforeTimerBean.getEndMinute() * 60 != (currentHourE * 60 * 60)
					+ currentMinE * 60
					|| (beforeTimerBean.getStartHour() * 60 * 60)
							+ beforeTimerBean.getStartMinute() * 60 != (currentHourS * 60 * 60)
							+ currentMinS * 60) {
				return true;
			}
			int[] repeat_inits = ByteUtils.toBitArray(beforeTimerBean
					.getRepeats());
			// Compares element by element over the length of toBitArray's result, so slot 0 is
			// included.
			for (int i = 0; i < repeat_inits.length; i++) {
				if (repeat_inits[i] != repeats[i]) {
					return true;
				}
			}
			if (start == false
					&& beforeTimerBean.getStartSwitch() == 1) {
				return true;
			}
			if (end == false && beforeTimerBean.getEndSwitch() == 1) {
				return true;
			}
		} else {// 添加
			if (beforeValue_e != (currentHourE * 60 * 60) + currentMinE * 60) {
				return true;
			}
			if (beforeValue_s != (currentHourS * 60 * 60) + currentMinS * 60) {
				return true;
			}
			int j = 0;
			// repeats[0] is included, but it is 1 only when some day is set.
			for (int i = 0; i < repeats.length; i++) {
				j += repeats[i];
			}
			if (j != 0) {
				return true;
			}
			if (!start) {
				return true;
			}
			if (!end) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void retReadDevInformation(String devId, DataChunk dc) {
		// Only replies for the device captured in getView are handled; ToolUtils receives the
		// handler so results can come back as messages.
		if (devId.equals(mDevice.getDevId())) {
			ToolUtils.handleDeviceResponse(devId, handler, this, dc);
		}
	}

	@Override
	public void devReadOnline(String devId) {
		// Compared against the device MainActivity holds now, not against mDevice.
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	@Override
	public void devReadOffLine(String devId) {
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}
}

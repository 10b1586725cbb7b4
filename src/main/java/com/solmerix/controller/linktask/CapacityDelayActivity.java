/*
 * Edits the action of a socket or night-light task: an on/off toggle, an optional delay toggle,
 * and three cyclic wheels for hours, minutes and seconds. onCreate reads a CapacityBean and a list
 * index from the launching intent, binds the views, builds the wheels in setWheelView and then
 * fills everything from the bean in initDate. Wheel scrolls, cancel and confirm keep
 * currentHour/Min/Second, their before copies and the total deyTime in step, and each change posts
 * to handler so setDelayText redraws the summary. Save writes the choices back into the bean and
 * returns it with the index as the activity result.
 */
package com.solmerix.controller.linktask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import unnamed.CapacityBean;
import unnamed.Logger;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelClickedListener;
import unnamed.OnWheelScrollListener;

/**
 * 插座\小夜灯设置界面
 * 
 */
public class CapacityDelayActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ImageButton actionbar_back = null;
	private ImageView titel_sign = null;
	private RelativeLayout immediate_execution = null;
	private TextView actionbar_save = null;
	private TextView dev_name = null;
	private TextView titel = null;
	private TextView outlet_condition = null;
	private ToggleButton outlet_action = null, delay_action = null;
	private TextView outlet_set = null;
	private TextView delay_time = null;
	private RelativeLayout layoutWheel = null;
	private WheelView viewHour = null, viewMin = null, viewSecond = null;
	/**
	 * True from the start of a wheel scroll until it finishes, so wheelListener can tell
	 * drag-driven changes from other ones.
	 */
	private boolean timeScrolled = false;
	/**
	 * Delay in whole seconds, always recomputed from the three current fields; for example 1 h 2
	 * min 5 s gives 3600 + 120 + 5 = 3725.
	 */
	private int deyTime = 0;
	private TextView cancel_set = null, confirm_set = null;
	private int currentHour = 0, currentMin = 0, currentSecond = 0;
	/**
	 * Values the cancel button restores; they start at 0 h 0 min 10 s and are replaced by a scroll
	 * of the matching wheel or by confirm.
	 */
	private int beforeHour = 0, beforeMin = 0, beforeSecond = 10;
	private CapacityBean mCapacityBean = null;
	/**
	 * List position from the caller, sent back unchanged on save (-1 when the intent has none).
	 */
	private int index = 0;
	private String fomatString = "%02d";

	private boolean timeChanged = false;
	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
			}
		}
	};
	private OnWheelClickedListener click = new OnWheelClickedListener() {
		// Tapping an item animates the wheel to it; the scroll listener then records the new value
		// when the animation ends.
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	// Wheel scrolled listener
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		// Runs for whichever of the three wheels stopped, so the before copy is only taken for
		// that wheel.
		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			// The before value must be saved before currentHour/Min/Second are re-read below, so
			// it holds the value the wheel had before this scroll and cancel can step back to it.
			if (wheel == viewHour) {
				beforeHour = currentHour;
			}
			if (wheel == viewMin) {
				beforeMin = currentMin;
			}
			if (wheel == viewSecond) {
				beforeSecond = currentSecond;

			}

			currentHour = viewHour.getCurrentItem();
			currentMin = viewMin.getCurrentItem();
			currentSecond = viewSecond.getCurrentItem();
			deyTime = currentHour * 60 * 60 + currentMin * 60 + currentSecond;
			// The delay summary is refreshed through the handler rather than called directly here.
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Builds the readable duration from the three current fields, leaving out each zero unit; for
	 * example 1 h 0 min 20 s gives only the hour and second parts, and all zeros give an empty
	 * string.
	 */
	private String getText() {
		// 1小时 13分钟 20秒
		if (currentHour != 0 && currentMin != 0 && currentSecond != 0) {
			return currentHour + "小时" + currentMin
					+ "分钟" + currentSecond
					+ "秒";
			// 1小时 0分钟 20秒
		} else if (currentHour != 0 && currentMin == 0 && currentSecond != 0) {
			return currentHour + "小时" + currentSecond
					+ "秒";
			// 1小时 13分钟 0秒
		} else if (currentHour != 0 && currentMin != 0 && currentSecond == 0) {
			return currentHour + "小时" + currentMin
					+ "分钟";
			// 1小时 0分钟 0秒
		} else if (currentHour != 0 && currentMin == 0 && currentSecond == 0) {
			return currentHour + "小时";
			// 0小时 13分钟 0秒
		} else if (currentHour == 0 && currentMin != 0 && currentSecond == 0) {

			return currentMin + "分钟";

			// 0小时 3分钟 20秒
		} else if (currentHour == 0 && currentMin != 0 && currentSecond != 0) {
			return currentMin + "分钟" + currentSecond
					+ "秒";

			// 0小时 0分钟 20秒
		} else if (currentHour == 0 && currentMin == 0 && currentSecond != 0) {
			return currentSecond + "秒";

		} else if (currentHour == 0 && currentMin == 0 && currentSecond == 0) {
			return "";
		}
		return "";
	}

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity; it ignores the
	 * message code and only redraws the delay text.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setDelayText();
		}

	};

	/**
	 * Stores the condition shown in the task list: the chosen start state followed by the opposite
	 * state after the delay.
	 */
	private void setCapacityCondition() {
		if (outlet_action.isChecked()) {// on

			mCapacityBean.setCondition("开启,"
					+ getText() + "后关闭");
		} else {
			mCapacityBean.setCondition("关闭,"
					+ getText()	+ "后开启");
		}

	}

	/**
	 * With the delay off, the summary shows a fixed text; otherwise it shows the duration and the
	 * state the device takes when the delay ends, which is the opposite of the toggle.
	 */
	private void setDelayText() {
		if (!delay_action.isChecked()) {
			delay_time.setText("未添加延时动作");
		} else {
			if (outlet_action.isChecked()) {
				delay_time.setText(getText() + "后关闭");
			} else {
				delay_time.setText(getText() + "后开启");
			}
		}
	}

	/**
	 * Splits a stored delay in seconds into the wheels; 3725 gives hour 1, minute 2 and second 5.
	 * A zero part leaves that field at its earlier value instead of writing 0.
	 */
	private void setWheelTime(int curtime) {
		if (curtime != 0) {
			int hour = curtime / (60 * 60);
			if (hour > 0)
				currentHour = hour;
			int min = (curtime % (60 * 60)) / 60;
			if (min > 0)
				currentMin = min;
			int sec = (curtime % (60 * 60)) % 60;
			if (sec != 0)
				currentSecond = sec;
			viewHour.setCurrentItem(currentHour);
			viewMin.setCurrentItem(currentMin);
			viewSecond.setCurrentItem(currentSecond);
		} else {
			viewHour.setCurrentItem(0);
			viewMin.setCurrentItem(0);
			viewSecond.setCurrentItem(0);
		}
	}

	@SuppressLint("NewApi")
	private void setWheelView() {
		// Hours run 0 to 23 and minutes and seconds 0 to 59, so the wheel item index equals the
		// value it shows.
		NumericWheelAdapter numericHour = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		numericHour.setTextColor(getResources().getColor(
				R.color.timer_edit_color));
		numericHour.setTextSize(25);
		viewHour.setCyclic(true);
		viewHour.setViewAdapter(numericHour);

		NumericWheelAdapter numericMin = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		numericMin.setTextSize(25);
		numericMin.setTextColor(getResources().getColor(
				R.color.timer_edit_color));
		viewMin.setViewAdapter(numericMin);
		viewMin.setCyclic(true);

		NumericWheelAdapter numericSec = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		numericSec.setTextSize(25);
		numericSec.setTextColor(getResources().getColor(
				R.color.timer_edit_color));
		viewSecond.setViewAdapter(numericSec);
		viewSecond.setCyclic(true);

		// These listeners only write each change to the debug log; the label argument is not used.
		addChangingListener(viewHour, "hour");
		addChangingListener(viewMin, "min");
		addChangingListener(viewSecond, "second");

		viewHour.addChangingListener(wheelListener);
		viewMin.addChangingListener(wheelListener);
		viewSecond.addChangingListener(wheelListener);

		viewHour.addClickingListener(click);
		viewMin.addClickingListener(click);
		viewSecond.addClickingListener(click);

		viewHour.addScrollingListener(scrollListener);
		viewMin.addScrollingListener(scrollListener);
		viewSecond.addScrollingListener(scrollListener);
		
	}

	/**
	 * Adds a changing listener for the wheel that logs value changes
	 * 
	 * @param wheel
	 *            the wheel
	 * 
	 */
	private void addChangingListener(final WheelView wheel, String label) {

		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Logger.debug("-----------addChangingListener-----------oldValue == "
						+ oldValue + "newValue == " + newValue);
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only presses by the user are handled, so the setChecked calls in initDate do not change
		// the text or the wheel layout.
		if (buttonView.isPressed()) {
			if (buttonView.equals(outlet_action)) {
				if (isChecked) {// ON
					outlet_condition.setText("ON/开启");
				} else {
					outlet_condition.setText("OFF/关闭");
				}
				setDelayText();
			} else if (buttonView.equals(delay_action)) {
				if (isChecked) {
					layoutWheel.setVisibility(View.VISIBLE);
					// Showing the wheels moves them to the current values, which may have been
					// changed while they were hidden.
					viewHour.setCurrentItem(currentHour);
					viewMin.setCurrentItem(currentMin);
					viewSecond.setCurrentItem(currentSecond);
					setDelayText();
				} else {
					setDelayText();
					layoutWheel.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();

			break;

		case R.id.cancel_set:
			// Restores the before values, recomputes deyTime from them and redraws the summary;
			// the wheel panel stays open.
			currentHour = beforeHour;
			currentMin = beforeMin;
			currentSecond = beforeSecond;
			viewHour.setCurrentItem(currentHour);
			viewMin.setCurrentItem(currentMin);
			viewSecond.setCurrentItem(currentSecond);
			deyTime = currentHour * 60 * 60 + currentMin * 60 + currentSecond;
			handler.sendEmptyMessage(1);

			break;

		case R.id.confirm_set:
			// A zero delay cannot be confirmed; the before values and the panel stay as they are.
			if (deyTime == 0) {// 不能小于一秒
				Toast.makeText(CapacityDelayActivity.this,
						"延时不能小于1秒", Toast.LENGTH_SHORT).show();
				return;
			}
			beforeHour = currentHour;
			beforeMin = currentMin;
			beforeSecond = currentSecond;
			layoutWheel.setVisibility(View.GONE);

			break;

		// Tapping the action row reopens the wheels only while the delay toggle is on.
		case R.id.immediate_execution:
			if (delay_action.isChecked()) {
				layoutWheel.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.actionbar_save:

			if (delay_action.isChecked()) {
				if (deyTime == 0) {// 不能小于一秒
					Toast.makeText(CapacityDelayActivity.this,
							"延时不能小于1秒", Toast.LENGTH_SHORT).show();
					return;
				}
				// A delayed task stores delay status 0 when it starts on and 1 when it starts off.
				mCapacityBean.setNeedDelay(1);
				mCapacityBean.setDelayTime(deyTime);

				if (outlet_action.isChecked()) {// 先开启，后t=延时秒数s，关闭
					mCapacityBean.setOpen(true);
					setCapacityCondition();
					mCapacityBean.setDelayStatus(0);
				} else {
					mCapacityBean.setOpen(false);
					setCapacityCondition();
					mCapacityBean.setDelayStatus(1);
				}

			} else {
				// Without a delay, the delay time and status are reset to zero and the condition
				// only names the on or off state.
				mCapacityBean.setNeedDelay(0);
				mCapacityBean.setDelayTime(0);
				mCapacityBean.setDelayStatus(0);
				if (outlet_action.isChecked()) {// on
					mCapacityBean.setOpen(true);
					mCapacityBean.setCondition("ON/开启");
				} else {
					mCapacityBean.setOpen(false);
					mCapacityBean.setCondition("OFF/关闭");
				}

			}
			// The launching intent is reused to carry the result, so its original extras are
			// returned along with the new ones.
			Intent intent = getIntent();
			intent.putExtra("index", index);
			// Symbol 6 returns the bean under "outlet" with result code 114 and symbol 7 under
			// "night" with 115; any other symbol finishes with no result set.
			if (mCapacityBean.getSymbol() == 6) {
				intent.putExtra("outlet", mCapacityBean);
				setResult(114, intent);
			} else if (mCapacityBean.getSymbol() == 7) {
				intent.putExtra("night", mCapacityBean);
				setResult(115, intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	
	/**
	 * Must run after setWheelView and after the views are found, since it moves the wheels and
	 * sets toggles and text.
	 */
	private void initDate(){
		dev_name.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
		mCapacityBean.getText();
		int capacity_type = mCapacityBean.getSymbol();
		boolean outsetOrLight = mCapacityBean.isOpen();
		int isDelay = mCapacityBean.getNeedDelay();
		int delay_type = mCapacityBean.getDelayStatus();
		int delay_time_another = mCapacityBean.getDelayTime();
		// deyTime takes the stored delay so that confirm or save without scrolling keeps it.
		deyTime = mCapacityBean.getDelayTime();
		if (capacity_type == 6) {
			titel.setText("插座");
			titel_sign.setImageResource(R.drawable.switch_h120);
			outlet_set.setText("插座设置");
		} else if (capacity_type == 7) {// LIGHT
			titel.setText("小夜灯");
			outlet_set.setText("夜灯设置");
			titel_sign.setImageResource(R.drawable.light_h120);

		}

		// 动作
		if (outsetOrLight) {
			outlet_action.setChecked(true);
			outlet_condition.setText("ON/开启");
		} else {
			outlet_action.setChecked(false);
			outlet_condition.setText("OFF/关闭");
		}

		// 延时选择
		if (isDelay == 1) {// 选中

			delay_action.setChecked(true);
			layoutWheel.setVisibility(View.VISIBLE);
			setWheelTime(delay_time_another);
			setDelayText();
		} else if (isDelay == 0) {// 未选中
			delay_action.setChecked(false);
			layoutWheel.setVisibility(View.GONE);
			setDelayText();
		}
		
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		mCapacityBean = (CapacityBean) intent.getSerializableExtra("CapacityBean");
		if (mCapacityBean == null) {
			finish();
		}
		setContentView(R.layout.activity_task_delay);
		layoutWheel = (RelativeLayout) findViewById(R.id.wheel_choose_layout);
		immediate_execution = (RelativeLayout) findViewById(R.id.immediate_execution);
		dev_name = (TextView) findViewById(R.id.dev_name);
		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		outlet_set = (TextView) findViewById(R.id.outlet_set);
		delay_time = (TextView) findViewById(R.id.delay_time);
		titel_sign = (ImageView) findViewById(R.id.titel_sign);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		viewHour = (WheelView) findViewById(R.id.hours);
		viewMin = (WheelView) findViewById(R.id.mins);
		viewSecond = (WheelView) findViewById(R.id.seconds);
		titel = (TextView) findViewById(R.id.titel);
		outlet_condition = (TextView) findViewById(R.id.outlet_condition);
		outlet_action = (ToggleButton) findViewById(R.id.outlet_action);
		delay_action = (ToggleButton) findViewById(R.id.delay_action);
		cancel_set = (TextView) findViewById(R.id.cancel_set);
		confirm_set = (TextView) findViewById(R.id.confirm_set);

		cancel_set.setOnClickListener(this);
		confirm_set.setOnClickListener(this);
		immediate_execution.setOnClickListener(this);
		actionbar_save.setOnClickListener(this);
		actionbar_back.setOnClickListener(this);
		outlet_action.setOnCheckedChangeListener(this);
		delay_action.setOnCheckedChangeListener(this);
		

		// The wheel adapters must be set before initDate moves the wheels to the stored time.
		setWheelView();
		initDate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page and session tracking are paired with onResume.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

}

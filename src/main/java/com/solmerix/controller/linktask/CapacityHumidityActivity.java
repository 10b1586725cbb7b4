/*
 * Edits a humidity condition for a linked task: a radio group picks below or above, and a cyclic
 * wheel picks a level from 0 to 99. onCreate takes the CapacityBean and list index from the
 * launching intent, builds the wheel, fills it and the radio group from the bean in initData, and
 * only then attaches the click and radio listeners. The chosen level lives in currentLeve, with
 * beforeLeve as the value cancel restores; every change posts CURRCT_humidity_MSG so handler
 * redraws the comparator and value. Save writes the sign, level and a condition text back into the
 * bean and returns it.
 */
package com.solmerix.controller.linktask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class CapacityHumidityActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private WheelView humidity_rank = null;// 湿度
	private TextView condition_set = null;
	private TextView humidity_condition = null;// 湿度范围
	private TextView humidity_value = null;// 湿度值
	private TextView dev_name = null;// 设备名称
	private TextView actionbar_save = null;// 保存
	private TextView cancel_set = null, page_title = null, confirm_set = null;
	private ImageButton actionbar_back = null;
	private RelativeLayout wheel_choose_layout = null;
	private RelativeLayout start_layout = null;
	private RadioGroup radioGroup = null;// 任务适用范围
	private CapacityBean mCapacityBean = null;
	private int index = 0;
	private final static int CURRCT_humidity_MSG = 10;
	/**
	 * currentLeve is the level on the wheel after the last scroll; beforeLeve is the last loaded
	 * or confirmed level.
	 */
	private int beforeLeve = 0, currentLeve = 0;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;

	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!timeScrolled) {
				timeChanged = true;
				timeChanged = false;
			}
		}
	};
	private OnWheelClickedListener click = new OnWheelClickedListener() {
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	// Wheel scrolled listener
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;
		}

		// Records the level only when a scroll ends; the wheel item index equals the level because
		// the adapter starts at 0.
		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			currentLeve = humidity_rank.getCurrentItem();
			handler.sendEmptyMessage(CURRCT_humidity_MSG);
		}
	};

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Reads the radio group each time, so one message refreshes both the comparator texts
			// and the number.
			if (msg.what == CURRCT_humidity_MSG) {
				if (radioGroup.getCheckedRadioButtonId() == R.id.task_humidity_rd1) {
					condition_set.setText("<");
					humidity_condition.setText("<");
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.task_humidity_rd2) {
					condition_set.setText(">");
					humidity_condition.setText(">");
				}
				humidity_value.setText(currentLeve + "");
			}

		}
	};

	/**
	 * Adds a changing listener for the wheel that logs value changes
	 * 
	 * @param wheel
	 *            the wheel
	 * 
	 */
	private void addChangingListener(final WheelView wheel, String label) {
		// Only logs each change; the label argument is not used.
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Logger.debug("-----------addChangingListener-----------oldValue == "
						+ oldValue + "newValue == " + newValue);
			}
		});
	}

	private void initData() {
		if (mCapacityBean != null) {
			mCapacityBean.getText();
			String condition = mCapacityBean.getCondition();// 获取保存的任务值
			// The stored sign maps 1 to the second radio button (greater) and 2 to the first
			// (less); 0 means no comparison was saved.
			int comparator = mCapacityBean.getSign();// 比较符号，1大于，2小于
			int humidityvalue = mCapacityBean.getHumidity();
			if (mCapacityBean.getSymbol() == 5) {
				page_title.setText("湿度");
			}
			if (condition != null) {// 说明原来已经有条件

				humidity_value.setText(humidityvalue + "");
				// With a saved condition but sign 0, only the number text is set; the wheel, radio
				// group and currentLeve keep their defaults.
				if (comparator != 0) {// 不为默认条件
					currentLeve = humidityvalue;
					beforeLeve = humidityvalue;
					humidity_rank.setCurrentItem(currentLeve);
					if (comparator == 1) {// 大于
						radioGroup.check(R.id.task_humidity_rd2);
					} else if (comparator == 2) {// 小于
						radioGroup.check(R.id.task_humidity_rd1);
					}
				}
			} else {// 初始化默认条件
				// A task with no condition starts as greater than 0.
				radioGroup.check(R.id.task_humidity_rd2);
				humidity_value.setText("0");
				humidity_rank.setCurrentItem(0);
			}
			// The radio listener is not attached yet during onCreate, so this message is what
			// fills the comparator and value texts.
			handler.sendEmptyMessage(CURRCT_humidity_MSG);
		}
	}

	@SuppressLint("NewApi")
	private void setWheelView() {

		// Levels 0 to 99 with no format string; cyclic lets 99 wrap to 0.
		NumericWheelAdapter numericStartLevel = new NumericWheelAdapter(this, 0,
				99, null);
		numericStartLevel.setTextColor(getResources().getColor(
				R.color.timer_edit_color));
		numericStartLevel.setTextSize(25);
		humidity_rank.setCyclic(true);
		humidity_rank.setViewAdapter(numericStartLevel);
		addChangingListener(humidity_rank, "humidity");
		humidity_rank.addChangingListener(wheelListener);
		humidity_rank.addClickingListener(click);
		humidity_rank.addScrollingListener(scrollListener);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.task_humidity_rd1) {
			condition_set.setText("<");
			humidity_condition.setText("<");
		} else if (checkedId == R.id.task_humidity_rd2) {
			condition_set.setText(">");
			humidity_condition.setText(">");
		}
		// The message also refreshes the value text along with the comparator.
		handler.sendEmptyMessage(CURRCT_humidity_MSG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;

		case R.id.actionbar_save:
			if (mCapacityBean != null) {
				// The first button saves sign 2 and the second sign 1, the reverse of their
				// on-screen order; for level 40 the condition reads "> 40 %" with sign 1.
				if (radioGroup.getCheckedRadioButtonId() == R.id.task_humidity_rd1) {
					mCapacityBean.setCondition("< " + currentLeve
							+ " %");
					mCapacityBean.setSign(2);
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.task_humidity_rd2) {

					mCapacityBean.setCondition("> " + currentLeve
							+ " %");
					mCapacityBean.setSign(1);
				}
				// The level is stored even when no radio button is checked, in which case
				// condition and sign keep their old values.
				mCapacityBean.setHumidity(currentLeve);// 设置湿度值
			}
			// The launching intent is reused, so the result carries its original extras too;
			// result code 111 marks a humidity edit.
			Intent intent = getIntent();
			intent.putExtra("Humidity", mCapacityBean);
			intent.putExtra("index", index);
			setResult(111, intent);
			finish();
			break;

		case R.id.start_layout:
			// Opens the wheel panel; it closes again through cancel or confirm.
			wheel_choose_layout.setVisibility(View.VISIBLE);
			break;

		case R.id.cancel_set:
			// The shown value goes back to the level loaded or confirmed last.
			currentLeve = beforeLeve;
			humidity_rank.setCurrentItem(currentLeve);
			handler.sendEmptyMessage(CURRCT_humidity_MSG);
			wheel_choose_layout.setVisibility(View.GONE);
			break;

		case R.id.confirm_set:
			// Makes the current level the one a later cancel returns to.
			beforeLeve = currentLeve;
			wheel_choose_layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		mCapacityBean =  (CapacityBean) intent.getSerializableExtra("CapacityBean");
		setContentView(R.layout.acitvity_capacity_humidity_edit);
		dev_name = (TextView) findViewById(R.id.dev_name);
		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		confirm_set = (TextView) findViewById(R.id.confirm_set);
		page_title = (TextView) findViewById(R.id.page_title);
		cancel_set = (TextView) findViewById(R.id.cancel_set);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		humidity_rank = (WheelView) findViewById(R.id.humidity_rank);
		condition_set = (TextView) findViewById(R.id.condition_set);
		humidity_value = (TextView) findViewById(R.id.humidity_value);
		humidity_condition = (TextView) findViewById(R.id.humidity_condition);
		radioGroup = (RadioGroup) findViewById(R.id.task_humidity_rg);
		wheel_choose_layout = (RelativeLayout) findViewById(R.id.wheel_choose_layout);
		start_layout = (RelativeLayout) findViewById(R.id.start_layout);
		// setWheelView must run before initData, which moves the wheel, and the listeners are
		// attached only after both.
		setWheelView();
		initData();
		dev_name.setText("(" + MainActivity.mDeviceBean.getDevName()+ ")");
		actionbar_save.setOnClickListener(this);
		confirm_set.setOnClickListener(this);
		cancel_set.setOnClickListener(this);
		actionbar_back.setOnClickListener(this);
		start_layout.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		
		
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

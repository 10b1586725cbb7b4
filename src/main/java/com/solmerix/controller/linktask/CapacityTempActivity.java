/*
 * Edits a temperature condition for a linked task. A cyclic wheel picks the threshold and a radio
 * group picks "<" or ">". onCreate builds the wheel before initData, because initData positions it
 * from the bean's stored temp and sign. Finished scrolls, radio changes and initData all post
 * CURRCT_temp_MSG to the handler, which redraws both sign labels and the value label from the
 * checked button and currentLeve. Tapping start_layout opens the wheel panel, confirm or cancel
 * commits or restores beforeLeve, and save writes the condition, sign and temp into the bean and
 * returns it with the index.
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

public class CapacityTempActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private WheelView temp_rank = null;
	private TextView condition_set = null;
	private TextView temp_condition = null;
	private TextView temp_value = null;
	private TextView page_title = null;
	private TextView dev_name = null;
	private TextView actionbar_save = null;
	private TextView cancel_set = null;
	private TextView confirm_set = null;
	private ImageButton actionbar_back = null;
	private RadioGroup radioGroup;
	private RelativeLayout wheel_choose_layout = null;
	private RelativeLayout start_layout = null;
	private CapacityBean mCapacityBean = null;
	private int index = 0;
	/**
	 * Last confirmed wheel position, which cancel_set restores.
	 */
	private int beforeLeve = 0;
	/**
	 * Value that is shown and saved; it changes only when a scroll finishes, not while the wheel
	 * is moving.
	 */
	private int currentLeve = 0;

	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	private static final int CURRCT_temp_MSG = 0x0000000A;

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
	 * Tapping an item scrolls the wheel to it with animation.
	 */
	private OnWheelClickedListener click = new OnWheelClickedListener() {
		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			timeScrolled = true;

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			timeScrolled = false;
			timeChanged = true;
			// Reads the item the wheel settled on, then posts the message so the labels are
			// redrawn.
			currentLeve = temp_rank.getCurrentItem();
			handler.sendEmptyMessage(CURRCT_temp_MSG);
		}
	};

	/**
	 * Sign labels follow the checked button; if neither button is checked, only the value label
	 * changes.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CURRCT_temp_MSG) {
				if (radioGroup.getCheckedRadioButtonId() == R.id.task_temp_rd1) {
					condition_set.setText("<");
					temp_condition.setText("<");
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.task_temp_rd2) {
					condition_set.setText(">");
					temp_condition.setText(">");
				}
				temp_value.setText(currentLeve + "");
			}
		}
	};

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Logger.debug("-----------addChangingListener-----------" + "oldValue == " + oldValue + "newValue == " + newValue);
			}
		});
	}

	private void initData() {
		if (mCapacityBean != null) {
			mCapacityBean.getText();
			String condition = mCapacityBean.getCondition();
			int sign = mCapacityBean.getSign();
			int temp = mCapacityBean.getTemp();
			// 4 marks a temperature condition
			if (mCapacityBean.getSymbol() == 4) {
				page_title.setText("温度");
			}
			// With a stored condition the temp is shown, but the wheel, currentLeve and radio move
			// only for a non-zero sign. With sign 0 and temp 30, the label first reads "30" and is
			// then replaced by currentLeve's 0 when the message at the end is handled.
			if (condition != null) {
				temp_value.setText(temp + "");
				if (sign != 0) {
					currentLeve = temp;
					// Also set as the restore point, so a later cancel returns to the stored temp.
					beforeLeve = temp;
					temp_rank.setCurrentItem(currentLeve);
					// sign: 1 means ">", 2 means "<"
					if (sign == 1) {
						radioGroup.check(R.id.task_temp_rd2);
					} else if (sign == 2) {
						radioGroup.check(R.id.task_temp_rd1);
					}
				}
			} else {
				// A bean with no condition yet starts at ">" and 0.
				radioGroup.check(R.id.task_temp_rd2);
				temp_value.setText("0");
				temp_rank.setCurrentItem(0);
			}
			handler.sendEmptyMessage(CURRCT_temp_MSG);
		}
	}

	@SuppressLint("NewApi") private void setWheelView() {
		// Covers 0 to 55, and because the wheel is cyclic, scrolling past 55 wraps back to 0.
		NumericWheelAdapter temp = new NumericWheelAdapter(this, 0, 55, null);
		temp.setTextColor(this.getResources().getColor(R.color.timer_edit_color));
		temp.setTextSize(25);
		temp_rank.setCyclic(true);
		temp_rank.setViewAdapter(temp);
		// Adds a listener that only logs each old and new value.
		addChangingListener(temp_rank, "temp");
		temp_rank.addChangingListener(wheelListener);
		temp_rank.addClickingListener(click);
		temp_rank.addScrollingListener(scrollListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		mCapacityBean = (CapacityBean) intent.getSerializableExtra("CapacityBean");
		setContentView(R.layout.activity_capacity_temp_edit);
		dev_name = (TextView) findViewById(R.id.dev_name);
		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		confirm_set = (TextView) findViewById(R.id.confirm_set);
		cancel_set = (TextView) findViewById(R.id.cancel_set);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		temp_rank = ((WheelView) findViewById(R.id.temp_rank));
		condition_set = (TextView) findViewById(R.id.condition_set);
		temp_value = (TextView) findViewById(R.id.temp_value);
		page_title = (TextView) findViewById(R.id.page_title);
		temp_condition = (TextView) findViewById(R.id.temp_condition);
		radioGroup = (RadioGroup) findViewById(R.id.task_temp_rg);
		wheel_choose_layout = (RelativeLayout) findViewById(R.id.wheel_choose_layout);
		start_layout = (RelativeLayout) findViewById(R.id.start_layout);

		setWheelView();
		initData();

		dev_name.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
		actionbar_save.setOnClickListener(this);
		confirm_set.setOnClickListener(this);
		cancel_set.setOnClickListener(this);
		actionbar_back.setOnClickListener(this);
		start_layout.setOnClickListener(this);
		// Registered after initData, so the check calls there don't reach onCheckedChanged; the
		// message initData posts brings the labels in line instead.
		radioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.task_temp_rd1:
			condition_set.setText("<");
			temp_condition.setText("<");
			break;
		case R.id.task_temp_rd2:
			condition_set.setText(">");
			temp_condition.setText(">");
			break;
		default:
			break;
		}
		// The handler sets the same sign labels again and also refreshes the value label from
		// currentLeve.
		handler.sendEmptyMessage(CURRCT_temp_MSG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_save:
			if (mCapacityBean != null) {
				// If neither button is checked, the condition and sign keep their old values but
				// temp is still written.
				if (radioGroup.getCheckedRadioButtonId() == R.id.task_temp_rd1) {
					mCapacityBean.setCondition("< " + currentLeve + " ℃");
					mCapacityBean.setSign(2);
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.task_temp_rd2) {
					mCapacityBean.setCondition("> " + currentLeve + " ℃");
					mCapacityBean.setSign(1);
				}
				mCapacityBean.setTemp(currentLeve);
			}
			// The launching intent is reused as the result, returned under "Temp" and "index" with
			// result code 0x70.
			Intent intent = getIntent();
			intent.putExtra("Temp", mCapacityBean);
			intent.putExtra("index", index);
			this.setResult(0x70, intent);
			this.finish();
			break;
		case R.id.actionbar_back:
			// Finishes without setResult, so the caller gets the default canceled result.
			this.finish();
			break;
		case R.id.start_layout:
			// Shows the wheel panel, which cancel or confirm hides again.
			wheel_choose_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel_set:
			// Example: stored 30, scrolled to 42, cancel puts the wheel and labels back to 30.
			currentLeve = beforeLeve;
			temp_rank.setCurrentItem(currentLeve);
			handler.sendEmptyMessage(CURRCT_temp_MSG);
			wheel_choose_layout.setVisibility(View.GONE);
			break;
		case R.id.confirm_set:
			// Makes the current value the new restore point for later cancels.
			beforeLeve = currentLeve;
			wheel_choose_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics: these calls end the page session that onResume starts.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

}

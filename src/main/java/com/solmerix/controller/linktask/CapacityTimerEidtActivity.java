/*
 * Edits one timer entry passed in through the launching Intent: either a single time point or a
 * start~end range, plus a set of repeat days. It then returns the edited bean as the activity
 * result. onCreate binds the views and listeners, sets up the two shared hour and minute wheels,
 * and then loads the bean into fields and widgets. The same two wheels serve both start and end
 * time: flagTime picks which current/before pair a finished scroll writes, and the Handler redraws
 * the matching label. The day check boxes feed the repeats array, and Save copies the fields and
 * repeats back into the bean.
 */
package com.solmerix.controller.linktask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.CapacityBean;
import unnamed.Logger;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelClickedListener;
import unnamed.OnWheelScrollListener;
import unnamed.ToolUtils;

public class CapacityTimerEidtActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private ImageButton actionbar_back = null;
	private TextView actionbar_save = null;
	private TextView dev_name = null;
	private ToggleButton set_mode = null;
	private TextView set_titel = null;
	private TextView start_time = null;
	private RelativeLayout start_layout = null;
	private RelativeLayout end_layout = null;
	private RelativeLayout wheel_choose_layout = null;
	private TextView end_time = null;
	private TextView cancel_set = null;
	private TextView confirm_set = null;
	private CheckBox Monday = null;
	private CheckBox Tuesday = null;
	private CheckBox Wednesday = null;
	private CheckBox Thursday = null;
	private CheckBox Friday = null;
	private CheckBox Saturday = null;
	private CheckBox weekday = null;
	private WheelView hours = null;
	private WheelView mins = null;
	
	/**
	 * Bean received under the "CapacityBean" extra, edited in place and returned under "timer";
	 * when it is null nothing is loaded and Save still returns the null extra.
	 */
	private CapacityBean mCapacityBean = null;
	/**
	 * Position received under "index" (-1 when the extra is absent) and handed back unchanged with
	 * the result.
	 */
	private int index = 0;
	
	private boolean timeChanged = false;
	/**
	 * True between a scroll's start and finish; wheelListener checks it to tell scroll-driven
	 * changes from other changes.
	 */
	private boolean timeScrolled = false;
	/**
	 * Flags of 0 or 1: slots 1 to 6 are Saturday down to Monday, slot 7 is the weekday box, and
	 * slot 0 is 1 whenever any of slots 1 to 7 is 1, as kept by setRepeatsValid.
	 */
	private int repeats[] = new int[8];
	
	//当前滑轮值的存储
	private int currentHourS = 0;
	private int currentMinS = 0;
	
	/**
	 * End-time pair, used only in range mode; it is kept apart from the start pair so the shared
	 * wheels can switch between the two without losing either.
	 */
	private int currentHourE = 0;
	private int currentMinE = 0;
	//滑轮上一次的值，用于取消按钮的回退功能
	private int beforeHours = 0;
	private int beforeMins = 0;
	
	/**
	 * End-time counterparts of beforeHours and beforeMins, restored by Cancel when flagTime is 1.
	 */
	private int beforeHourE = 0;
	private int beforeMinE = 0;
	
	/**
	 * Which time the wheels edit: 0 start, 1 end, -1 before any selection; scroll finish, Cancel
	 * and Confirm change no field while it is -1.
	 */
	private int flagTime = -1;
	
	/**
	 * Message codes for handler; each one redraws one label from the current fields.
	 */
	private final static int START_TIME_MSG = 10;
	private final static int END_TIME_MSG = 11;
	
	private String TIMEFORMAT = "%02d";
	
	/**
	 * Attaches a listener that only writes each old and new wheel position to the debug log.
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	Logger.debug("-----------addChangingListener-----------oldValue == " + oldValue + "newValue == " + newValue);
            }
        });
    }
	
	/**
	 * Loads the bean only when both the bean and its condition are non-null; otherwise the screen
	 * keeps its layout defaults. onCreate registers the check listeners first, so each setChecked
	 * here that changes a box's state also runs onCheckedChanged. For a day box, that sets the
	 * same repeats slot again and refreshes slot 0.
	 */
	private void initData() {
		if(mCapacityBean != null) {
			String condition = mCapacityBean.getCondition();
			//滚轮默认值设置，选择开始时间滚轮
			flagTime = 0;
			if(condition != null) {
				if(mCapacityBean.isPoint()) {
					set_titel.setText("设置时间:");
					end_layout.setVisibility(View.GONE);
					set_mode.setChecked(true);
				} else {
					set_titel.setText("开始时间:");
					end_layout.setVisibility(View.VISIBLE);
					set_mode.setChecked(false);
					end_layout.setVisibility(View.VISIBLE);
				}
				// Both start and end are copied even in point mode, so switching to range mode
				// shows the bean's stored end time.
				currentHourS = mCapacityBean.getStartHour();
				currentMinS = mCapacityBean.getStartMinute();
				currentHourE = mCapacityBean.getEndHour();
				currentMinE = mCapacityBean.getEndMinute();
				
				// The before values start equal to the loaded ones, so a Cancel right after
				// opening restores the stored time.
				beforeHours = currentHourS;
				beforeMins = currentMinS;
				beforeHourE = currentHourE;
				beforeMinE = currentMinE;
				
				start_time.setText(ToolUtils.formatOffsetValue(currentHourS, 0, 23, TIMEFORMAT) + ":" + ToolUtils.formatOffsetValue(currentMinS, 0, 59, TIMEFORMAT));
				end_time.setText(ToolUtils.formatOffsetValue(currentHourE, 0, 23, TIMEFORMAT) + ":" + ToolUtils.formatOffsetValue(currentMinE, 0, 59, TIMEFORMAT));
				
				// The wheels open on the start time, matching flagTime 0.
				hours.setCurrentItem(currentHourS);
				mins.setCurrentItem(currentMinS);
				
				// Entry i of the bit array maps to repeats[i] and one day box, from 1 (Saturday)
				// to 7 (weekday); index 0 and any index above 7 fall to default and are skipped.
				int mrepeat[] = ByteUtils.toBitArray(mCapacityBean.getRepeat());
				for(int i = 0; i < mrepeat.length; i++) {
					if(mrepeat[i] == 1) {
						switch (i) {
						case 1:
							repeats[1] = 1;
							Saturday.setTextColor(getResources().getColor(R.color.white));
							Saturday.setBackgroundResource(R.drawable.timer_week_bg);
							Saturday.setChecked(true);
							break;
						case 2:
							repeats[2] = 1;
							Friday.setTextColor(getResources().getColor(R.color.white));
							Friday.setBackgroundResource(R.drawable.timer_week_bg);
							Friday.setChecked(true);
							break;
						case 3:
							repeats[3] = 1;
							Thursday.setTextColor(getResources().getColor(R.color.white));
							Thursday.setBackgroundResource(R.drawable.timer_week_bg);
							Thursday.setChecked(true);
							break;
						case 4:
							repeats[4] = 1;
							Wednesday.setTextColor(getResources().getColor(R.color.white));
							Wednesday.setBackgroundResource(R.drawable.timer_week_bg);
							Wednesday.setChecked(true);
							break;
						case 5:
							repeats[5] = 1;
							Tuesday.setTextColor(getResources().getColor(R.color.white));
							Tuesday.setBackgroundResource(R.drawable.timer_week_bg);
							Tuesday.setChecked(true);
							break;
						case 6:
							repeats[6] = 1;
							Monday.setTextColor(getResources().getColor(R.color.white));
							Monday.setBackgroundResource(R.drawable.timer_week_bg);
							Monday.setChecked(true);
							break;
						case 7:
							repeats[7] = 1;
							weekday.setTextColor(getResources().getColor(R.color.white));
							weekday.setBackgroundResource(R.drawable.timer_week_bg);
							weekday.setChecked(true);
							break;
		
						default:
							break;
						}
					}	
				}
			}
		}
	}
	
	/**
	 * Sets repeats[0] to 1 if any of slots 1 to 7 is set, otherwise 0. Example: with only Monday
	 * checked, sum is 1 and repeats[0] becomes 1; clearing Monday gives sum 0 and repeats[0]
	 * becomes 0.
	 */
	private void setRepeatsValid() {
		int sum = 0;
		for(int i = 1; i < repeats.length; i++) {
			sum += repeats[i];
		}
		if(sum == 0) {
			repeats[0] = 0;
		} else {
			repeats[0] = 1;
		}
	}
	
	@SuppressLint("NewApi")
	private void setWheelView() {
		// The hour wheel lists 0 to 23 and the minute wheel 0 to 59, both cyclic, so a wheel
		// position equals the hour or minute value itself.
		NumericWheelAdapter mhourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		mhourAdapter.setTextColor(getResources().getColor(R.color.timer_edit_color));
		mhourAdapter.setTextSize(25);
		hours.setCyclic(true);
		hours.setViewAdapter(mhourAdapter);
		
        NumericWheelAdapter mminAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        mminAdapter.setTextSize(25);
        mminAdapter.setTextColor(getResources().getColor(R.color.timer_edit_color));
        mins.setViewAdapter(mminAdapter);
        mins.setCyclic(true);	
        // Each wheel gets the logging listener, the change listener, tap-to-select and the scroll
        // listener, which is the one that commits values into the fields.
        addChangingListener(mins, "min");
        addChangingListener(hours, "hour");
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);
        
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);
	}
	
	/**
     * Wheel scrolled listener
     */
    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            timeScrolled = true;
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only a finished scroll commits: it first saves the before value of the wheel that
            // moved, then reads both wheels into the pair flagTime selects and posts a redraw of
            // its label. Example: the start hour is 8 and is confirmed; scrolling to 10 sets
            // before to 8, then scrolling to 12 sets before to 10, so Cancel now returns to 10,
            // not 8.
            timeScrolled = false;    
            timeChanged = true;
            
            if (flagTime == 0) {
            	if(wheel == hours) {
            		beforeHours = currentHourS;
            	}
            	if(wheel == mins) {
            		beforeMins = currentMinS;	
            	} 
            	currentHourS = hours.getCurrentItem();
            	currentMinS = mins.getCurrentItem();	
            	handler.sendEmptyMessage(START_TIME_MSG);
            } else if(flagTime == 1) {
            	if(wheel == hours) {
            		beforeHourE = currentHourE;
            	}
            	if(wheel == mins) {
            		beforeMinE = currentMinE;	
            	} 
            	currentHourE = hours.getCurrentItem();
            	currentMinE = mins.getCurrentItem();	
            	handler.sendEmptyMessage(END_TIME_MSG);
			}
        }
    };
	
    /**
     * Built as a field of the activity on the main thread, so its messages run on the UI thread
     * and redraw labels from the current fields.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case START_TIME_MSG:
				start_time.setText(ToolUtils.formatOffsetValue(currentHourS, 0, 23, TIMEFORMAT) + ":" + ToolUtils.formatOffsetValue(currentMinS, 0, 59, TIMEFORMAT));
				break;
			case END_TIME_MSG:
				end_time.setText(ToolUtils.formatOffsetValue(currentHourE, 0, 23, TIMEFORMAT) + ":" + ToolUtils.formatOffsetValue(currentMinE, 0, 59, TIMEFORMAT));
				break;
			default:
				break;
			}
		}
	};
    /**
     * Listener for click event
     */
    private OnWheelClickedListener click = new OnWheelClickedListener() {
        @Override
        public void onItemClicked(WheelView wheel, int item) {
        	// Tapping a row only moves that wheel; the time fields change through the scroll
        	// listener, Cancel or initData.
        	wheel.setCurrentItem(item, true);
        }
    };
    
	/**
	 * Wheel changed listener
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
	 * Handles the mode toggle and the seven day boxes; every path ends in setRepeatsValid, so slot
	 * 0 stays in step with the day slots.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Checked means a single time point: the end row is hidden and the wheels return to
		// editing the start time whatever was being edited before.
		case R.id.set_mode:
			if(isChecked) {
				set_titel.setText("设置时间:");
				end_layout.setVisibility(View.GONE);
			} else {
				set_titel.setText("开始时间:");
				end_layout.setVisibility(View.VISIBLE);
			}
			flagTime = 0;
			hours.setCurrentItem(currentHourS);
			mins.setCurrentItem(currentMinS);
			break;
		// Each day box sets or clears its own repeats slot and switches between the highlighted
		// and plain style; the slot numbers mirror the ones initData reads.
		case R.id.weekday:
			if(isChecked) {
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
			if(isChecked) {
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
			if(isChecked) {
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
			if(isChecked) {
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
			if(isChecked) {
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
			if(isChecked) {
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
			if(isChecked) {
				repeats[1] = 1;
				Saturday.setTextColor(getResources().getColor(R.color.white));
				Saturday.setBackgroundResource(R.drawable.timer_week_bg);
			} else {
				repeats[1] = 0;
				Saturday.setTextColor(getResources().getColor(R.color.black));
				Saturday.setBackgroundResource(0);
			}
			break;

		default:
			break;
		}
		setRepeatsValid();
	}

	/**
	 * Routes the action bar, the start and end rows, and the picker's Cancel and Confirm buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// Point mode stores only the start label as the condition and leaves the bean's end fields
		// as they were. Range mode stores start label, "~" and end label, plus both pairs. The
		// repeats array is then passed to ToolUtils.bitsToInt, and the result goes back with code
		// 113 on the launching Intent.
		case R.id.actionbar_save:
			if(mCapacityBean != null) {
				if(set_mode.isChecked()) {
					String sTime = start_time.getText().toString();
					mCapacityBean.setCondition(sTime);
					mCapacityBean.setStartHour(currentHourS);
					mCapacityBean.setStartMinute(currentMinS);
					mCapacityBean.setPoint(true);
				} else {
					String sTime = start_time.getText().toString();
					String eTime = end_time.getText().toString();
					mCapacityBean.setCondition(sTime + "~" + eTime);
					mCapacityBean.setStartHour(currentHourS);
					mCapacityBean.setStartMinute(currentMinS);
					mCapacityBean.setEndHour(currentHourE);
					mCapacityBean.setEndMinute(currentMinE);
					mCapacityBean.setPoint(false);
				}
				mCapacityBean.setRepeat(ToolUtils.bitsToInt(repeats));
			}
			Intent intent = getIntent();
			intent.putExtra("timer", mCapacityBean);
			intent.putExtra("index", index);
			this.setResult(113, intent);
			finish();
			break;
		// The start and end rows point the shared wheels at their own pair before the picker is
		// shown, so the wheels always open on the time being edited.
		case R.id.start_layout:
			flagTime = 0;
			hours.setCurrentItem(currentHourS);
			mins.setCurrentItem(currentMinS);
			wheel_choose_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.end_layout:
			flagTime = 1;
			hours.setCurrentItem(currentHourE);
			mins.setCurrentItem(currentMinE);
			wheel_choose_layout.setVisibility(View.VISIBLE);
			break;
		// Restores the before pair of the time being edited and redraws its label, but leaves the
		// picker open.
		case R.id.cancel_set:
			if(flagTime == 0) {
				currentHourS = beforeHours;
				currentMinS = beforeMins;
				hours.setCurrentItem(currentHourS);  // 定位初始化
				mins.setCurrentItem(currentMinS);  // 定位初始化
				handler.sendEmptyMessage(START_TIME_MSG);
			} else if(flagTime == 1) {
				currentHourE = beforeHourE;
				currentMinE = beforeMinE;
				
				hours.setCurrentItem(currentHourE);  // 定位初始化
				mins.setCurrentItem(currentMinE);  // 定位初始化
				
				handler.sendEmptyMessage(END_TIME_MSG);
			}	
			break;
		// Makes the current pair the new rollback point for Cancel and hides the picker.
		case R.id.confirm_set:
			if(flagTime == 0) {
				beforeHours = currentHourS;
				beforeMins = currentMinS;
			} else if(flagTime == 1) {
				beforeHourE = currentHourE;
				beforeMinE = currentMinE;
			}
			wheel_choose_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the extras before inflating the layout. Listeners are registered before setWheelView
	 * and initData, so the state changes made in initData pass through onCheckedChanged and fill
	 * repeats.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		index = intent.getIntExtra("index", -1);
		mCapacityBean = (CapacityBean) intent.getSerializableExtra("CapacityBean");
		setContentView(R.layout.activity_capacity_timer_edit);
		actionbar_back = (ImageButton)findViewById(R.id.actionbar_back);
		actionbar_save = (TextView)findViewById(R.id.actionbar_save);
		dev_name = (TextView)findViewById(R.id.dev_name);
		set_mode = (ToggleButton)findViewById(R.id.set_mode);
		set_titel = (TextView)findViewById(R.id.set_titel);
		start_time = (TextView)findViewById(R.id.start_time);
		start_layout = (RelativeLayout)findViewById(R.id.start_layout);
		end_layout = (RelativeLayout)findViewById(R.id.end_layout);
		wheel_choose_layout = (RelativeLayout)findViewById(R.id.wheel_choose_layout);
		end_time = (TextView)findViewById(R.id.end_time);
		cancel_set = (TextView)findViewById(R.id.cancel_set);
		confirm_set = (TextView)findViewById(R.id.confirm_set);
		hours = (WheelView) findViewById(R.id.hour);
		mins = (WheelView) findViewById(R.id.mins);
		Monday = (CheckBox)findViewById(R.id.Monday);
		Tuesday = (CheckBox)findViewById(R.id.Tuesday);
		Wednesday = (CheckBox)findViewById(R.id.Wednesday);
		Thursday = (CheckBox)findViewById(R.id.Thursday);
		Friday = (CheckBox)findViewById(R.id.Friday);
		Saturday = (CheckBox)findViewById(R.id.Saturday);
		weekday = (CheckBox)findViewById(R.id.weekday);
		actionbar_back.setOnClickListener(this);
		actionbar_save.setOnClickListener(this);
		start_layout.setOnClickListener(this);
		end_layout.setOnClickListener(this);
		cancel_set.setOnClickListener(this);
		confirm_set.setOnClickListener(this);
		Monday.setOnCheckedChangeListener(this);
		Tuesday.setOnCheckedChangeListener(this);
		Wednesday.setOnCheckedChangeListener(this);
		Thursday.setOnCheckedChangeListener(this);
		Friday.setOnCheckedChangeListener(this);
		Saturday.setOnCheckedChangeListener(this);
		weekday.setOnCheckedChangeListener(this);
		set_mode.setOnCheckedChangeListener(this);
		setWheelView();
		initData();
	}
	
	/**
	 * Pause and resume report page end and start to the analytics agent under the class's simple
	 * name, paired with its session pause and resume calls.
	 */
	@Override
	protected void onPause() {
		super.onPause();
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

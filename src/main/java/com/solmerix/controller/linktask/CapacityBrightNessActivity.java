/*
 * Edits the brightness condition of a CapacityBean passed in the intent: a comparison chosen with
 * a radio group and a level from 1 to 6 chosen on a wheel. initData turns the bean's 1-based
 * brightness into a 0-based wheel index and checks a radio button. Scroll ends, radio changes and
 * cancel post a refresh message, and its handler rewrites the sign and level labels. A picker
 * panel opened from start_layout is closed by confirm, which fixes beforeLeve, while cancel
 * returns to that level. Save writes the condition text, sign and level back into the bean and
 * returns it with result code 110.
 */
package com.solmerix.controller.linktask;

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

public class CapacityBrightNessActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private WheelView				brightness_rank			= null;
    private TextView				condition_set			= null;
    private TextView				brightness_condition	= null;
    private TextView				brightness_value		= null;
    private TextView				dev_name				= null;
    private TextView				actionbar_save			= null;
    private TextView				cancel_set				= null;
    private TextView				confirm_set				= null;
    private ImageButton				actionbar_back			= null;
    private TextView				page_title				= null;
    private RelativeLayout			wheel_choose_layout		= null;
    private RelativeLayout			start_layout			= null;
    private CapacityBean			mCapacityBean			= null;
    private RadioGroup				radioGroup				= null;
    /**
     * Position of the edited item, passed back unchanged on save; -1 when the intent has none.
     */
    private int						index					= 0;
    /**
     * beforeLeve and currentLeve are both 0-based wheel indexes, one less than the level shown.
     */
    private int						beforeLeve				= 0;								//之前选择的亮度等级
    private int						currentLeve				= 0;								//当前选择的亮度等级
    private boolean					timeChanged				= false;							//数值变化了
    private boolean					timeScrolled			= false;							//滚动了
    private OnWheelChangedListener	wheelListener			= new OnWheelChangedListener() {

																@Override
																public void onChanged(WheelView wheel, int oldValue, int newValue) {

																	// Acts only on changes not caused by a drag, since
																	// onScrollingStarted sets timeScrolled.
																	if (!timeScrolled) {
																		timeChanged = true;
																		timeChanged = false;
																	}
																}
															};
    private OnWheelClickedListener	click					= new OnWheelClickedListener() {

																@Override
																public void onItemClicked(WheelView wheel, int itemIndex) {

																	wheel.setCurrentItem(itemIndex, true);
																}
															};
    private OnWheelScrollListener	scrollListener			= new OnWheelScrollListener() {

																@Override
																public void onScrollingStarted(WheelView wheel) {

																	// While this is true, wheelListener ignores change
																	// events.
																	timeScrolled = true;
																}

																// Cancel goes back to the level loaded or confirmed
																// last, however many scrolls came after it. The wheel
																// index is 0-based, so item 2 means level 3.
																@Override
																public void onScrollingFinished(WheelView wheel) {

																	timeScrolled = false;
																	timeChanged = true;
																	// currentLeve changes only when a scroll settles,
																	// not on each change during it.
																	currentLeve = brightness_rank.getCurrentItem();
																	handler.sendEmptyMessage(CURRCT_BRIGHTNESS_MSG);
																}
															};

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", -1);
        mCapacityBean = (CapacityBean) intent.getSerializableExtra("CapacityBean");
        setContentView(R.layout.activity_capacity_brightness_edit);
        dev_name = (TextView) findViewById(R.id.dev_name);
        actionbar_save = (TextView) findViewById(R.id.actionbar_save);
        confirm_set = (TextView) findViewById(R.id.confirm_set);
        cancel_set = (TextView) findViewById(R.id.cancel_set);
        actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
        brightness_rank = (WheelView) findViewById(R.id.brightness_rank);
        condition_set = (TextView) findViewById(R.id.condition_set);
        page_title = (TextView) findViewById(R.id.page_title);
        brightness_value = (TextView) findViewById(R.id.brightness_value);
        brightness_condition = (TextView) findViewById(R.id.brightness_condition);
        radioGroup = (RadioGroup) findViewById(R.id.task_bright_rg);
        wheel_choose_layout = (RelativeLayout) findViewById(R.id.wheel_choose_layout);
        start_layout = (RelativeLayout) findViewById(R.id.start_layout);
        // setWheelView comes before initData, which selects a wheel item and posts a refresh.
        setWheelView();
        initData();
        // Reads the device name from MainActivity.mDeviceBean, which must be set by then.
        dev_name.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");

        // Listeners are attached after initData, so its radioGroup.check calls don't reach
        // onCheckedChanged; the message it posts does the refresh instead.
        actionbar_save.setOnClickListener(this);
        confirm_set.setOnClickListener(this);
        cancel_set.setOnClickListener(this);
        actionbar_back.setOnClickListener(this);
        start_layout.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    };

    /**
     * 初始化数据
     */
    private void initData() {

        // With no bean, nothing is selected or refreshed and the labels keep their layout text.
        if (mCapacityBean != null) {
            String condition = mCapacityBean.getCondition();

            int sign = mCapacityBean.getSign();
            int brightness = mCapacityBean.getBrightness();
            // Stored levels are 1-based; e.g. 4 becomes index 3, which the wheel shows as 4. A
            // stored value of 0 or less leaves both indexes at 0.
            if (brightness > 0) {
                brightness--;
                currentLeve = brightness;
                beforeLeve = brightness;
            }
            if (mCapacityBean.getSymbol() == 3) {
                page_title.setText("亮度");
            }
            // 符号（0：无，1：>，2：<）
            if (condition != null) {
                // This is the 0-based number, but the refresh posted below replaces it with
                // currentLeve + 1.
                brightness_value.setText(brightness + "");
                // Sign 1 (>) checks rd2 and sign 2 (<) checks rd1; with sign 0 neither the wheel
                // nor the radio group is set here.
                if (sign != 0) {// 0为无
                    brightness_rank.setCurrentItem(currentLeve);
                    if (sign == 1) {
                        radioGroup.check(R.id.task_bright_rd2);
                    } else if (sign == 2) {
                        radioGroup.check(R.id.task_bright_rd1);
                    }
                }
            } else {
                // No condition yet: defaults to > and the first wheel item, level 1.
                radioGroup.check(R.id.task_bright_rd2);
                brightness_value.setText(0 + "");
                brightness_rank.setCurrentItem(0);
            }
            handler.sendEmptyMessage(CURRCT_BRIGHTNESS_MSG);// 刷新显示
        }
    }

    /**
     * 设置亮度滚轮
     */
    private void setWheelView() {
        // Six items, 1 to 6, at wheel indexes 0 to 5; cyclic, so scrolling past 6 wraps round to
        // 1.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1, 6, null);
        numericWheelAdapter1.setTextColor(getResources().getColor(R.color.timer_edit_color));
        numericWheelAdapter1.setTextSize(25);
        brightness_rank.setCyclic(true);
        brightness_rank.setViewAdapter(numericWheelAdapter1);
        // Adds a change listener that only logs, alongside wheelListener.
        addChangingListener(brightness_rank, "brightness");
        // 滚轮的监听
        brightness_rank.addChangingListener(wheelListener);
        brightness_rank.addClickingListener(click);
        brightness_rank.addScrollingListener(scrollListener);
    }

    private static final int CURRCT_BRIGHTNESS_MSG = 0x000a;

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == CURRCT_BRIGHTNESS_MSG) {
                // rd1 means <; any other state, including no button checked, shows >. The level
                // shown is currentLeve + 1, e.g. index 2 shows 3.
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                if (R.id.task_bright_rd1 == checkedRadioButtonId) {
                    condition_set.setText("<");
                    brightness_condition.setText("<");
                } else {
                    condition_set.setText(">");
                    brightness_condition.setText(">");
                }
                brightness_value.setText((currentLeve + 1) + "");
            }
        }
    };

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Logger.debug("-----------addChangingListener-----------oldValue == " + oldValue + "newValue == " + newValue);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The labels are set at once here, then again by the posted refresh, which also redraws
        // the level.
        if (checkedId == R.id.task_bright_rd1) {// <
            condition_set.setText("<");
            brightness_condition.setText("<");
        } else if (checkedId == R.id.task_bright_rd2) {// >
            brightness_condition.setText(">");
            condition_set.setText(">");
        }
        // 刷新显示
        handler.sendEmptyMessage(CURRCT_BRIGHTNESS_MSG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_save:
            // Saves currentLeve, the last settled wheel item, whether or not confirm was pressed:
            // rd1 gives text such as "< 3 级" with sign 2, otherwise "> 3 级" with sign 1, and
            // brightness 3 for index 2.
            if (mCapacityBean != null) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.task_bright_rd1) {
                    mCapacityBean.setCondition("< " + (currentLeve + 1) + " 级");
                    mCapacityBean.setSign(2);// （1：>，2：< 0为无）
                } else {
                    mCapacityBean.setCondition("> " + (currentLeve + 1) + " 级");
                    mCapacityBean.setSign(1);
                }
                mCapacityBean.setBrightness(currentLeve + 1);
            }
            // Reuses the starting intent, so the result also carries its original extras; with no
            // bean, null is returned under Brightness.
            Intent intent = getIntent();
            intent.putExtra("Brightness", mCapacityBean);
            intent.putExtra("index", index);
            setResult(110, intent);
            finish();
            break;
        case R.id.actionbar_back:
            // Back finishes without calling setResult.
            finish();
            break;
        case R.id.start_layout:
            wheel_choose_layout.setVisibility(View.VISIBLE);
            break;
        case R.id.cancel_set:
            // Cancel restores the last confirmed level and moves the wheel back, but leaves the
            // picker panel open.
            currentLeve = beforeLeve;
            handler.sendEmptyMessage(CURRCT_BRIGHTNESS_MSG);
            brightness_rank.setCurrentItem(currentLeve);
            break;
        case R.id.confirm_set:
            // Confirm makes the current level the one that cancel returns to, and hides the
            // picker.
            beforeLeve = currentLeve;
            wheel_choose_layout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Paired with the page end and pause calls in onPause.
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

/*
 * Runs the control screen for the one outlet held in the shared MainActivity.mDeviceBean: it shows
 * the on/off state, sends toggle commands, and prints the next on and off times from stored timers
 * and a delay task. Device callbacks from DeviceListenerManager are filtered by device id and
 * passed on to a Handler, which changes status, stores timer and delay bytes in the shared bean,
 * and redraws. Schedule text is rebuilt only in setSwitchAction, which merges the earliest delay
 * action from getdeLayAction with the earliest timer action from getTimerAction. After onCreate,
 * the status field changes only when the Handler gets message 141 or 142; the toggle click itself
 * never changes it.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.view.WaveDrawable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.Logger;
import unnamed.RemoteManager;
import unnamed.TimerItem;
import unnamed.TimerStatus;
import unnamed.TimerBean;
import unnamed.ToolUtils;

public class OutLetControlAcitivity extends Activity implements View.OnClickListener, DeviceListener {
    /**
     * Created on the first call to showFucntionPopupWindow and reused after that; onClick reads it
     * in the two popup item cases, which are only reachable once it exists.
     */
    private PopupWindow popupWindow;
    private LinearLayout switch_timer = null;
    private LinearLayout switch_delay = null;
    private LinearLayout switch_power = null;
    private LinearLayout power_statistics = null;
    private RelativeLayout bgStatus;
    private ImageButton ibBack, ibFunction, ibStatus;
    private TextView text, timer_valid1, timer_valid2;
    /**
     * Stays -1 until onCreate copies the bean's value; setStatus and the toggle click act only on
     * 0 and 1.
     */
    private int status = -1;
    private ImageView imageWave;
    private WaveDrawable waveDrawable;
    /**
     * Built lazily the first time message 21 arrives, then reused for every later offline notice.
     */
    private SolmerixDialog offdialogBuilder = null;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * callbacks posted here run their view updates on that thread. Codes 21 and 22 come from
     * devReadOffLine and devReadOnline below; the other codes carry an Integer or a byte[] in obj,
     * as the casts show.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    // The online notice only acts if the offline dialog is up, so going online
                    // without a prior offline message shows nothing.
                    if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
                        offdialogBuilder.dismiss();
                        Toast.makeText(OutLetControlAcitivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 21:
                    if (offdialogBuilder == null) {
                        offdialogBuilder = ToolUtils.createOfflineDialog(OutLetControlAcitivity.this);
                    }
                    offdialogBuilder.show();
                    break;
                case 141:
                    // The new state replaces the field, and setStatus writes it back to the shared
                    // bean before redrawing. Timers and delay are then queried again so the
                    // schedule lines follow the new state.
                    status = (Integer) (msg.obj);
                    Logger.info("OutLetControlAcitivity DEV_SWITCH_STATUS_MSG ===" + status);
                    setStatus();
                    getSwitchTimerAndDelay();
                    break;
                case 140:
                    int v = (Integer) msg.obj;// 判断是否下发成功
                    Logger.info("OutLetControlAcitivity success=" + v);
                    // Any nonzero result shows the failure toast; status is not touched, so
                    // setStatus redraws the state that was already shown.
                    if (v != 0) {
                        Toast.makeText(OutLetControlAcitivity.this, "操作失败！！", Toast.LENGTH_SHORT).show();
                    }

                    setStatus();
                    break;
                case 142:
                    // Same as 141, plus a wave animation: when on, a grey wave runs from 0 to 1
                    // with linear timing; when off, a teal wave runs from 1 to 0 with linear
                    // alpha. Any other value redraws without animation.
                    status = (Integer) (msg.obj);
                    setStatus();
                    if (status == 1) {
                        waveDrawable.setWaveInterpolator(new LinearInterpolator());
                        waveDrawable.setColor(Color.parseColor("#A2A2A2"));
                        waveDrawable.startAnimation(0, 1);
                    } else if (status == 0) {
                        waveDrawable.setColor(Color.parseColor("#53D9C6"));
                        waveDrawable.setAlphaInterpolator(new LinearInterpolator());
                        waveDrawable.startAnimation(1, 0);
                    }
                    getSwitchTimerAndDelay();
                    break;
                case 143:
                    int result = (Integer) msg.obj;
                    // Only a zero result is logged; other values are ignored.
                    if (result == 0) {
                        Logger.debug("/*******OutLetControlAcitivity推送任务设置成功*******/  ");
                    }
                    break;
                case 170:
                    // The parsed list replaces the bean's timers, so the getTimerAction call
                    // inside setSwitchAction sees the new data straight away.
                    ArrayList<TimerBean> listTimer = ToolUtils.parseTimerItems((byte[]) msg.obj);
                    MainActivity.mDeviceBean.setTimers(listTimer);
                    setSwitchAction();
                    break;
                // Raw delay task data is stored unparsed before the schedule lines are redrawn.
                case 180:
                    byte[] delayData = (byte[]) msg.obj;
                    MainActivity.mDeviceBean.setDelayByte(delayData);
                    setSwitchAction();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet);
        status = MainActivity.mDeviceBean.getOutletSwitch();
        init();
        setStatus();
        setInitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        ibStatus.setEnabled(true);
        DeviceListenerManager.getInstance().addDeviceListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Registers for device callbacks, binds every view, sends all clicks to onClick, and attaches
     * the wave drawable that the toggle and message 142 animate.
     */
    private void init() {
        DeviceListenerManager.getInstance().addDeviceListener(this);

        ibBack = (ImageButton) findViewById(R.id.actionbar_back);
        ibFunction = (ImageButton) findViewById(R.id.actionbar_function);
        ibBack.setOnClickListener(this);
        ibFunction.setOnClickListener(this);
        TextView tv_devName = (TextView) findViewById(R.id.actionbar_devname);
        // The name appears in parentheses only when it is non-empty; otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(MainActivity.mDeviceBean.getDevName()))
            tv_devName.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");

        ibStatus = (ImageButton) findViewById(R.id.outlet_status);
        bgStatus = (RelativeLayout) findViewById(R.id.outlet_bg_status);
        imageWave = (ImageView) findViewById(R.id.outlet_wave);
        switch_timer = (LinearLayout) findViewById(R.id.switch_timer);
        switch_delay = (LinearLayout) findViewById(R.id.switch_delay);
        switch_power = (LinearLayout) findViewById(R.id.switch_power);
        power_statistics = (LinearLayout) findViewById(R.id.outlet_powerstatistics);
        text = (TextView) findViewById(R.id.outlet_text);
        timer_valid1 = (TextView) findViewById(R.id.outlet_timer_valid1);
        timer_valid2 = (TextView) findViewById(R.id.outlet_timer_valid2);

        ibStatus.setOnClickListener(this);
        switch_timer.setOnClickListener(this);
        switch_delay.setOnClickListener(this);
        switch_power.setOnClickListener(this);
        power_statistics.setOnClickListener(this);
        waveDrawable = new WaveDrawable(Color.parseColor("#8e44ad"), 500, 1000);
        imageWave.setBackgroundDrawable(waveDrawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.actionbar_function:
                if (null == popupWindow || !popupWindow.isShowing())
                    showFucntionPopupWindow(ibFunction);
                break;
            case R.id.outlet_status:
                // An offline device (devStatus -1) or one whose devValidate is not 1 is turned
                // away with a toast before any command is sent.
                if (MainActivity.mDeviceBean.getDevStatus() == -1) {
                    Toast.makeText(this, "设备离线，请检查网络或设备连接!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MainActivity.mDeviceBean.getDevValidate() != 1) {
                    Toast.makeText(this, "设备未授权，请先登录验证!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.info("==控制插座===DevStatus===" + MainActivity.mDeviceBean.getDevStatus());
                // A running wave is stopped before the command goes out; if the drawable is
                // missing, a new one is attached so that message 142 has something to animate.
                if (waveDrawable != null)
                    waveDrawable.stopAnimation();
                else {
                    waveDrawable = new WaveDrawable(Color.parseColor("#8e44ad"), 500, 1000);
                    imageWave.setBackgroundDrawable(waveDrawable);
                }

                // Sends the opposite of the current state without changing status here. If status
                // is neither 0 nor 1, for example still -1, nothing is sent.
                if (status == 1) {
                    RemoteManager.setOutlet(this, 0, MainActivity.mDeviceBean);
                } else if (status == 0) {
                    RemoteManager.setOutlet(this, 1, MainActivity.mDeviceBean);
                }
                break;
            // Both popup items dismiss the popup before opening their screen, so it does not stay
            // over the new activity.
            case R.id.popuwindow_layout1:
                popupWindow.dismiss();
                startActivity(new Intent(OutLetControlAcitivity.this, SwitchBootSetActivity.class));
                break;
            case R.id.switch_timer:
                // All four detail screens use request code 300, which onActivityResult matches to
                // decide whether this screen closes too.
                startActivityForResult(new Intent(OutLetControlAcitivity.this, SwitchTimerActivity.class), 300);
                break;
            case R.id.switch_delay:
                startActivityForResult(new Intent(OutLetControlAcitivity.this, SwitchDelayActivity.class), 300);
                break;
            case R.id.switch_power:
                 startActivityForResult(new Intent(OutLetControlAcitivity.this, ActualPowerActivity.class),300);

                break;
            case R.id.outlet_powerstatistics:
                startActivityForResult(new Intent(OutLetControlAcitivity.this, PowerRecordActivity.class), 300);
                break;
            case R.id.popuwindow_layout2:
                popupWindow.dismiss();
                startActivity(new Intent(OutLetControlAcitivity.this, PowerWarnActivity.class));
                break;
        }
    }

    private void setStatus() {
        // The bean is written first so other screens reading it see the same value. Values other
        // than 0 and 1 are stored but leave the icon, background and text unchanged, while the
        // schedule lines are rebuilt on every call.
        MainActivity.mDeviceBean.setOutletSwitch(status);
        if (status == 1) {
            ibStatus.setImageResource(R.drawable.outlet_on);
            bgStatus.setBackgroundResource(R.drawable.bg_status_on);
            text.setText("开启" + "/" + "ON");

        } else if (status == 0) {
            ibStatus.setImageResource(R.drawable.outlet_off);
            bgStatus.setBackgroundResource(R.drawable.bg_status_off);
            text.setText("关闭" + "/" + "OFF");
        }
        setSwitchAction();
    }

    public void setInitData() {
        // Only sends queries; the replies arrive later through the listener callbacks and the
        // handler, so nothing on screen changes here.
        getSwitchStus();
        getSwitchTimerAndDelay();
    }

    private void getSwitchStus() {
        // Builds a packet with code 9 and no payload and sends it to the bean's device, passing
        // this activity as context.
        byte[] packet = ToolUtils.buildPacket(9, null);
        ToolUtils.sendToDevice(packet, MainActivity.mDeviceBean, this);
    }

    private void getSwitchTimerAndDelay() {
        // Two separate packets, codes 21 and 25, both with no payload, go out one after the other
        // to the same device.
        byte[] packet = ToolUtils.buildPacket(21, null);
        ToolUtils.sendToDevice(packet, MainActivity.mDeviceBean, this);
        byte[] packet1 = ToolUtils.buildPacket(25, null);
        ToolUtils.sendToDevice(packet1, MainActivity.mDeviceBean, this);
    }

    public void showFucntionPopupWindow(View parent) {
        // A new content view is inflated on each show while the window object is kept. The empty
        // BitmapDrawable background, outside touch and focus together let a tap outside close it.
        // It drops below the anchor, shifted 10 px left, and the item listeners are attached to
        // the newly inflated content.
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        LinearLayout pView = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_popu_function, null);
        if (popupWindow == null)
            popupWindow = new PopupWindow(parent);

        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(pView);// 设置要显示的view
        popupWindow.showAsDropDown(parent, -10, 0);

        LinearLayout layout1 = (LinearLayout) pView.findViewById(R.id.popuwindow_layout1);
        LinearLayout layout2 = (LinearLayout) pView.findViewById(R.id.popuwindow_layout2);
        ImageView image1 = (ImageView) pView.findViewById(R.id.popuwindow_img1);
        ImageView image2 = (ImageView) pView.findViewById(R.id.popuwindow_img2);
        TextView tv1 = (TextView) pView.findViewById(R.id.popuwindow_text1);
        TextView tv2 = (TextView) pView.findViewById(R.id.popuwindow_text2);

        image1.setImageResource(R.drawable.main_function_set);
        tv1.setText("开机设置");
        image2.setImageResource(R.drawable.outlet_function_autocut);
        tv2.setText("自动断电");

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a detail screen opened with code 300 returns RESULT_OK or 100, this screen passes
        // the same code up to its caller and closes; any other result keeps it open.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 300 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    /**
     * Byte 0 is a mode and the delay in seconds is read from offset 1. The result is null when
     * there is no data or the mode is 2; mode 1 fills only the on time and mode 0 only the off
     * time, while any other mode gives an empty TimerStatus. Example: mode 0 with delay 600 gives
     * an off time of now + 600,000 ms, ten minutes ahead. The time counts from this call, not from
     * when the bytes arrived.
     */
    private TimerStatus getdeLayAction() {
        TimerStatus switchSchedule = new TimerStatus();
        byte[] delayData = MainActivity.mDeviceBean.getDelayByte();
        if (delayData == null || delayData.length == 0) {
            return null;
        }
        int off_on = ByteUtils.bytesToInt(ByteUtils.copyRange(
                delayData, 0, 1));//开关
        int delayTime = ByteUtils.bytesToInt(ByteUtils.copyRange(
                delayData, 1, 4));// 延时时间
        long current = System.currentTimeMillis();
        if (off_on == 2) {
            switchSchedule = null;
        } else {
            long offTime = current + delayTime * 1000;
            if (off_on == 1) { // 定时继电器开启 offTime标记为开启时间
                switchSchedule.setDelayOnTime(offTime);
                switchSchedule.setDelayOffTime(0);
            } else if (off_on == 0) { // 定时继电器关闭  offTime标记为关闭时间
                switchSchedule.setDelayOnTime(0);
                switchSchedule.setDelayOffTime(offTime);
            }
        }
        return switchSchedule;
    }

    /**
     * Returns null when the bean has no timer list or no timer of type 1. Otherwise each type-1
     * timer becomes a TimerItem with absolute on/off times, and getTimerLastTime reduces the list
     * to the earliest of each. weekCurrent runs from 0 for Sunday to 6 for Saturday, the form
     * compareDate expects.
     */
    private TimerStatus getTimerAction() {
        ArrayList<TimerBean> listTimer = MainActivity.mDeviceBean.getTimers();
        ArrayList<TimerBean> listTimerNew = new ArrayList<TimerBean>();
        ArrayList<TimerItem> listTimerItem = new ArrayList<TimerItem>();
        if (listTimer == null) {
            return null;
        }
        for (int j = 0; j < listTimer.size(); j++) {
            TimerBean timerBean = listTimer.get(j);
            if (timerBean.getType() == 1) {
                listTimerNew.add(timerBean);            //封装开启的定时
            }
        }
        if (listTimerNew.size() == 0) {
            return null;
        }
        int weekCurrent = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; //获取今天是本星期的第几天
        Logger.info("weekDay===" + weekCurrent);
        for (int i = 0; i < listTimerNew.size(); i++) {
            TimerBean timerBean = listTimerNew.get(i);
            int repeatData = timerBean.getRepeats();
            // The checked repeat bits are added up; a sum of zero means no repeat day is chosen,
            // so the timer is treated as a one-off for today.
            int[] bitArray = ByteUtils.toBitArray(repeatData);
            int sum = 0;
            for (int k = 0; k < bitArray.length; k++) {
                sum += bitArray[k];
            }
            if (sum == 0) {      //没有重复频率选中   则定时任务默认当天执行，
                // A one-off time that has already passed today moves one day ahead.
                compareCurrent(timerBean, listTimerItem, 1);
            } else {
                // compareDate returns -1 when no checked bit matches, and in that case this timer
                // adds no slot.
                int daySum = compareDate(weekCurrent, bitArray);
                // Example: on a Wednesday with only Wednesday checked, compareDate(4, bits) finds
                // bit 4 in its second loop and returns 6; adding 1 gives 7, so a time that has
                // passed moves exactly one week ahead.
                if (daySum == 0) {
                    // Today is a repeat day, so a time already passed moves to the next repeat day.
                    compareCurrent(timerBean, listTimerItem, compareDate((weekCurrent + 1) % 7, bitArray) + 1);
                } else if (daySum > 0) {
                    // Today is not a repeat day, so both times go on the nearest repeat day,
                    // daySum days ahead, with no clock comparison.
                    nextDay(timerBean, listTimerItem, 1, daySum);
                }
            }
        }
        return getTimerLastTime(listTimerItem);
    }

    /**
     * Returns how many days ahead the nearest checked repeat day is, 0 meaning today, or -1 when
     * no checked bit matches. Today maps to bit index 7 - weekDay and later days to lower indexes,
     * then the search wraps to index 7 and works down. Example for Wednesday, weekDay 3: bits 4, 3,
     * 2 and 1 give 0, 1, 2 and 3 days, then bits 7, 6 and 5 give 4, 5 and 6 days. Index 0 is not a
     * day, and bitArray needs eight entries.
     */
    private int compareDate(int weekDay, int[] bitArray) {
        int daySum = 0;
        for (int a = 7 - weekDay; a > 0; a--) {
            daySum = 7 - weekDay - a;
            if (bitArray[a] == 1)
                return daySum;
        }
        for (int b = 7; b > 7 - weekDay; b--) {
            daySum = 14 - weekDay - b;
            if (bitArray[b] == 1)
                return daySum;
        }
        return -1;
    }

    /**
     * Acts only when day is 1, the only value passed in this class. Midnight is found by
     * subtracting the hours, minutes and seconds already gone today from now, then daySum days are
     * added. Example: at 09:20:00 with daySum 2 and a start of 07:30, the on time is that midnight
     * + 27,000,000 ms.
     */
    private void nextDay(TimerBean timerBean, ArrayList<TimerItem> listTimer, int day, int daySum) {
        TimerItem timeSlot = new TimerItem();
        long onTime = 0;
        long offTime = 0;
        if (day == 1) {
            // The hour products stay within int range (23 × 3,600,000 is below the int limit), and
            // because oneDay is a long, multiplying it by daySum is done in long.
            long oneDay = 24 * 60 * 60 * 1000;//24小时的毫秒数
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);  //系统当前小时
            int min = Calendar.getInstance().get(Calendar.MINUTE);       //系统当前分钟
            int sec = Calendar.getInstance().get(Calendar.SECOND);       //系统当前秒
            long countMs = hour * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000;  //当前时间的毫秒数
            long currMs = System.currentTimeMillis() - countMs + oneDay * daySum;  //当前午夜时间毫秒数
            // Only a side whose switch flag is 1 gets a time; the other side keeps whatever
            // TimerItem starts with.
            if (timerBean.getEndSwitch() == 1) {
                offTime = currMs + timerBean.getEndHour() * 60 * 60 * 1000 + timerBean.getEndMinute() * 60 * 1000; //关定时任务时间
                timeSlot.setOffTime(offTime);
            }
            if (timerBean.getStartSwitch() == 1) {
                onTime = currMs + timerBean.getStartHour() * 60 * 60 * 1000 + timerBean.getStartMinute() * 60 * 1000;       //开定时任务时间
                timeSlot.setOnTime(onTime);
            }

            // A slot is kept only when at least one side got a non-zero time.
            if (onTime != 0 || offTime != 0) {
                listTimer.add(timeSlot);
            }
        }
    }

    /**
     * Builds one slot for a timer that falls today. An on or off time at or before the current
     * minute is pushed daysToNext days ahead (1, or the gap to the next repeat day). Seconds are not
     * compared, so a timer set for the current minute counts as passed.
     */
    private void compareCurrent(TimerBean timerBean, ArrayList<TimerItem> listTimer, int daysToNext) {
        TimerItem timeSlot = new TimerItem();
        long onTime = 0;
        long offTime = 0;
        long oneDay = 24 * 60 * 60 * 1000;//24小时的毫秒数
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        int sec = Calendar.getInstance().get(Calendar.SECOND);       //系统当前秒
        long countMs = hour * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000;  //当前时间的毫秒数
        long currMs = System.currentTimeMillis();
        // Today's midnight, taken as now minus the hours, minutes and seconds shown on the clock.
        long currTime = currMs - countMs;  //系统当前时间减去当前时间毫秒数就是当前午夜时间毫秒数
        onTime = currTime + timerBean.getStartHour() * 60 * 60 * 1000 + timerBean.getStartMinute() * 60 * 1000;
        offTime = currTime + timerBean.getEndHour() * 60 * 60 * 1000 + timerBean.getEndMinute() * 60 * 1000;
        //开启任务时间
        if (timerBean.getStartSwitch() == 1) {
            // Example: at 14:30 with a start of 14:45, the hours are equal and 30 < 45, so the
            // time stays today; a start of 14:30 falls to else and moves daysToNext days ahead.
            if (hour < timerBean.getStartHour()) {
                timeSlot.setOnTime(onTime);
            } else if (hour == timerBean.getStartHour() && min < timerBean.getStartMinute()) {
                timeSlot.setOnTime(onTime);
            } else {
                timeSlot.setOnTime(onTime + oneDay * daysToNext);
            }
        }
        //关闭定时任务时间
        if (timerBean.getEndSwitch() == 1) {
            if (hour < timerBean.getEndHour()) {
                timeSlot.setOffTime(offTime);
            } else if (hour == timerBean.getEndHour() && min < timerBean.getEndMinute()) {
                timeSlot.setOffTime(offTime);
            } else {
                timeSlot.setOffTime(offTime + oneDay * daysToNext);
            }
        }
        if (onTime != 0 || offTime != 0) {
            listTimer.add(timeSlot);
        }
    }

    /**
     * Finds the earliest non-zero off time and the earliest non-zero on time across all items,
     * each on its own, so the two can come from different timers; null items are skipped. Example:
     * off times 0, 9000 and 5000 give 5000. An empty list yields a TimerStatus with both times 0,
     * which setSwitchAction shows as not set.
     */
    private TimerStatus getTimerLastTime(ArrayList<TimerItem> listTimerItem) {
        TimerStatus switchSchedule = new TimerStatus();
        long minOffTime = 0;
        long minOnTime = 0;
        for (int l = 0; l < listTimerItem.size(); l++) {
            TimerItem timeSlot = listTimerItem.get(l);
            if (timeSlot == null)
                continue;
            long offTime = timeSlot.getOffTime();
            long onTime = timeSlot.getOnTime();
            if (offTime != 0) {
                // The first index takes its value directly; later indexes take it when nothing is
                // stored yet (0) or when it is smaller.
                if (l == 0) {
                    minOffTime = offTime;
                } else {
                    if (l != 0) {
                        if (minOffTime == 0)
                            minOffTime = offTime;
                        else if (offTime < minOffTime) {
                            minOffTime = offTime;
                        }
                    }
                }
            }
            if (onTime != 0) {
                if (l == 0)
                    minOnTime = onTime;
                else {
                    if (l != 0) {
                        if (minOnTime == 0)
                            minOnTime = onTime;
                        else if (onTime < minOnTime) {
                            minOnTime = onTime;
                        }
                    }
                }
            }
        }
        switchSchedule.setTimerOffTime(minOffTime);
        switchSchedule.setTimerOnTime(minOnTime);
        return switchSchedule;
    }


    /**
     * For each direction it shows the earlier of the delay time and the timer time, with 0 meaning
     * none; timer_valid1 carries the on line and timer_valid2 the off line. On a tie the delay
     * time wins. Example: a delay off at 10:00 and a timer off at 09:30 give 09:30 followed by the
     * closing text.
     */
    private void setSwitchAction() {
        TimerStatus switchDelay = getdeLayAction();
        TimerStatus switchTimer = getTimerAction();
        if (switchDelay != null && switchTimer != null) {
            long offDelayTime = switchDelay.getDelayOffTime();
            long onDelayTime = switchDelay.getDelayOnTime();
            long offTimerTime = switchTimer.getTimerOffTime();
            long onTimerTime = switchTimer.getTimerOnTime();
            if (offDelayTime == 0 && offTimerTime == 0) {
                timer_valid2.setText("未设置定时(关)/延时(关)任务");
            } else if (offDelayTime == 0 && offTimerTime != 0) {
                timer_valid2.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(offTimerTime)) + "将关闭");
            } else if (offDelayTime != 0 && offTimerTime == 0) {
                timer_valid2.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(offDelayTime)) + "将关闭");
            } else if (offDelayTime != 0 && offTimerTime != 0) {
                if (offDelayTime <= offTimerTime) {
                    timer_valid2.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(offDelayTime)) + "将关闭");
                } else {
                    timer_valid2.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(offTimerTime)) + "将关闭");
                }
            }
            if (onDelayTime == 0 && onTimerTime == 0) {
                timer_valid1.setText("未设置定时(开)/延时(开)任务");
            } else if (onDelayTime == 0 && onTimerTime != 0) {
                timer_valid1.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(onTimerTime)) + "将开启");
            } else if (onDelayTime != 0 && onTimerTime == 0) {
                timer_valid1.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(onDelayTime)) + "将开启");
            } else if (onDelayTime != 0 && onTimerTime != 0) {
                if (onDelayTime <= onTimerTime) {
                    timer_valid1.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(onDelayTime)) + "将开启");
                } else {
                    timer_valid1.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(onTimerTime)) + "将开启");
                }
            }
        } else if (switchDelay == null && switchTimer != null) {
            long offTimerTime = switchTimer.getTimerOffTime();
            long onTimerTime = switchTimer.getTimerOnTime();
            if (offTimerTime == 0) {
                timer_valid2.setText("未设置定时(关)/延时(关)任务");
            } else {
                timer_valid2.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(offTimerTime)) + "将关闭");
            }
            if (onTimerTime == 0) {
                timer_valid1.setText("未设置定时(开)/延时(开)任务");
            } else {
                timer_valid1.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(onTimerTime)) + "将开启");
            }
        } else if (switchDelay != null && switchTimer == null) {
            long offDelayTime = switchDelay.getDelayOffTime();
            long onDelayTime = switchDelay.getDelayOnTime();
            if (offDelayTime == 0) {
                timer_valid2.setText("未设置定时(关)/延时(关)任务");
            } else {
                timer_valid2.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(offDelayTime)) + "将关闭");
            }
            if (onDelayTime == 0) {
                timer_valid1.setText("未设置定时(开)/延时(开)任务");
            } else {
                timer_valid1.setText(ToolUtils.MONTH_DAY_TIME_SECONDS_FORMAT.format(new Date(onDelayTime)) + "将开启");
            }
        } else {
            timer_valid1.setText("未设置定时(开)/延时(开)任务");
            timer_valid2.setText("未设置定时(关)/延时(关)任务");
        }

    }

    @Override
    public void retReadDevInformation(String deviceId, DataChunk chunk) {
        if (deviceId.equals(MainActivity.mDeviceBean.getDevId())) {
            ToolUtils.handleDeviceResponse(deviceId, handler, this, chunk);
        }
    }

    @Override
    public void devReadOffLine(String deviceId) {
        if (deviceId.equals(MainActivity.mDeviceBean.getDevId())) {
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public void devReadOnline(String deviceId) {
        if (deviceId.equals(MainActivity.mDeviceBean.getDevId())) {
            handler.sendEmptyMessage(22);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

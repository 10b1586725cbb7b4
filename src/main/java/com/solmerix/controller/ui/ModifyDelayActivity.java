/*
 * Screen that sets a delayed switch action on the current device. Hour, minute and second wheels
 * give the delay and a toggle chooses ON or OFF; both start from the "status" and "time" extras.
 * Pressing start packs a status byte and a four-byte delay into a command-27 packet and sends it
 * through ToolUtils to MainActivity.mDeviceBean. A MODIFYDELAY result closes the screen on success
 * or shows a retry toast. Online and offline events for the device show or hide a lazily created
 * offline dialog through the handler.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.ToolUtils;

@SuppressWarnings("deprecation")
public class ModifyDelayActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, DeviceListener {

	// 显示离线提醒Dialog
	private static final int START_OFFLINE = 21;
	// 取消离线提醒Dialog
	private static final int END_OFFLINE = 22;
	// 设置延时任务的结果
	private static final int MODIFYDELAY = 181;

	private ImageButton ibBack;
	private TextView tvAction;// 描述延时动作
	private ToggleButton toggleSwitch;
	/**
	 * Delay fields. init seeds them from the "time" extra, both wheel listeners keep them in step
	 * with the wheels, and onClick adds them up.
	 */
	private int hour, min, sec;
	private WheelView hourView, minView, secView;
	private NumericWheelAdapter hourAdapter, minAdapter, secAdapter;
	private Button start;
	/**
	 * 1 shows ON and 0 shows OFF, while 2 means the opposite of the device's current outlet state.
	 * Toggle changes and onClick rewrite it to 0 or 1.
	 */
	private int status;
	private DeviceBean mDevice;
	private SolmerixDialog offdialogBuilder=null;

	private void init() {
		mDevice = MainActivity.mDeviceBean;
		DeviceListenerManager.getInstance().addDeviceListener(this);
		status = getIntent().getIntExtra("status", 0);
		// Splits the "time" extra: 3725 gives hour 1, min (3725-3600)/60 = 2 and sec 3725-3600-120
		// = 5. A missing extra gives 0:00:00.
		hour = getIntent().getIntExtra("time", 0) / 3600;
		min = (getIntent().getIntExtra("time", 0) - hour * 3600) / 60;
		sec = getIntent().getIntExtra("time", 0) - hour * 3600 - min * 60;
		ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		ibBack.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.actionbar_devname);
		tvAction = (TextView) findViewById(R.id.modifydelay_action);
		title.setText("(" + mDevice.getDevName() + ")");
		start = (Button) findViewById(R.id.modifydelay_start);
		start.setOnClickListener(this);
		toggleSwitch = (ToggleButton) findViewById(R.id.modifydelay_switch);
		// The toggle is set from the extra before its listener is attached, so this first
		// setChecked never reaches onCheckedChanged.
		setSwitchAction();
		toggleSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * 监听hour，min，sec的滚轮变化
	 */
	private OnWheelChangedListener chanListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// All three wheels are re-read on any change, so the fields always match the wheels
			// together.
			hour = hourView.getCurrentItem();
			min = minView.getCurrentItem();
			sec = secView.getCurrentItem();
		}
	};

	/** 监听滚轮滚动 */
	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			hour = hourView.getCurrentItem();
			min = minView.getCurrentItem();
			sec = secView.getCurrentItem();
		}
	};

	/**
	 * 初始化滚轮及其适配器和监听器
	 */
	private void initWheelView() {
		// 注册设备监听器
		DeviceListenerManager.getInstance().addDeviceListener(this);
		hourView = (WheelView) findViewById(R.id.modifydelay_hour);
		hourView.setVisibleItems(5);// 设置显示的数字个数
		hourView.setCyclic(true);// 是否可循环滑动
		minView = (WheelView) findViewById(R.id.modifydelay_min);
		minView.setVisibleItems(5);
		minView.setCyclic(true);
		secView = (WheelView) findViewById(R.id.modifydelay_sec);
		secView.setVisibleItems(5);
		secView.setCyclic(true);

		// 为每个不同滚轮添加适配器
		hourAdapter = new NumericWheelAdapter(ModifyDelayActivity.this, 0, 23,
				"%02d");
		hourAdapter.setItemHeight(23);
		hourAdapter.setTextColor(this.getResources().getColor(
				R.color.timer_edit_color));
		minAdapter = new NumericWheelAdapter(ModifyDelayActivity.this, 0, 59,
				"%02d");
		minAdapter.setTextColor(this.getResources().getColor(
				R.color.timer_edit_color));
		minAdapter.setItemHeight(23);
		secAdapter = new NumericWheelAdapter(ModifyDelayActivity.this, 0, 59,
				"%02d");
		secAdapter.setTextColor(this.getResources().getColor(
				R.color.timer_edit_color));
		secAdapter.setItemHeight(23);

		// Same ranges as the adapters above: 0-23 hours and 0-59 for minutes and seconds, which
		// caps the delay at 86399 seconds.
		hourView.setViewAdapter(hourAdapter);
		minView.setViewAdapter(minAdapter);
		secView.setViewAdapter(secAdapter);

		// The wheels are set before the listeners are added: chanListener reads all three wheels,
		// so setting the hour first would zero the minutes and seconds still to be set.
		hourView.setCurrentItem(hour);
		minView.setCurrentItem(min);
		secView.setCurrentItem(sec);

		// 添加监听器
		hourView.addScrollingListener(scrollListener);
		minView.addScrollingListener(scrollListener);
		secView.addScrollingListener(scrollListener);

		hourView.addChangingListener(chanListener);
		minView.addChangingListener(chanListener);
		secView.addChangingListener(chanListener);

	}

	/**
	 * For status 2, an outlet state of 1 shows OFF and 0 shows ON. Any other status or outlet
	 * value leaves the toggle and the text untouched.
	 */
	private void setSwitchAction() {
		if (status == 1) {
			toggleSwitch.setChecked(true);
			tvAction.setText("执行动作：\tON/开启");
		} else if (status == 0) {
			toggleSwitch.setChecked(false);
			tvAction.setText("执行动作：\tOFF/关闭");
		} else if (status == 2) {
			if (mDevice.getOutletSwitch() == 1) {
				toggleSwitch.setChecked(false);
				tvAction.setText("执行动作：\tOFF/关闭");
			} else if (mDevice.getOutletSwitch() == 0) {
				toggleSwitch.setChecked(true);
				tvAction.setText("执行动作：\tON/开启");
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			status = 1;
		} else {
			status = 0;
		}
		// setChecked with the state just reported does not fire this listener again, because
		// CompoundButton notifies only on a change, so there is no loop.
		setSwitchAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Closes directly without waiting for any device reply.
			ModifyDelayActivity.this.finish();
			break;
		case R.id.modifydelay_start:
			// Example: 0 h 1 min 30 s gives 90. All wheels at zero gives 0, which is refused
			// before anything is sent.
			int delaySeconds = hour * 3600 + min * 60 + sec;
			if (delaySeconds == 0) {
				Toast.makeText(this, "设置延时时间无效，请重试", Toast.LENGTH_SHORT).show();
				return;
			}

			// Status is read from the toggle again, so the byte sent always matches what is
			// displayed and is never 2.
			if (toggleSwitch.isChecked()) {
				status = 1;
			} else {
				status = 0;
			}

			// The payload is five bytes: one status byte followed by the delay in four bytes,
			// which buildPacket wraps with command 27.
			byte[] typeValue = ByteUtils.intToBytes(status, 1);
			byte[] delay = ByteUtils.intToBytes(delaySeconds, 4);
			byte[] data = ByteUtils.concat(typeValue, delay);
			byte[] sendbuf = ToolUtils.buildPacket(27, data);// 发送设备设置延时任务
			ToolUtils.sendToDevice(sendbuf, MainActivity.mDeviceBean, this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifydelay);
		init();
		initWheelView();
	}

	@Override
	public void devReadOnline(String devid) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(END_OFFLINE);
		}
	}

	@Override
	public void devReadOffLine(String devid) {
		if (devid.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(START_OFFLINE);
		}
	}

	@Override
	public void retReadDevInformation(String id, DataChunk chunk) {
		// Compares against the mDevice captured in init, while the online and offline callbacks
		// read MainActivity.mDeviceBean each time.
		if (id.equals(mDevice.getDevId())) {
			ToolUtils.handleDeviceResponse(id, handler, this, chunk);
		}
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case START_OFFLINE:
				if(offdialogBuilder==null){
					offdialogBuilder=ToolUtils.createOfflineDialog(ModifyDelayActivity.this);
				}
				offdialogBuilder.show();
				break;

			case END_OFFLINE:
				if(offdialogBuilder!=null&&offdialogBuilder.isShowing()){
					offdialogBuilder.dismiss();
					Toast.makeText(ModifyDelayActivity.this,
							"设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;

			case MODIFYDELAY:
				// msg.obj must be an Integer. 0 closes the screen; any other value keeps it open
				// with a toast so start can be pressed again.
				int result = (Integer) msg.obj;
				if (result == 0) {
					ModifyDelayActivity.this.finish();
					return;
				} else {
					Toast.makeText(ModifyDelayActivity.this, "设置延时任务失败，请重试", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking starts here, and onPause ends it in the reverse order.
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

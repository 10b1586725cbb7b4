/*
 * Shows the live power reading and a running clock for the device held in
 * MainActivity.mDeviceBean, and a long press on the settings button opens a dialog to send a power
 * calibration value. The activity registers itself as a DeviceListener; callbacks for any other
 * device id are ignored, and data for this device is passed with the handler to
 * ToolUtils.handleDeviceResponse. The handler turns readings in tenths into text, shows or clears
 * the offline dialog, and reacts to switch changes either by zeroing the display or by asking for
 * a new reading with sendCommand15. A self-rescheduling message 195 refreshes the clock every
 * second until back is pressed or the activity is destroyed.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Date;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.Logger;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

/**
 * 实时功率查询界面
 */
public class ActualPowerActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener, DeviceListener {
	private DeviceBean mDevice;
	/**
	 * 离线提示或功率误差校正对话框
	 */
	private SolmerixDialog dialog = null;
	/**
	 * 功率误差校正中手动输入校正值的文本输入框
	 */
	private EditText etPower;
	private ImageButton ibBack;
	private ImageButton ibSet;
	/**
	 * 功率数值显示
	 */
	private TextView tvPower;
	/**
	 * 当前时间显示
	 */
	private TextView tvTime;
	
	/**
	 * Must run after setContentView because it looks up views; it dereferences
	 * MainActivity.mDeviceBean straight away, so that must already be set.
	 */
	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		ibSet = (ImageButton) findViewById(R.id.actionbar_set);
		tvPower = (TextView) findViewById(R.id.actualpower_power);
		tvTime = (TextView) findViewById(R.id.actualpower_time);
		mDevice = MainActivity.mDeviceBean;
		((TextView) findViewById(R.id.actionbar_devname)).setText("("+mDevice.getDevName()+")");
		tvTime.setText(ToolUtils.FULL_DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis())));
		// Starts the clock loop; the first tick comes after one second, and each tick queues the
		// next.
		handler.sendEmptyMessageDelayed(195, 1000);
		ibBack.setOnClickListener(this);
		ibSet.setOnLongClickListener(this);
	}

	/**
	 * 功率误差校正
	 */
	private void powerCalibration() {
		// Checks run in order: empty, the literal "0", non-numeric, then the 2500 cap. For
		// example, "2600" is rejected with a toast, while "2500" is sent.
		String cali_power = etPower.getText().toString();
		if (TextUtils.isEmpty(cali_power)) {
			Toast.makeText(this, "输入不能为空！", Toast.LENGTH_SHORT).show();
		} else if (cali_power.equals("0")) {
			Toast.makeText(this, "校正值不能为0！", Toast.LENGTH_SHORT).show();
		} else if (!ToolUtils.isNumeric(cali_power)) {
			Toast.makeText(this, "校正值必须是正数！", Toast.LENGTH_SHORT).show();
		} else {
			if(Integer.valueOf(cali_power).intValue()>2500){
				Toast.makeText(this, "校正功率最大2500", Toast.LENGTH_SHORT).show();
			}else{
				int power = Integer.valueOf(cali_power);
				// The value is packed into two bytes and sent as packet 112; the 2500 cap keeps it
				// well inside that width.
				byte[] data = ByteUtils.intToBytes(power, 2);
				ToolUtils.sendToDevice(ToolUtils.buildPacket(112, data), MainActivity.mDeviceBean,
						ActualPowerActivity.this);
			}
		}
	}
	
	/**
	 * 显示功率校正提示输入界面
	 */
	private void showPowerCalibrationDialog() {
		dialog = SolmerixDialog.getInstance(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.withEffect(DialogEffect.SolmerixBottom)
			  .withDefault_width(ToolUtils.dpFromScreenWidth(this,0))
			  .withResource(R.layout.layout_dialog_power_calibaration)
			  .withPosition(Gravity.BOTTOM)
			  .withDuration(ActionConstants.defaultTimeout).show();
		// Replaced each time the dialog is shown, so powerCalibration always reads the latest
		// input box.
		etPower = (EditText) dialog.findViewById(R.id.power_calibaration_et);
		dialog.findViewById(R.id.power_calibaration_confirm).setOnClickListener(this);
		dialog.findViewById(R.id.power_calibaration_cancel).setOnClickListener(this);
	}

	@Override
	public void devReadOffLine(String devId) {
		// Events for other devices are dropped; only the device on this screen changes the UI.
		if(devId.equals(mDevice.getDevId())){
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String devId) {
		if(devId.equals(mDevice.getDevId())){
			handler.sendEmptyMessage(22);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 设备离线
			case 21:
				// Each offline message builds a new dialog into the shared field, replacing any
				// earlier reference.
				dialog = ToolUtils.createOfflineDialog(ActualPowerActivity.this);
				dialog.show();
				break;
			// 设备上线
			case 22:
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(ActualPowerActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				// Switch 0 shows zero without asking the device; 1 requests a fresh reading; any
				// other value leaves the display as it is.
				if (MainActivity.mDeviceBean.getOutletSwitch() == 0) {
					tvPower.setText("0");
				} else if (MainActivity.mDeviceBean.getOutletSwitch() == 1) {
					RemoteManager.sendCommand15(ActualPowerActivity.this,
							MainActivity.mDeviceBean);
				}
				break;
			// 断电同步
			case 142:
				// Message 142 carries the new switch state as an Integer, which is written back
				// into the shared device bean before the display reacts.
				int powerStatus = (Integer) msg.obj;
				MainActivity.mDeviceBean.setOutletSwitch(powerStatus);
				if (powerStatus == 1) {
					RemoteManager.sendCommand15(ActualPowerActivity.this,
							MainActivity.mDeviceBean);
				} else if (powerStatus == 0) {
					tvPower.setText("0");
				}
				break;
			// 实时查询功率
			case 190:
			case 191:
				Logger.debug("---ActualPowerActivity---"+(msg.what==191?"DEV_PUSH_POWER_MSG":"DEV_GET_POWER_MSG")+"==="+msg.arg1);
				String value = null;
				// Readings are in tenths: an arg1 of 1230 shows "123", while 1234 falls through to
				// the formatter and shows "123.4".
				if (msg.arg1 % 10 == 0) {
					value = String.valueOf(msg.arg1 / 10);
				} else {
					// The pattern keeps one decimal place and at least one integer digit, so an
					// arg1 of 5 shows "0.5".
					DecimalFormat decimalFmt = new DecimalFormat("##0.0");
					value = decimalFmt.format(msg.arg1 / 10.0f);
				}
				tvPower.setText(value);
				break;
			// 功率误差校正
			case 196:
				// Zero means success and anything else failure; the dialog is dismissed in both
				// cases.
				int status = (Integer) msg.obj;
				if(status==0){
					if(dialog!=null && dialog.isShowing())
						dialog.dismiss();
					Toast.makeText(ActualPowerActivity.this, "功率校正成功！", Toast.LENGTH_SHORT).show();
				}else{
					if(dialog!=null && dialog.isShowing())
						dialog.dismiss();
					Toast.makeText(ActualPowerActivity.this, "功率校正失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 193:
				if((Integer)msg.obj==0){
					Logger.info("/*******ActualPowerActivity推送任务设置成功*******/  ");
				}
				break;
			// 每秒刷新当前时间
			case 195:
				// Removing any pending tick before posting keeps exactly one clock message queued,
				// even if 195 arrives from elsewhere.
				handler.removeMessages(195);
				handler.sendEmptyMessageDelayed(195, 1000);
				tvTime.setText(ToolUtils.FULL_DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis())));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actualpower);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.power_calibaration_confirm:
			powerCalibration();
			break;
		case R.id.power_calibaration_cancel:
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the clock before leaving; onDestroy then clears every remaining message.
		handler.removeMessages(195);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onLongClick(View v) {
		showPowerCalibrationDialog();
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
		// Each resume refreshes the reading by the same switch rule as the online case.
		if (MainActivity.mDeviceBean.getOutletSwitch() == 0) {
			tvPower.setText("0");
		} else if (MainActivity.mDeviceBean.getOutletSwitch() == 1) {
			RemoteManager.sendCommand15(ActualPowerActivity.this,
					MainActivity.mDeviceBean);
		}
	}

	@Override
	public void retReadDevInformation(String devId, DataChunk data) {
		if(devId.equals(mDevice.getDevId())){
			ToolUtils.handleDeviceResponse(devId, handler,ActualPowerActivity.this, data);
		}
	}
}

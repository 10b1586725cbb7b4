/*
 * Shows one device's details and runs its remote settings: rename, password change, Wi-Fi setup,
 * software or firmware upgrade, restart, LED switch and delete. Click handlers open bottom dialogs
 * through the shared SolmerixDialog, check the input, and send command packets with
 * ToolUtils.sendToDevice. Replies come back through the DeviceListener callback, which passes them
 * to ToolUtils.handleDeviceResponse together with this activity's handler, and handleMessage then
 * acts on the message codes on the UI thread. The action field links the two halves: a dialog sets
 * it when it opens, and the reply handling reads it to decide what to report. A successful rename,
 * password change, restart or delete finishes with RESULT_OK and the action in the "action" extra.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.RemoteDao;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

/**
 * 设备设置
 */
public class DeviceSettingActivity extends Activity implements View.OnClickListener, DeviceListener {
	/**
	 * The handler is created while the activity is being constructed, so it is bound to the main
	 * thread's looper. Messages posted from listener callbacks are therefore handled on the UI
	 * thread. Only codes 21, 22 and 232 are sent from within this class. The other codes are acted
	 * on here once the handler has been passed to ToolUtils.handleDeviceResponse.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:// 设备离线，显示对话框
				// The offline dialog is stored in the shared dialogBuilder field, so case 22 can
				// dismiss it. If another dialog has replaced it since, case 22 dismisses that
				// dialog instead.
				dialogBuilder = ToolUtils.createOfflineDialog(DeviceSettingActivity.this);
				dialogBuilder.show();
				break;
			case 22:// 设备重新上线
				if (dialogBuilder != null && dialogBuilder.isShowing()) {
					dialogBuilder.dismiss();
					Toast.makeText(DeviceSettingActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;
			case 230:// 修改名称或密码的结果
				// 0 means success. Any other value falls into the failure toast for the current
				// action.
				int retValue = (Integer) msg.obj;
				if (retValue == 0) {// 操作成功
					Intent intent = getIntent();
					// modifyStr and pwd2 were saved when the user confirmed, so they still hold
					// what was sent. mDevice is the same object as MainActivity.mDeviceBean, so
					// the cached bean and the database row both get the new value.
					if (action == 1) {// 修改设备名称
						intent.putExtra("action", action);
						// 更新本地数据库
						MainActivity.mDeviceBean.setDevName(modifyStr);
						RemoteDao.getInstance(DeviceSettingActivity.this).updateDevice(MainActivity.mDeviceBean);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (action == 2) {// 修改设备密码
						intent.putExtra("action", action);
						// 更新本地数据库
						MainActivity.mDeviceBean.setDevPwd(pwd2);
						RemoteDao.getInstance(DeviceSettingActivity.this).updateDevice(MainActivity.mDeviceBean);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else {
					if (action == 1) {
						Toast.makeText(DeviceSettingActivity.this, "修改设备名称失败，请重试或检查设备连接！", Toast.LENGTH_SHORT).show();
						dialogBuilder.dismiss();
					} else if (action == 2) {
						Toast.makeText(DeviceSettingActivity.this, "修改设备密码失败，请重试或检查设备连接！", Toast.LENGTH_SHORT).show();
						dialogBuilder.dismiss();
					}
				}
				break;
			case 231: {// 升级通知
				// The guard drops upgrade notices that arrive after the user has moved to a
				// rename, restart or other action, because those set action to something other
				// than 3 or 4.
				if (action == 3 || action == 4) {
					int updateType = msg.arg1;
					int updateValue = msg.arg2;
					// arg1 selects the kind of notice and arg2 carries its value: a status code,
					// the total size, the bytes sent so far, or a wait in seconds.
					if (updateType == 1) {// 回复状态查询
						if (updateValue == 7) {
							Toast.makeText(DeviceSettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(DeviceSettingActivity.this, "升级异常，错误码：" + updateValue, Toast.LENGTH_SHORT).show();
						}

					} else if (updateType == 2) {// 回复文件大小
						toTalSize = updateValue;
						currentSize = 0;
						creatProcessDialog();
						imActionimg.setImageResource(R.drawable.devsetting_dialog_download);
						// currentSize is widened to long before multiplying, so currentSize*100
						// cannot overflow for large files.
						tvProcess.setText("正在下载：" + (long) currentSize * 100 / toTalSize + "%");
					} else if (updateType == 3) {// 传输进度
						// Each progress notice calls creatProcessDialog again, which rebinds
						// tvProcess and imActionimg to the dialog's current views before they are
						// written.
						currentSize = updateValue;
						creatProcessDialog();
						imActionimg.setImageResource(R.drawable.devsetting_dialog_download);
						// Example: with toTalSize 40,000,000 and currentSize 30,000,000, the
						// product is 3,000,000,000, which only fits in a long, and the text reads
						// 75%.
						tvProcess.setText("正在下载：" + (long) currentSize * 100 / toTalSize + "%");

					} else if (updateType == 4) {// 升级等待时间（秒）
						// Example: a wait of 90 seconds gives a 90,000 ms timer that ticks once a
						// second and shows 89, 88, and so on. When it ends, the timer posts 232 to
						// show the closing dialog.
						cTimer = new CountDownTimer((long) updateValue * 1000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								// The same action check is repeated on every tick, so the
								// countdown stops redrawing if the user has since started another
								// action. The timer itself keeps running until onBackPressed or
								// onDestroy cancels it.
								if (action == 3 || action == 4) {
									creatProcessDialog();
									imActionimg.setImageResource(R.drawable.devsetting_dialog_wait);
									tvProcess.setText("正在升级，请稍等：" + millisUntilFinished / 1000 + "秒");
								}
							}
							@Override
							public void onFinish() {
								dialogBuilder.dismiss();
								handler.sendEmptyMessage(232);// 升级结束
							}
						};
						cTimer.start();
					}
				}

			}
				break;

			case 233:// 重启
				// 0 means the restart succeeded and the activity returns action 5 to its caller. 1
				// shows a failure toast. Any other value is ignored.
				int retRestart = (Integer) msg.obj;
				if (retRestart == 0) {
					Intent intent = getIntent();
					intent.putExtra("action", action);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else if (retRestart == 1) {
					Toast.makeText(DeviceSettingActivity.this, "设备重启失败！", Toast.LENGTH_SHORT).show();
				}
				break;

			case 232:// 升级结束
				if (action == 3 || action == 4) {
					// The closing dialog cannot be dismissed by tapping outside it. Its close
					// button goes through onClick, and that id is exempt from the online and
					// authorization check, so the user can leave even if the device is still
					// rebooting.
					dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
					dialogBuilder.setCanceledOnTouchOutside(false);
					dialogBuilder.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_devupdate_end).withDefault_height(140)
							.withDefault_width(220).withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.CENTER).show();
					Button btnClose = (Button) dialogBuilder.findViewById(R.id.devupdate_end_close);
					TextView tvTitle = (TextView) dialogBuilder.findViewById(R.id.devupdate_end_title);
					if (action == 3) {
						tvTitle.setText("设备软件升级");
					} else if (action == 4) {
						tvTitle.setText("设备固件升级");
					}
					btnClose.setOnClickListener(DeviceSettingActivity.this);
				}
				break;

			case 234:// 指示灯状态
				int value = (Integer) msg.obj;
				// The button label is the opposite of the current state. onClick for
				// devsetting_btn_led reads this label to choose which state to send, so the two
				// texts must stay exactly as written here.
				if (value == 1) {
					btnLed.setText("关闭指示灯");
					tvLed.setText("开启");
				} else {
					btnLed.setText("开启指示灯");
					tvLed.setText("关闭");
				}
				break;
			case 235:
				// Sends the LED query again, so a fresh 234 reply refreshes the row.
				getLedStatus();
				break;
			case 381:
				// Finishes the activity only when the reply value is 0. Any other value leaves the
				// screen open.
				if ((Integer) msg.obj == 0) {
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Holds the trimmed new name between the confirm click and the 230 reply, which writes it to
	 * the bean.
	 */
	private String modifyStr;
	private ImageButton ibBack, ibPwdShow;
	private RelativeLayout reStart, del;
	private TextView name;
	private int action = -1, toTalSize, currentSize;// action=1修改名称2修改密码3软件升级4固件升级5重启6删除
	private Button setWiFi, sUpdate, kUpdate, modifyName, modifyPwd, btnLed;
	/**
	 * One reference shared by every flow. Each dialog that opens overwrites it, so dismiss calls
	 * always act on the most recently shown dialog.
	 */
	private SolmerixDialog dialogBuilder;
	private EditText etModifyName, etWifi, etPwd, etModifyOldPwd, etModifyNewPwd;
	/**
	 * The old and new passwords are kept from the confirm click until the reply. pwd2 is written
	 * to the bean on success.
	 */
	private String pwd1, pwd2;
	private boolean isShowPwd = false;
	private TextView tvProcess, tvLed;
	private ImageView imActionimg;
	/**
	 * Set only by an upgrade-wait notice. It is cancelled on back and on destroy so that no tick
	 * touches the dialog after the user leaves.
	 */
	private CountDownTimer cTimer;
	/**
	 * The same object as MainActivity.mDeviceBean. It is assigned in onCreate before init runs,
	 * and init and the click handlers both depend on it.
	 */
	private DeviceBean mDevice;

	/**
	 * 设备升级
	 * 
	 * @param type
	 *            0=软件升级，1=固件升级
	 */
	private void devUpdate(int type) {
		// The sizes are reset before the request, so no progress from an earlier upgrade carries
		// over into the percentage.
		toTalSize = 0;
		currentSize = 0;
		// The upgrade type is sent as a one-byte payload with packet code 46. Progress then comes
		// back as 231 notices.
		byte[] temp = ByteUtils.intToBytes(type, 1);
		ToolUtils.sendToDevice(ToolUtils.buildPacket(46, temp), mDevice, this);
	}

	private void getLedStatus() {
		// The query carries no payload. The state comes back as message 234.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(126, null), mDevice, this);
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		// The activity is registered as a device listener before any command is sent, so replies
		// and online/offline changes for this device reach it.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		ibBack = (ImageButton) findViewById(R.id.actionbar_back);
		reStart = (RelativeLayout) findViewById(R.id.devsetting_restart);
		del = (RelativeLayout) findViewById(R.id.devsetting_del);
		modifyName = (Button) findViewById(R.id.devsetting_modifyname);
		modifyPwd = (Button) findViewById(R.id.devsetting_modifypwd);
		name = (TextView) findViewById(R.id.devsetting_tvname);
		name.setText(mDevice.getDevName());

		TextView id = (TextView) findViewById(R.id.devsetting_id);
		id.setText(mDevice.getDevId());
		TextView mac = (TextView) findViewById(R.id.devsetting_mac);
		// The row labelled MAC shows the device's Wi-Fi key. The row is hidden when that value is
		// empty.
		if (!TextUtils.isEmpty(mDevice.getWifiKey())) {
			mac.setText(mDevice.getWifiKey());
		} else {
			findViewById(R.id.devsetting_layout_mac).setVisibility(View.GONE);
		}
		TextView wifi = (TextView) findViewById(R.id.devsetting_wifi);
		TextView kernelVersion = (TextView) findViewById(R.id.devsetting_kernelversion);
		TextView softVersion = (TextView) findViewById(R.id.devsetting_softversion);
		TextView tvDevIp = (TextView) findViewById(R.id.devsetting_ip);
		TextView tvDevWlanIp = (TextView) findViewById(R.id.devsetting_wlanip);
		TextView tvPort = (TextView) findViewById(R.id.devsetting_port);
		TextView tvMcu = (TextView) findViewById(R.id.devsetting_mcuversion);

		setWiFi = (Button) findViewById(R.id.devsetting_setwifi);
		sUpdate = (Button) findViewById(R.id.devsetting_supdate);
		kUpdate = (Button) findViewById(R.id.devsetting_kupdate);
		btnLed = (Button) findViewById(R.id.devsetting_btn_led);
		btnLed.setOnClickListener(this);
		tvLed = (TextView) findViewById(R.id.devsetting_text_led);
		ibBack.setOnClickListener(this);
		setWiFi.setOnClickListener(this);
		sUpdate.setOnClickListener(this);
		kUpdate.setOnClickListener(this);
		reStart.setOnClickListener(this);
		del.setOnClickListener(this);
		modifyName.setOnClickListener(this);
		modifyPwd.setOnClickListener(this);
		// The detail rows are filled in only when the device is online (status not -1) and
		// validated. Otherwise every such row is hidden, leaving only the name, id, MAC and the
		// name, Wi-Fi, upgrade and delete controls.
		if (MainActivity.mDeviceBean.getDevStatus() != -1 && MainActivity.mDeviceBean.getDevValidate() == 1) {
			reStart.setVisibility(View.VISIBLE);
			findViewById(R.id.devsetting_layout_pwd).setVisibility(View.VISIBLE);
			// Wifi
			if (TextUtils.isEmpty(mDevice.getWifiSsid())) {
				wifi.setText("");
			} else {
				wifi.setText(mDevice.getWifiSsid());
			}
			// 内核版本
			if (mDevice.getKernelVersion() <= 0) {
				findViewById(R.id.devsetting_layout_kernel).setVisibility(View.GONE);
			} else if (mDevice.getKernelVersion() > 0 && mDevice.getKernelVersion() < 20000000) {
				kernelVersion.setText(String.valueOf("内测" + (mDevice.getKernelVersion() + 10000000)));
			} else {
				kernelVersion.setText(String.valueOf(mDevice.getKernelVersion()));
			}
			// 软件版本
			if (mDevice.getSoftVersion() <= 0) {
				findViewById(R.id.devsetting_layout_soft).setVisibility(View.GONE);
			} else if (mDevice.getSoftVersion() > 0 && mDevice.getSoftVersion() < 20000000) {
				softVersion.setText(String.valueOf("内测" + (mDevice.getSoftVersion() + 10000000)));
			} else {
				softVersion.setText(String.valueOf(mDevice.getSoftVersion()));
			}
			// 局域网IP
			if (TextUtils.isEmpty(mDevice.getIp2())) {
				findViewById(R.id.devsetting_layout_lanip).setVisibility(View.GONE);
			} else {
				tvDevIp.setText(mDevice.getIp2());
			}
			// 外网IP
			if (TextUtils.isEmpty(mDevice.getWlanIp())) {
				findViewById(R.id.devsetting_layout_wlanip).setVisibility(View.GONE);
			} else {
				tvDevWlanIp.setText(mDevice.getWlanIp());
			}
			// 端口
			if (mDevice.getVideoPort() <= 0) {
				findViewById(R.id.devsetting_layout_port).setVisibility(View.GONE);
			} else {
				tvPort.setText(String.valueOf(mDevice.getVideoPort()));
			}
			// MCU版本
			if (mDevice.getSignalLevel() <= 0) {
				findViewById(R.id.devsetting_layout_mcu).setVisibility(View.GONE);
			} else {

				// Each decimal digit of the value becomes one version part. For example, 123 is
				// shown as 1.2.3 and 7 as 7.
				char temp[] = (String.valueOf(mDevice.getSignalLevel())).toCharArray();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < temp.length; i++) {
					if (i == (temp.length - 1)) {
						sb.append(temp[i]);
					} else {
						sb.append(temp[i]);
						sb.append(".");
					}
				}
				tvMcu.setText(sb.toString());
			}

			findViewById(R.id.devsetting_layout_led).setVisibility(View.VISIBLE);
		} else {
			reStart.setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_pwd).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_wifi).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_soft).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_kernel).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_lanip).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_wlanip).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_port).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_mcu).setVisibility(View.GONE);
			findViewById(R.id.devsetting_layout_led).setVisibility(View.GONE);
		}

	}

	/**
	 * 判断是否继续执行 体验样机不进行任何操作
	 * 
	 * @return
	 */
	private boolean notExcute() {
		// Callers go ahead only when this returns false. For the demo device id it shows a toast
		// and returns true, which blocks the action.
		if (MainActivity.mDeviceBean.getDevId().equals("SOLMERIX-SOLMERIX-SOLMERIX-TEST0")) {
			Toast.makeText(this, "体验样机，不允许执行该操作!", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * 重启设备
	 */
	private void restartDev() {
		// Sends packet code 81 with no payload. The outcome arrives as message 233.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(81, null), mDevice, this);
	}

	/**
	 * 配置设备WiFi
	 * 
	 * @param ssid
	 * @param pwd
	 */
	private void setDevWifi(String ssid, String pwd) {
		byte op = 2;
		// The payload is operation byte 2, then the SSID and password laid out in the widths
		// passed here, 64 and 32. The whole is sent as packet code 7.
		byte[] temp = ByteUtils.concat3(ByteUtils.intToBytes(op, 1), ByteUtils.stringToBytes(ssid, 64), ByteUtils.stringToBytes(pwd, 32));
		ToolUtils.sendToDevice(ToolUtils.buildPacket(7, temp), mDevice, this);
	}

	/**
	 * 更改设备名称和密码
	 */
	private void modifyDev() {
		byte[] namePkt = null, pwd1Pkt = null, pwd2Pkt = null, finalPkt;
		try {
			if (action == 1) {
				// Round-tripping through getBytes and new String with UTF-8 gives back the same
				// text on Android, where the default charset is UTF-8. The checked exception from
				// this constructor is why the try block exists.
				namePkt = ByteUtils.stringToBytes(new String(modifyStr.getBytes(), "UTF-8"), 64);
				// A rename still sends all three fields, with both password fields left empty.
				pwd1Pkt = ByteUtils.stringToBytes("", 16);
				pwd2Pkt = ByteUtils.stringToBytes("", 16);
			} else if (action == 2) {
				// A password change resends the current name unchanged, so only the password
				// fields differ.
				namePkt = ByteUtils.stringToBytes(new String(mDevice.getDevName().getBytes(), "UTF-8"), 64);
				// Password fields are 16 bytes wide. The dialog enforces a minimum of 8 and a
				// maximum of 16.
				pwd1Pkt = ByteUtils.stringToBytes(pwd1, 16);
				pwd2Pkt = ByteUtils.stringToBytes(pwd2, 16);
			}
			// Both actions use packet code 3, and the reply comes back as message 230. Which
			// result branch runs depends only on the action field.
			finalPkt = ToolUtils.buildPacket(3, ByteUtils.concat3(namePkt, pwd1Pkt, pwd2Pkt));
			ToolUtils.sendToDevice(finalPkt, mDevice, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void devReadOffLine(String devId) {
		// Only offline and online events for the device on screen produce a message. Events for
		// other devices are ignored.
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String devId) {
		if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(22);
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the upgrade countdown so it cannot post 232 or redraw a dialog after the activity
		// closes.
		if (cTimer != null) {
			cTimer.cancel();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Every click except back, delete, the delete dialog buttons and the upgrade-end close
		// first requires the device to be online and validated. This includes the cancel buttons
		// of the other dialogs, so while offline those show the toast and leave their dialog open.
		if (v.getId() != R.id.devsetting_del
				&& v.getId() != R.id.actionbar_back
				&& v.getId() != R.id.deldev_confirm
				&& v.getId() != R.id.deldev_cancel && v.getId() != R.id.devupdate_end_close) {
			if (mDevice.getDevStatus() == -1) {
				Toast.makeText(DeviceSettingActivity.this, "设备离线，请检查网络或设备连接!", Toast.LENGTH_SHORT).show();
				return;
			} else if (mDevice.getDevValidate() != 1) {
				Toast.makeText(DeviceSettingActivity.this, "设备未授权，请先登录验证!", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.devsetting_modifyname:
			if (!notExcute()) {
				action = 1;
				// 显示dialog
				dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
				dialogBuilder.setCanceledOnTouchOutside(true);
				dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_modifyname).withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				Button mnDeConfirm = (Button) dialogBuilder.findViewById(R.id.modifyname_confirm);
				Button mnDeCancel = (Button) dialogBuilder.findViewById(R.id.modifyname_cancel);
				etModifyName = (EditText) dialogBuilder.findViewById(R.id.modifyname_et);
				// TextView applies its filters to setText. For a name longer than 8 characters, a
				// filter sized to that name is installed first so that setText shows it in full.
				// The 8-character filter installed afterwards then refuses new input until the
				// text is shorter than 8.
				if (mDevice.getDevName().length() > 8) {
					InputFilter[] filters = { new InputFilter.LengthFilter(mDevice.getDevName().length()) };
					etModifyName.setFilters(filters);
				}
				etModifyName.setText(mDevice.getDevName());
				etModifyName.setSelection(mDevice.getDevName().length());
				InputFilter[] filters = { new InputFilter.LengthFilter(8) };
				etModifyName.setFilters(filters);

				mnDeConfirm.setOnClickListener(this);
				mnDeCancel.setOnClickListener(this);
			}
			break;

		// 配置WiFi
		case R.id.devsetting_setwifi:
			if (!notExcute()) {
				dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
				dialogBuilder.setCanceledOnTouchOutside(true);
				dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_setwifi).withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				ibPwdShow = (ImageButton) dialogBuilder.findViewById(R.id.setwifi_pwd_unshow);
				etWifi = (EditText) dialogBuilder.findViewById(R.id.setwifi_et_wifi);
				etWifi.setText(mDevice.getWifiSsid());
				etPwd = (EditText) dialogBuilder.findViewById(R.id.setwifi_et_pwd);
				Button wfConfirm = (Button) dialogBuilder.findViewById(R.id.setwifi_confirm);
				Button wfCancel = (Button) dialogBuilder.findViewById(R.id.setwifi_cancel);
				ibPwdShow.setOnClickListener(this);
				wfConfirm.setOnClickListener(this);
				wfCancel.setOnClickListener(this);
			}
			break;
		// 升级软件
		case R.id.devsetting_supdate:
			// The solmerix161 id silently skips upgrades, with no toast.
			if (!MainActivity.mDeviceBean.getDevId().equals("solmerix161") && !notExcute()) {
				action = 3;
				dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
				dialogBuilder.setCanceledOnTouchOutside(true);
				dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_devupdate_soft_kernel).withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				TextView tvTop = (TextView) dialogBuilder.findViewById(R.id.devsoft_top);
				tvTop.setText("设备软件升级");
				TextView tvHint = (TextView) dialogBuilder.findViewById(R.id.devsoft_hint);
				tvHint.setText("是否升级设备[" + mDevice.getDevName() + "]");
				Button supConfirm = (Button) dialogBuilder.findViewById(R.id.update_confirm);
				Button supCancel = (Button) dialogBuilder.findViewById(R.id.update_cancel);
				supConfirm.setOnClickListener(this);
				supCancel.setOnClickListener(this);
			}

			break;
		// 固件升级
		case R.id.devsetting_kupdate:
			if (!MainActivity.mDeviceBean.getDevId().equals("solmerix161") && !notExcute()) {
				action = 4;
				dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
				dialogBuilder.setCanceledOnTouchOutside(true);
				dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_devupdate_soft_kernel).withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				TextView tvTop = (TextView) dialogBuilder.findViewById(R.id.devsoft_top);
				tvTop.setText("设备固件升级");
				TextView tvHint = (TextView) dialogBuilder.findViewById(R.id.devsoft_hint);
				tvHint.setText("是否升级设备[" + mDevice.getDevName() + "]");
				Button kupConfirm = (Button) dialogBuilder.findViewById(R.id.update_confirm);
				Button kupCancel = (Button) dialogBuilder.findViewById(R.id.update_cancel);
				kupConfirm.setOnClickListener(this);
				kupCancel.setOnClickListener(this);
			}

			break;
		// 指示灯开关
		case R.id.devsetting_btn_led:
			// The action is chosen by comparing the label that case 234 set. Before the first 234
			// reply, neither label matches and the click does nothing.
			if (btnLed.getText().equals("关闭指示灯")) {
				RemoteManager.setLedStatus(this, 0, mDevice);
			} else if (btnLed.getText().equals("开启指示灯")) {
				RemoteManager.setLedStatus(this, 1, mDevice);
			}
			break;
		// 修改密码
		case R.id.devsetting_modifypwd:
			if (!notExcute()) {
				action = 2;
				dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
				dialogBuilder.setCanceledOnTouchOutside(true);
				dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_devsetting_modifypwd).withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				LinearLayout layoutOldPwd = (LinearLayout) dialogBuilder.findViewById(R.id.modifypwd_layout_old);
				Button modifypwdCon = (Button) dialogBuilder.findViewById(R.id.modifypwd_confirm);
				Button modifypwdCan = (Button) dialogBuilder.findViewById(R.id.modifypwd_cancel);
				etModifyOldPwd = (EditText) dialogBuilder.findViewById(R.id.modifypwd_etold);
				etModifyNewPwd = (EditText) dialogBuilder.findViewById(R.id.modifypwd_etnew);
				etModifyNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// When the stored password is the default, the old-password field is filled in and
				// its row is hidden, so the user enters only the new password.
				if (mDevice.getDevPwd().equals("12345678")) {
					etModifyOldPwd.setText("12345678");
					layoutOldPwd.setVisibility(View.GONE);
				} else {
					etModifyOldPwd.setText("");
					layoutOldPwd.setVisibility(View.VISIBLE);
				}
				etModifyNewPwd.setText("");
				modifypwdCon.setOnClickListener(this);
				modifypwdCan.setOnClickListener(this);
			}
			break;
		// 重启设备
		case R.id.devsetting_restart:
			if (!notExcute()) {
				action = 5;
				dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
				dialogBuilder.setCanceledOnTouchOutside(true);
				dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_devsetting_restart).withDefault_height(240)
						.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
						.withPosition(Gravity.BOTTOM).show();
				TextView tvHint = (TextView) dialogBuilder.findViewById(R.id.devrestart_hint);
				tvHint.setText("是否重启设备[" + mDevice.getDevName() + "]");
				Button restartConfirm = (Button) dialogBuilder.findViewById(R.id.devrestart_confirm);
				Button restartCancel = (Button) dialogBuilder.findViewById(R.id.devrestart_cancel);
				restartConfirm.setOnClickListener(this);
				restartCancel.setOnClickListener(this);
			}
			break;
		// 删除设备
		case R.id.devsetting_del:
			action = 6;
			dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
			dialogBuilder.setCanceledOnTouchOutside(true);
			dialogBuilder.withEffect(DialogEffect.SolmerixBottom).withResource(R.layout.layout_dialog_devsetting_del).withDefault_height(240)
					.withDefault_width(ToolUtils.dpFromScreenWidth(DeviceSettingActivity.this, 0)).withDuration(ActionConstants.defaultTimeout)
					.withPosition(Gravity.BOTTOM).show();
			TextView tvHint = (TextView) dialogBuilder.findViewById(R.id.deldev_hint);
			tvHint.setText("是否确认删除设备[" + mDevice.getDevName() + "]");
			Button delDeConfirm = (Button) dialogBuilder.findViewById(R.id.deldev_confirm);
			Button delDeCancel = (Button) dialogBuilder.findViewById(R.id.deldev_cancel);
			delDeConfirm.setOnClickListener(this);
			delDeCancel.setOnClickListener(this);
			break;
		case R.id.deldev_confirm:
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
			Intent intent = getIntent();
			intent.putExtra("action", action);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.deldev_cancel:
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
			break;
		// 取消修改密码
		case R.id.modifypwd_cancel:
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
			break;
		// 确认修改密码
		case R.id.modifypwd_confirm:
			// Spaces are stripped from both entries before any check, so the length and comparison
			// rules below apply to the text without spaces.
			pwd1 = etModifyOldPwd.getText().toString().replace(" ", "");
			pwd2 = etModifyNewPwd.getText().toString().replace(" ", "");
			if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {

				// The checks run in this order: both passwords must have at least 8 characters,
				// the old one must match the stored password, the new one must differ from the
				// old, and the new one must be at most 16 bytes. The first check that fails shows
				// its toast and stops.
				if (pwd1.length() >= 8 && pwd2.length() >= 8) {
					// 判断输入原密码是否正确
					if (!pwd1.equals(mDevice.getDevPwd())) {
						Toast.makeText(DeviceSettingActivity.this, "原密码有误，请重试!", Toast.LENGTH_SHORT).show();
						return;
					}
					// 判断新密码与原密码是否相同
					if (pwd1.equals(pwd2)) {
						if ("12345678".equals(pwd1)) {
							Toast.makeText(DeviceSettingActivity.this, "设备初始密码已经是12345678，建议修改其他密码!", Toast.LENGTH_SHORT).show();
							return;

						}
						Toast.makeText(DeviceSettingActivity.this, "新密码不能与原密码相同，请重新输入!", Toast.LENGTH_SHORT).show();
						return;

					}

					// The limit counts bytes, not characters. For example, eight CJK characters
					// pass the 8-character minimum but take 24 UTF-8 bytes, so they are rejected.
					if (pwd2.getBytes().length > 16) {
						Toast.makeText(DeviceSettingActivity.this, "密码不能超过16位，请重新输入!", Toast.LENGTH_SHORT).show();
						return;
					}

					modifyDev();

				} else {
					Toast.makeText(DeviceSettingActivity.this, "密码不能少于8位，请重新输入!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DeviceSettingActivity.this, "密码不能为空，请重新输入!", Toast.LENGTH_SHORT).show();
			}

			break;
		// 取消重启
		case R.id.devrestart_cancel:
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
			break;
		// 确认重启
		case R.id.devrestart_confirm:
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
			// The dialog is closed before the command is sent, and the result is handled later in
			// case 233.
			restartDev();
			break;
		case R.id.devupdate_end_close:
			finish();
			break;
		// 取消升级对话框
		case R.id.update_cancel:
			dialogBuilder.dismiss();
			break;
		// 确认升级
		case R.id.update_confirm:
			// The upgrade type comes from the action the opening dialog set: 3 sends 0 and 4 sends
			// 1.
			dialogBuilder.dismiss();
			if (action == 3) {
				devUpdate(0);
			} else if (action == 4) {
				devUpdate(1);
			}
			break;
		// 取消修改设备名称
		case R.id.modifyname_cancel:
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
			break;
		// 确认修改设备名称
		case R.id.modifyname_confirm:
			modifyStr = etModifyName.getText().toString().replace(" ", "");
			// Spaces have already been removed, so a name typed as only spaces is empty by this
			// point and is rejected.
			if (!ToolUtils.isEmptyOrContainsSpace(modifyStr)) {
				modifyDev();
			} else {
				Toast.makeText(DeviceSettingActivity.this, "名称不能为空，请重新输入!", Toast.LENGTH_SHORT).show();
			}
			break;
		// WiFi密码明暗切换
		case R.id.setwifi_pwd_unshow:
			// The visibility toggle is held in isShowPwd, so the icon and the masking stay matched
			// across presses.
			isShowPwd = !isShowPwd;
			if (isShowPwd) {
				ibPwdShow.setImageResource(R.drawable.network_pwd_show);
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				ibPwdShow.setImageResource(R.drawable.network_pwd_unshow);
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Puts the cursor back at the end of the password after the display mode changes.
			Selection.setSelection(etPwd.getText(), etPwd.getText().length());
			etPwd.postInvalidate();
			break;
		case R.id.setwifi_cancel:
			dialogBuilder.dismiss();
			break;
		case R.id.setwifi_confirm:
			// The SSID is sent as typed, without trimming. Only emptiness is checked.
			String wifi = etWifi.getText().toString();
			if (TextUtils.isEmpty(wifi)) {
				Toast.makeText(DeviceSettingActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(etPwd.getText().toString())) {
				Toast.makeText(DeviceSettingActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The plug's password field is 32 bytes; a longer one would reach it cut short.
			if (etPwd.getText().toString().getBytes().length > 32) {
				Toast.makeText(DeviceSettingActivity.this, "密码不能超过32位，请重新输入!", Toast.LENGTH_SHORT).show();
				return;
			}
			setDevWifi(wifi, etPwd.getText().toString());

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicesetting);
		// mDevice must be set before init, because init reads it straight away.
		mDevice=MainActivity.mDeviceBean;
		init();
		// The LED query is sent at start-up, so the LED row text is filled in once the 234 reply
		// arrives.
		getLedStatus();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page timing begun in onResume, keyed by the simple class name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the page timing that onPause closes, using the same simple-class-name key.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelled here as well as in onBackPressed, because the activity can also be destroyed
		// through finish or by the system.
		if (cTimer != null) {
			cTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 升级进度对话框
	 */
	protected void creatProcessDialog() {
		// This replaces whatever dialog was shown before. The title reflects whether action 3 or 4
		// is running, and tvProcess and imActionimg are rebound so that callers can write progress
		// straight after the call.
		dialogBuilder = SolmerixDialog.getInstance(DeviceSettingActivity.this);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder.withEffect(DialogEffect.SolmerixCenter).withResource(R.layout.layout_dialog_devupdateprocess).withDefault_height(140)
				.withDefault_width(220).withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.CENTER).show();
		TextView tvTitle = (TextView) dialogBuilder.findViewById(R.id.devupdate_title);
		tvProcess = (TextView) dialogBuilder.findViewById(R.id.devupdate_process);
		imActionimg = (ImageView) dialogBuilder.findViewById(R.id.devupdate_actionimg);
		if (action == 3) {
			tvTitle.setText("设备软件升级");
		} else if (action == 4) {
			tvTitle.setText("设备固件升级");
		}
	}

	@Override
	public void retReadDevInformation(String devId, DataChunk datachunk) {
		// Replies for other device ids are dropped. The matching ones are passed on along with
		// this activity's handler.
		if (devId.equals(mDevice.getDevId())) {
			ToolUtils.handleDeviceResponse(devId, handler, DeviceSettingActivity.this, datachunk);
		}
	}
}

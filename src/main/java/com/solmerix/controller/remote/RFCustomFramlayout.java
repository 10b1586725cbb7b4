/*
 * Shows a grid of one remote's saved custom keys and, for each tapped key, either sends its stored
 * RF code to the current device or, if no code is stored, starts learning one. The constructor
 * inflates the layout and runs init, which registers this view as device listener and callback,
 * loads the keys from RemoteDao and wires the click handlers for the chosen actionType. Device
 * replies come in through retReadDevInformation, are mapped by handleDevData to messages 260, 261
 * and 263, and are handled on the internal handler, which saves learned codes and closes dialogs.
 * mCustomDialog and mDefinedBean are shared between the click handlers and that handler, so
 * replies are expected only after a key has been chosen. Plugin, online and offline events for the
 * current device are passed on to the caller's msgHandler.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.linktask.CapacityTranscribeActivity;
import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.ByteUtils;
import unnamed.Callback;
import unnamed.DataChunk;
import unnamed.DeviceEntry;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredButtonAdapter;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class RFCustomFramlayout extends FrameLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, Callback, DeviceListener {
	private Context context = null;
	private View view = null;
	private LayoutInflater inflater = null;
	private RemoteManager mDataOperate = null;
	private InfraredButtonAdapter mDefinedContralAdapter = null;
	private DeviceEntry mDefinedBean = null;
	private ArrayList<DeviceEntry> mDefinedBeans = new ArrayList<DeviceEntry>();
	private GridView defined_contral_gridview = null;
	private LinearLayout reminber_infor = null;

	private SolmerixDialog mCustomDialog = null;
	private Handler msgHandler = null;
	/**
	 * actionType 1 sends stored codes and reports back through msgHandler; 0 learns missing codes,
	 * shows the reminder bar and enables long click to relearn.
	 */
	private int layoutType;
	private int actionType;
	private int remoteID;

	public RFCustomFramlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RFCustomFramlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates the layout and calls init; the two XML constructors leave
	 * view and every field unset.
	 */
	public RFCustomFramlayout(Context context, int layoutType, int remoteID, Handler msgHandler, int actionType) {
		super(context);
		this.actionType = actionType;
		this.msgHandler = msgHandler;
		this.context = context;
		this.layoutType = layoutType;
		this.remoteID = remoteID;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.defined_contral_layout, null);
		init();
		addView(view);
	}

	public ArrayList<DeviceEntry> getmDefinedBeans() {
		return mDefinedBeans;
	}

	public void setmDefinedBeans(ArrayList<DeviceEntry> mDefinedBeans) {
		this.mDefinedBeans = mDefinedBeans;
	}

	/**
	 * Must run after context, remoteID and actionType are set, because the query and the listener
	 * setup below read them.
	 */
	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().setCallback(this);
		mDataOperate = RemoteManager.getInstance(context);
		reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
		defined_contral_gridview = (GridView) view.findViewById(R.id.defined_contral_gridview);
		defined_contral_gridview.setOnItemClickListener(this);
		// 查询该遥控器已保存的按键
		mDefinedBeans = RemoteDao.getInstance(context).queryDefined(remoteID, 1);
		// When queryDefined returns null, the adapter stays null and mDefinedBeans is null, so
		// both click handlers return at their guard.
		if (mDefinedBeans != null) {
			mDefinedContralAdapter = new InfraredButtonAdapter(mDefinedBeans, context);
			setmDefinedBeans(mDefinedBeans);
		}
		defined_contral_gridview.setAdapter(mDefinedContralAdapter);
		if (actionType == 1) {
			reminber_infor.setVisibility(View.GONE);
		} else {
			reminber_infor.setVisibility(View.VISIBLE);
			defined_contral_gridview.setOnItemLongClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mDefinedBeans directly, which works because the adapter was built from
		// this same list.
		if (mDefinedBeans == null || mDefinedBeans.size() == 0) {
			return;
		}
		mDefinedBean = mDefinedBeans.get(position);
		// The key is handled only when ToolUtils.containsCode6 accepts the current device's plugin
		// value; otherwise a toast asks the user to check the plugin connection.
		if (ToolUtils.containsCode6(MainActivity.mDeviceBean.getPlugin())) {
			getRfCode(mDefinedBean);
		} else {
			Toast.makeText(context, "没有获取到射频插件，请检查插件连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 261: // 射频发送回复
				int result = (Integer) msg.obj;
				// Each send reply restarts the timeout: a pending 20 is removed and reposted after
				// retryInterval, so the progress dialog closes retryInterval after the last reply.
				handler.removeMessages(20);
				handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
				if (result == 1) {
					Toast.makeText(context, "rf发送失败！！", Toast.LENGTH_SHORT).show();
				} else if (result == 0) {
					Logger.info("Solmerix", "--rf发送成功--");
				}
				break;
			case 20: // 发送超时
				// Inside CapacityTranscribeActivity the dialog closes only while getRemainSize is
				// above 0; in any other context it always closes.
				if (context instanceof CapacityTranscribeActivity) {
					int remainSize = ((CapacityTranscribeActivity) context).getRemainSize();
					if (remainSize > 0) {
						mCustomDialog.dismiss();
					}
				} else {
					mCustomDialog.dismiss();
				}
				break;
			case 262: // 删除结果
				// A positive delete count runs getRfCode again on the same key, which then finds
				// no stored code.
				long delete = (Long) msg.obj;
				if (delete > 0) {
					Logger.info("Solmerix", "删除成功！");
					getRfCode(mDefinedBean);
				} else {
					Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 263: // 射频学习取消回复
				int retValue = (Integer) msg.obj;
				mCustomDialog.dismiss();
				if (retValue == 0) {
					Logger.info("Solmerix", "取消成功！");
				} else {
					Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 260: // 射频学习回复
				byte[] data = (byte[]) msg.obj;
				// Byte 0 is the status; the two bytes after it, converted by ByteUtils.bytesToInt,
				// give the count that copyRange takes starting at offset 3.
				int type = ByteUtils.toUnsignedInt(data[0]);
				if (type == 0) {
					byte[] temp = ByteUtils.copyRange(data, 3, ByteUtils.bytesToInt(ByteUtils.copyRange(data, 1, 2)));
					InfraredCode infraredCode = new InfraredCode();
					// When the key has no ip nothing is saved and no toast is shown.
					if (mDefinedBean.getIp() != null) {
						try {
							// ISO-8859-1 maps each byte to one char from 0 to 255, so the raw
							// bytes survive the trip into the stored String.
							infraredCode.setCode(new String(temp, "ISO-8859-1"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						infraredCode.setDevId(MainActivity.mDeviceBean.getDevId());
						infraredCode.setRemoteId(remoteID);
						// The flag is the key's ip, the same value getRfCode and deleteCode use to
						// find this code.
						infraredCode.setFlag(mDefinedBean.getIp());
						Logger.verbose("/***********保存RF遥控code**********唯一表识符：/" + remoteID);
						long insert = RemoteDao.getInstance(context).insertCode(infraredCode);
						// Only a return of exactly 1 from insertCode counts as a successful save.
						if (insert == 1) {
							if (null != mCustomDialog && mCustomDialog.isShowing()) {
								mCustomDialog.dismiss();
							}
							// A remoteID of 0 also calls setEnabled(true) on the RemoteManager.
							if (remoteID == 0) {
								Logger.info("/*********setStudySu*********/");
								mDataOperate.setEnabled(true);
							}
							Toast.makeText(context, "射频学习成功！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT).show();
							if (null != mCustomDialog) {
								mCustomDialog.dismiss();
							}
						}
					}
				} else if (type == 1) {
					// Status 1 closes the dialog and reports failure; any other status is ignored.
					if (null != mCustomDialog) {
						mCustomDialog.dismiss();
					}
					Toast.makeText(context, "射频学习失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	// 取消射频学习
	private void cancelRFStudy() {
		// Packet type 89 goes out with no payload; the device's type 90 reply becomes message 263,
		// which closes the learning dialog.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(89, null), MainActivity.mDeviceBean, context);
	}

	/**
	 * Keys tagged "sele_bg_bg" are skipped. A stored code is sent, while a missing one is reported
	 * (mode 1) or learned (mode 0). The lookup uses the current device id, remoteID and the key's
	 * ip.
	 */
	private void getRfCode(DeviceEntry currentBean) {
		InfraredCode conditionBean = RemoteDao.getInstance(context).queryCode(MainActivity.mDeviceBean.getDevId(),
				remoteID, currentBean.getIp());
		if ("sele_bg_bg".equals(currentBean.getTag())) {
			return;
		} else if (conditionBean != null) {
			if (actionType == 1) {
				String ip = currentBean.getIp();
				String name = currentBean.getName();
				if (!TextUtils.isEmpty(name)) {
					// The key's name is stored under ip + "rf" + remoteId only if nothing is
					// stored yet. For example, ip "3" and remote 7 give the key "3rf7".
					if (TextUtils.isEmpty(AppConfig.getInstance(context).getKeyName(ip + "rf" + conditionBean.getRemoteId())))
						AppConfig.getInstance(context).putKeyName(ip + "rf" + conditionBean.getRemoteId(), name);
				}
				String rfData = conditionBean.getCode();
				if (rfData != null) {
					ToolUtils.sendCodeToDevice(rfData, context, true);
					if (context instanceof CapacityTranscribeActivity) {
						int size = ((CapacityTranscribeActivity) context).getRemainSize();
						// The progress dialog is shown only inside CapacityTranscribeActivity when
						// more than one item remains; message 20 later closes it.
						if (size > 1) {
							mCustomDialog = ToolUtils.showProgressDialog(context, handler);
						}
					}
				}
				// Posted whether or not the code was null, so the caller always receives the
				// matched code bean.
				msgHandler.obtainMessage(340, conditionBean).sendToTarget();
			} else if (actionType == 0) {
				String command = conditionBean.getCode();
				if (command != null) {
					ToolUtils.sendCodeToDevice(command, context, true);
					// This dialog is closed by message 20, which the send reply schedules.
					mCustomDialog = ToolUtils.showProgressDialog(context, handler);
				}
			}
		} else {
			if (actionType == 1) {
				msgHandler.sendEmptyMessage(341);
			} else if (actionType == 0) {
				// 开始射频学习
				ToolUtils.sendToDevice(ToolUtils.buildPacket(60, null), MainActivity.mDeviceBean, context);
				mCustomDialog = SolmerixDialog.getInstance(context);
				mCustomDialog.withResource(R.layout.infrared_dialog)
						.withPosition(Gravity.BOTTOM).withEffect(DialogEffect.SolmerixBottom)
						.withDuration(ActionConstants.defaultTimeout)
						.withDefault_width(ToolUtils.dpFromScreenWidth(context, 0));
				// Touching outside cannot close the learning dialog; it closes on a learning
				// reply, on the cancel reply or after the timeout.
				mCustomDialog.setCanceledOnTouchOutside(false);
				// 取消
				TextView cancelButton = (TextView) mCustomDialog.findViewById(R.id.solmerix_cancel);
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button does not dismiss the dialog itself; it closes when message
						// 263 arrives.
						cancelRFStudy();
					}
				});
				mCustomDialog.show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mDefinedBeans == null || mDefinedBeans.size() == 0) {
			return true;
		}
		mDefinedBean = mDefinedBeans.get(position);
		InfraredCode conditionBean = RemoteDao.getInstance(context).queryCode(MainActivity.mDeviceBean.getDevId(),
				remoteID, mDefinedBean.getIp());
		if ("sele_bg_bg".equals(mDefinedBean.getTag())) {
			return false;
		}
		// Relearning is offered only for keys that already have a stored code.
		if (conditionBean == null) {
			Toast.makeText(context, "没有找到该键对应的红外码！", Toast.LENGTH_SHORT).show();
			return false;
		}
		mCustomDialog = SolmerixDialog.getInstance(context);
		mCustomDialog.withResource(R.layout.detele_code_layout)
				.withPosition(Gravity.CENTER).withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(context, 40)).show();
		TextView mMessage = (TextView) mCustomDialog.findViewById(R.id.reminder_detel);
		TextView cancel = (TextView) mCustomDialog.findViewById(R.id.cancel_detel);
		TextView confirm = (TextView) mCustomDialog.findViewById(R.id.confirm_detel);
		mMessage.setText("当前按键是否需要重新学习射频码？");
		confirm.setText("重新学习");
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCustomDialog.dismiss();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After the stored code is removed, getRfCode finds no code. In mode 0 it then
				// starts learning again in the same dialog, so this one closes first. The dialog
				// closes only if something was deleted.
				long deleSuccess = RemoteDao.getInstance(context).deleteCode(MainActivity.mDeviceBean.getDevId(),
						remoteID, mDefinedBean.getIp());
				if (deleSuccess > 0) {
					mCustomDialog.dismiss();
					getRfCode(mDefinedBean);
				}
			}
		});
		mCustomDialog.show();
		return true;
	}

	// 处理设备返回的数据
	public static void handleDevData(Handler handler, DataChunk devReadInfo) {
		// Null chunks and unlisted types are dropped. Type 61 passes the raw bytes, while 63 and
		// 90 are converted to int to match the Integer casts in the handler.
		if (devReadInfo != null) {
			switch (devReadInfo.getType()) {
			case 61:
				Logger.debug("CMD_STUDY_RF_RSP-----射频学习回复");
				handler.obtainMessage(260, devReadInfo.getData()).sendToTarget();
				break;
			case 63:
				Logger.debug("CMD_SEND_RF_RSP----- 射频发送回复");
				handler.obtainMessage(261,
						ByteUtils.bytesToInt(devReadInfo.getData())).sendToTarget();
				break;
			case 90:
				Logger.debug("CMD_SEND_RF_RSP----- 射频学习取消回复");
				handler.obtainMessage(263,
						ByteUtils.bytesToInt(devReadInfo.getData())).sendToTarget();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void retPlugin(int[] plugins, String ip) {
		// Only events for the currently selected device are forwarded; message 23 carries the
		// plugin array.
		if (MainActivity.mDeviceBean.getDevId().equals(ip)) {
			msgHandler.obtainMessage(23, plugins).sendToTarget();
		}
	}

	@Override
	public void retReadDevInformation(String ip, DataChunk data) {
		// Replies from other devices are ignored, so mDefinedBean and mCustomDialog are updated
		// only for the current device.
		if (ip.equals(MainActivity.mDeviceBean.getDevId())) {
			handleDevData(handler, data);
		}
	}

	@Override
	public void devReadOnline(String mac) {
		if (MainActivity.mDeviceBean.getDevId().equals(mac)) {
			// Online is reported as message 22 and offline as 21, both only for the current
			// device.
			msgHandler.sendEmptyMessage(22);
		}
	}

	@Override
	public void devReadOffLine(String mac) {
		if (MainActivity.mDeviceBean.getDevId().equals(mac)) {
			msgHandler.sendEmptyMessage(21);
		}
	}
}

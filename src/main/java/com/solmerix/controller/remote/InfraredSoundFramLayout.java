/*
 * Turns a sound-system remote layout into a screen of infrared buttons, each mapped to a flag
 * string that, with devID and remoteID, is the key for a stored infrared code. A click sets flag,
 * looks the code up and sends it to the device if found; if it is missing, classify 0 opens a
 * learning dialog and classify 1 tells the copy screen through msgHandler. Device replies reach
 * retReadDevInformation, pass through ToolUtils.dispatchInfraredResponse into the internal
 * handler, and that handler saves learned codes, closes dialogs and shows results. A long click,
 * attached only when classify is not 1, offers relearning: it deletes the code, and the delete
 * reply reopens learning through handleInfrafed(null).
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.linktask.CapacityTranscribeActivity;
import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class InfraredSoundFramLayout extends FrameLayout implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DeviceListener {

	private int remoteID = -1;// 遥控器ID
	/**
	 * Key of the button last pressed; set by setButtonFlag before every lookup and read later when
	 * learned data arrives, so a learned code is saved under the button pressed most recently.
	 */
	private String flag = null;
	private Context context = null;
	private String devID = null;
	/**
	 * 0 sends codes and offers learning; 1 is the copy mode, which hides the learning hint, skips
	 * long clicks and reports each lookup to msgHandler.
	 */
	private int classify = 0;

	private int modeType = 0;
	private RemoteManager mDataOperate = null;
	private View view = null;
	private LayoutInflater inflater = null;

	private TextView mode = null;// 模式（mode）
	private TextView EQ_mode = null;// （EQ）
	private TextView RPT_mode = null;// 重复
	private ImageView open = null; // 开关(open)
	private ImageView hw_jingyin = null;// 静音
	private ImageView solmerix_up = null;// 双功能用户向上
	private ImageView solmerix_left = null;// 双功能 左
	private ImageView confirm = null;// 确定键
	private ImageView solmerix_light = null;// 双功能右
	private ImageView solmerix_down = null;// 双功能向下
	private ImageView menu = null;// 菜单（menu）

	private LinearLayout infrared_main_handle = null;// 红外中间把手
	private LinearLayout reminber_infor = null;// 红外学习提示信息

	private SolmerixDialog bottomDialog = null;// 底部dialog
	private SolmerixDialog progressDialog = null;
	/**
	 * Gets the device replies that dispatchInfraredResponse routes here, plus its own delayed
	 * message 20, and all of it runs on the thread that owns this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 20:// 关闭发送进度框
				// In the copy screen the progress dialog is closed only while items remain;
				// otherwise it is always closed.
				if (context instanceof CapacityTranscribeActivity) {
					if (((CapacityTranscribeActivity) context).getRemainSize() > 0) {
						progressDialog.dismiss();
					}
					break;
				}
				progressDialog.dismiss();
				break;
			case 26:// 关闭红外学习框
				if (bottomDialog != null && bottomDialog.isShowing()) {
					bottomDialog.dismiss();
				}
				break;
			case 110://收到红外数据
				// Drops any queued message 26 so the learning dialog is not closed by it while
				// this result is handled.
				handler.removeMessages(26);
				byte[] datas = (byte[]) msg.obj;
				// Byte 0 is the learn status: 0 means a code was captured, 1 means learning
				// failed, and any other value is ignored.
				int learnStatus = ByteUtils.toUnsignedInt(datas[0]);
				if (learnStatus == 0) {
					// The bytes from offset 1 are read as the code length, and the code is copied
					// from offset 3 using that length.
					int len = ByteUtils.bytesToInt(ByteUtils.copyRange(datas, 1, 2));
					byte[] tmp = ByteUtils.copyRange(datas, 3, len);
					Log.i("Solmerix", "--sendData--"+tmp.length);
					InfraredCode info = new InfraredCode();
					Log.i("Solmerix", "--flag--"+flag);
					if (flag != null) {
						try {
							// ISO-8859-1 maps each byte to exactly one char, so the raw code bytes
							// come back unchanged when the string is encoded again for sending.
							info.setCode(new String(tmp,"ISO-8859-1"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						info.setDevId(devID);
						info.setRemoteId(remoteID);
						info.setFlag(flag);
						// A return of 1 means the row was stored; any other value counts as
						// failure, and the dialog is closed in both cases.
						int resInfo = RemoteDao.getInstance(context).insertCode(info);
						if (resInfo == 1) {// 保存数据成功
							if (bottomDialog != null
									&& bottomDialog.isShowing()) {
								bottomDialog.dismiss();
							}
							mDataOperate.setEnabled(true);
							Toast.makeText(context, "红外学习成功！", Toast.LENGTH_SHORT)
									.show();
						} else {// 数据保存失败
							Toast.makeText(context, "数据保存失败！",
									Toast.LENGTH_SHORT).show();
							if (bottomDialog != null) {
								bottomDialog.dismiss();
							}
						}
					}
				} else if (learnStatus == 1) {// 学习失败
					if (bottomDialog != null) {
						bottomDialog.dismiss();
					}
					Toast.makeText(context, "红外学习失败！", Toast.LENGTH_SHORT)
							.show();

				}
				break;

			case 111:// 红外发送回复
				// The reply object is an Integer here; casting a null or other type would throw.
				int code = (Integer) msg.obj;
				handler.removeMessages(20);
				// Each send reply replaces the pending close with a new one retryInterval later,
				// so the progress dialog closes that long after the latest reply.
				handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
				if (code == 1){
					Toast.makeText(context, "红外发送失败！！",
							Toast.LENGTH_SHORT).show();
				} else if (code == 0) {
					Logger.info("Solmerix", "--红外发送成功--");
				}
				break;
			case 112:// 红外取消回复
			{
				int cancelCode = (Integer) msg.obj;
				Logger.info("Solmerix", "--红外取消回复--" + "cancel=="
						+ cancelCode);
				// The learning dialog closes whether the cancel succeeded or not; only a nonzero
				// code also shows a toast.
				if (cancelCode == 0) { // 取消成功
					if (bottomDialog != null) {
						bottomDialog.dismiss();
					}
				} else { // 取消失败
					if (bottomDialog != null) {
						bottomDialog.dismiss();
					}
					Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT)
							.show();

				}

				break;
			}
			case 162:// 删除回复
				// Reply to sendDeleteCodeMessage from the relearn dialog; a positive count means
				// the code is gone, and handleInfrafed(null) then starts learning again for the
				// same flag.
				long resutlt = (Long) msg.obj;
				if (resutlt > 0){
					Logger.info("Solmerix", "删除成功！");
					handleInfrafed(null);
				} else {
					Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	private Handler msgHandler = null;

	/**
	 * Builds only the bare FrameLayout: nothing is inflated, init is not run and no listener is
	 * registered.
	 */
	public InfraredSoundFramLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public InfraredSoundFramLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the device, remote and handler values, inflates the layout and wires it through init;
	 * init reads the inflated view, so inflation must come first.
	 */
	public InfraredSoundFramLayout(Context ctx, String devId, int remoteId,
			int mode,Handler msgHandler, int classify) {
		super(ctx);
		this.msgHandler = msgHandler;
		this.classify = classify;
		context = ctx;
		devID = devId;
		modeType = mode;
		remoteID = remoteId;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_sound_layout, null);
		init();
		addView(view);

	}

	/**
	 * Takes the same values from a RemoteInfoBean; here addView runs before init, which does not
	 * matter because init only reads the inflated view.
	 */
	public InfraredSoundFramLayout(Context ctx, RemoteInfoBean remoteInfo, Handler handler, int classify) {
		super(ctx);
		context = ctx;
		this.classify = classify;
		devID = remoteInfo.getDevId();
		modeType = remoteInfo.getType();
		remoteID = remoteInfo.getRemoteId();
		msgHandler = handler;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_sound_layout, null);
		addView(view);
		init();
	}

	/**
	 * Sends command 91 with no payload to the device selected in MainActivity.
	 */
	private void cancelInfraredStudy() {
		// 发送红外取消学习
		byte[] sendData = ToolUtils.buildPacket(91, null);
		ToolUtils.sendToDevice(sendData, MainActivity.mDeviceBean, context);
	}

	/**
	 * Swaps the central pad's background to the image for the pressed direction; onTouch restores
	 * it on ACTION_UP.
	 */
	private void currctPressButton(int resource) {

		switch (resource) {
		case R.id.solmerix_up:
			// 向上
			infrared_main_handle.setBackgroundResource(R.drawable.hw_up);
			break;
		case R.id.solmerix_left:
			// 向左
			infrared_main_handle.setBackgroundResource(R.drawable.hw_left);
			break;
		case R.id.solmerix_light:
			// 向右
			infrared_main_handle.setBackgroundResource(R.drawable.hw_right);
			break;
		case R.id.solmerix_down:
			// 向下
			infrared_main_handle.setBackgroundResource(R.drawable.hw_down);
			break;

		}
	}

	private void init() {
		// Registers for device callbacks, so retReadDevInformation and the online and offline
		// events start reaching this view from here on.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		mDataOperate = RemoteManager.getInstance(context);// 初始化
		mode = (TextView) view.findViewById(R.id.mode);
		EQ_mode = (TextView) view.findViewById(R.id.EQ_mode);
		RPT_mode = (TextView) view.findViewById(R.id.RPT_mode);
		open = (ImageView) view.findViewById(R.id.open);
		hw_jingyin = (ImageView) view.findViewById(R.id.hw_jingyin);
		solmerix_up = (ImageView) view.findViewById(R.id.solmerix_up);
		solmerix_left = (ImageView) view.findViewById(R.id.solmerix_left);
		confirm = (ImageView) view.findViewById(R.id.confirm);
		solmerix_light = (ImageView) view.findViewById(R.id.solmerix_light);
		solmerix_down = (ImageView) view.findViewById(R.id.solmerix_down);
		menu = (ImageView) view.findViewById(R.id.menu);

		infrared_main_handle = (LinearLayout) view
				.findViewById(R.id.infrared_main_handle);
		reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
		mode.setOnClickListener(this);
		EQ_mode.setOnClickListener(this);
		RPT_mode.setOnClickListener(this);
		open.setOnClickListener(this);
		hw_jingyin.setOnClickListener(this);
		solmerix_up.setOnClickListener(this);
		solmerix_left.setOnClickListener(this);
		confirm.setOnClickListener(this);
		solmerix_light.setOnClickListener(this);
		solmerix_down.setOnClickListener(this);
		menu.setOnClickListener(this);

		solmerix_up.setOnTouchListener(this);
		solmerix_left.setOnTouchListener(this);
		solmerix_light.setOnTouchListener(this);
		solmerix_down.setOnTouchListener(this);
		// In copy mode no long-click listeners are set, so relearning is possible only outside
		// that mode.
		if (classify == 1) {
			reminber_infor.setVisibility(View.GONE);
		} else {
			reminber_infor.setVisibility(View.VISIBLE);
			mode.setOnLongClickListener(this);
			EQ_mode.setOnLongClickListener(this);
			RPT_mode.setOnLongClickListener(this);
			open.setOnLongClickListener(this);
			hw_jingyin.setOnLongClickListener(this);
			solmerix_up.setOnLongClickListener(this);
			solmerix_left.setOnLongClickListener(this);
			confirm.setOnLongClickListener(this);
			solmerix_light.setOnLongClickListener(this);
			solmerix_down.setOnLongClickListener(this);
			menu.setOnLongClickListener(this);
		}

	}

	/**
	 * Maps a study key to its button and enables it; an unknown key changes nothing.
	 */
	private void setButEnable(String studyKey) {
		if (studyKey.equals("mode")) {
			mode.setEnabled(true);
		} else if (studyKey.equals("open")) {
			open.setEnabled(true);
		} else if (studyKey.equals("sound")) {
			hw_jingyin.setEnabled(true);
		} else if (studyKey.equals("up")) {
			solmerix_up.setEnabled(true);
		} else if (studyKey.equals("down")) {
			solmerix_down.setEnabled(true);
		} else if (studyKey.equals("confirm")) {
			confirm.setEnabled(true);
		} else if (studyKey.equals("menu")) {
			menu.setEnabled(true);
		} else if (studyKey.equals("left")) {
			solmerix_left.setEnabled(true);
		} else if (studyKey.equals("right")) {
			solmerix_light.setEnabled(true);
		} else if (studyKey.equals("eq")) {
			EQ_mode.setEnabled(true);
		} else if (studyKey.equals("rpt")) {
			RPT_mode.setEnabled(true);
		}
	}


	@Override
	public void devReadOffLine(String mac) {
		// Events are matched against the device selected in MainActivity, not devID, and are
		// passed on as message 21 (offline) or 22 (online).
		if (MainActivity.mDeviceBean.getDevId().equals(mac)){
			// 设备离线
			msgHandler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String mac) {
		if (MainActivity.mDeviceBean.getDevId().equals(mac)){
			// 设备上线
			msgHandler.sendEmptyMessage(22);

		}
	}

	/**
	 * 处理红外数据
	 * @param infrared 红外数据
	 */
	public void handleInfrafed(InfraredCode infrared){

		// With a code, classify 0 sends it and shows a progress dialog, which message 20 closes
		// later; with null, classify 0 opens the learning dialog, whose replies arrive as 110 and
		// 112.
		if (infrared != null){
			if (classify == 0) {
				String contents = infrared.getCode();
				if (contents != null) {
					// 发送数据到设备
					ToolUtils.sendCodeToDevice(contents, context, false);
					progressDialog = ToolUtils.showProgressDialog(context, handler);
				}

			} else if (classify == 1) {// 拷贝
				String contents = infrared.getCode();
				if (contents != null) {
					// 发送数据到设备
					ToolUtils.sendCodeToDevice(contents, context, false);
					// The copy screen shows progress only while more than one item remains, for
					// example 3 remaining shows it and 1 does not.
					if (context instanceof CapacityTranscribeActivity) {
						CapacityTranscribeActivity controlActivity = (CapacityTranscribeActivity) context;
						if (controlActivity
								.getRemainSize() > 1) {
							progressDialog = ToolUtils.showProgressDialog(context, handler);
						}
					}
				}
				// 通知拷贝界面
				msgHandler.obtainMessage(
						340,
						infrared).sendToTarget();
			}
		} else {
			if (classify == 0){
				bottomDialog = ToolUtils.showInfraredDialog(context, handler);
			} else if (classify == 1){
				// 通知拷贝界面
				msgHandler
						.sendEmptyMessage(341);
			}
		}
	}

	@Override
	public void onClick(View contents) {
		// 获取当前按钮
		int id = contents.getId();
		// Every view given a click listener in init has a case in setButtonFlag, so flag always
		// matches the pressed button.
		setButtonFlag(id);

		Logger.debug(getClass().getSimpleName() + "flag == " + flag + "type == "
				+ remoteID);
		InfraredCode infrared = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
		Logger.info("音响==== "+" devID=="+devID + "  remoteID=="+remoteID + "  flag=="+flag);
		handleInfrafed(infrared);
	}

	@Override
	public boolean onLongClick(View contents) {

		int id = contents.getId();
		setButtonFlag(id);

		// The lookup uses the flag just set, the same key that insertCode used when the code was
		// learned.
		InfraredCode infrared = RemoteDao.getInstance(context)
				.queryCode(devID, remoteID, flag);
		if (infrared == null) {
			Toast.makeText(context,
					getResources().getString(R.string.infrared_study_sign),
					Toast.LENGTH_SHORT).show();
		} else {
			// 弹出确认取消框
			progressDialog = SolmerixDialog.getInstance(context);
			progressDialog.withResource(R.layout.detele_code_layout)
					.withPosition(Gravity.CENTER)
					.withEffect(DialogEffect.Fall).withDuration(ActionConstants.defaultTimeout)
					.withDefault_width(ToolUtils.dpFromScreenWidth(context, 0));
			TextView warm = (TextView) progressDialog.findViewById(R.id.reminder_detel);
			TextView cancel = (TextView) progressDialog.findViewById(R.id.cancel_detel);
			TextView confirm = (TextView) progressDialog.findViewById(R.id.confirm_detel);
			warm.setText("当前按键是否需要重新学习遥控码？");
			confirm.setText("重新学习");
			cancel.setText("取消");
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progressDialog.dismiss();
				}
			});
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// 删除已学习的遥控码
					RemoteDao.getInstance(context).sendDeleteCodeMessage(handler,
							MainActivity.mDeviceBean.getDevId(),
							remoteID, flag);
					// 取消dialog
					progressDialog.dismiss();
				}
			});
			progressDialog.show();
		}

		// Returning true consumes the long press, so onClick does not also fire and send the code.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			currctPressButton(id);
			break;
		case MotionEvent.ACTION_UP:
			infrared_main_handle.setBackgroundResource(R.drawable.hw_totel);
			break;
		}

		// Returning false lets the click and long-click listeners still receive the gesture.
		return false;
	}

	@Override
	public void retReadDevInformation(String devId, DataChunk dataChunk) {
		// Ignores replies from other devices, so a view only acts on data from the device it was
		// built for.
		if (devId.equals(devID)) {
			ToolUtils.dispatchInfraredResponse(handler, dataChunk, context);
		}
	}

	/**
	 * These strings are stored with each learned code, so changing one stops existing codes for
	 * that button from matching.
	 */
	public void setButtonFlag(int id) {
		switch (id) {
		case R.id.open:
			// 开关
			flag = "on/off";
			break;
		case R.id.mode:
			// 模式
			flag = "mode";
			break;
		case R.id.solmerix_up:
			// 向上
			flag = "up";
			break;
		case R.id.solmerix_left:
			// 向左
			flag = "left";
			break;
		case R.id.confirm:
			// 确认
			flag = "confirm";
			break;
		case R.id.solmerix_light:
			// 向右
			flag = "right";
			break;
		case R.id.solmerix_down:
			// 向下
			flag = "down";
			break;
		case R.id.hw_jingyin:
			// 静音
			flag = "sound";
			break;
		case R.id.EQ_mode:
			// eq
			flag = "eq";
			break;
		case R.id.RPT_mode:
			// rpt
			flag = "rpt";
			break;
		case R.id.menu:
			flag = "menu";
			break;
		}
	}
}

/*
 * Builds a set-top-box infrared remote screen from the test_replay_pager layout and turns button
 * presses into infrared codes. A click maps the view id to a string key in flag, looks that key up
 * through RemoteOperator for this devID and remoteID, and hands the result to handleInfrafed.
 * handleInfrafed sends the code or reports that none is stored, branching on classify. Unless
 * classify is 1, a long click opens a dialog offering to relearn the key. With classify 1 the hint
 * area is hidden and long clicks are not wired. Touching the direction keys swaps the pad
 * background, and device events arrive through the DeviceListener callbacks.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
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

import unnamed.ActionConstants;
import unnamed.DialogEffect;
import unnamed.DeviceListenerManager;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.InfraredBoxCancelListener;
import unnamed.InfraredBoxHandler;
import unnamed.InfraredBoxRelearnListener;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.RemoteInfo;
import unnamed.RemoteOperator;
import unnamed.RemoteUtils;

/**
 * 红外机顶盒个性化布局
 * 
 */
public class InfraredBoxFramLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DeviceListener {
	
	private ImageView open;
	private ImageView add_channel;
	private ImageView solmerix_light;
	private ImageView solmerix_left;
	private ImageView minus_volume;
	private ImageView confirm;
	private ImageView add_volume;
	private ImageView minus_channel;
	private ImageView sound;
	private LinearLayout infrared_main_handle;
	private LinearLayout reminber_infor;
	private ImageView ch_add;
	private ImageView ch_minus;
	private ImageView menu;
	private ImageView back;
	private ImageView home;
	private TextView mode_replay;
	/**
	 * Starts at -1 and is overwritten by either full constructor; it is the second key of every
	 * code lookup.
	 */
	public int remoteID = -1;
	/**
	 * Key of the most recently pressed button, written by setButtonFlag and read straight after in
	 * onClick or onLongClick, so the lookup always uses the button just pressed.
	 */
	public String flag;
	public Context context;
	public String devID;
	public RemoteOperator mDataOperate;
	private View view;
	private LayoutInflater inflater;
	public SolmerixDialog bottomDialog;
	/**
	 * Holds whichever dialog was shown last, either the send progress dialog or the relearn
	 * confirmation.
	 */
	public SolmerixDialog progressDialog;
	private int layoutType;
	/**
	 * Local handler passed to RemoteUtils dialogs and device-info handling, separate from
	 * msgHandler, which receives the messages meant for the host screen.
	 */
	public Handler handler = new InfraredBoxHandler(this);
	private Handler msgHandler;
	/**
	 * 0 sends codes with a progress dialog, 1 sends codes and also reports them to msgHandler;
	 * with any other value handleInfrafed does nothing.
	 */
	private int classify;

	/**
	 * These two constructors only call the superclass, so the layout is not inflated and every
	 * view field stays null.
	 */
	public InfraredBoxFramLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfraredBoxFramLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 遥控器布局实例化
	 * @param context
	 * @param remoteInfo
	 * @param classify
	 */
	public InfraredBoxFramLayout(Context context, RemoteInfo remoteInfo, Handler msgHandler, int classify) {
		// Takes devID, remoteID and layoutType from the RemoteInfo.
		super(context);
		this.classify = classify;
		this.context = context;
		this.devID = remoteInfo.getDevID();
		this.remoteID = remoteInfo.getRemoteID();
		this.layoutType = remoteInfo.getLayoutType();
		this.msgHandler = msgHandler;
		inflater = LayoutInflater.from(context);
		// Inflated with no parent and attached only after init, so init looks up child views on
		// view rather than on this layout.
		view = inflater.inflate(R.layout.test_replay_pager, null);
		init();
		addView(view);
	}
	
	/**
	 * Same setup as the RemoteInfo constructor, except that remoteType is stored as remoteID.
	 */
	public InfraredBoxFramLayout(Context context, String devID, int remoteType, int layoutType, Handler msgHandler, int classify) {
		super(context);
		this.context = context;
		this.classify = classify;
		this.layoutType = layoutType;
		this.devID = devID;
		this.remoteID = remoteType;
		this.msgHandler = msgHandler;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.test_replay_pager, null);
		init();
		addView(view);
	}
	
	/**
	 * 获取当前点击的按键，在背景图中显示出来
	 * @param buttonId
	 */
	private void currctPressButton(int buttonId){
		// Only the four direction keys have a pressed image; any other id leaves the background as
		// it is.
		switch(buttonId){
		case R.id.add_channel:
			infrared_main_handle.setBackgroundResource(R.drawable.control_top);
			break;
		case R.id.solmerix_left:
			infrared_main_handle.setBackgroundResource(R.drawable.control_left);
			break;
		case R.id.solmerix_light:
			infrared_main_handle.setBackgroundResource(R.drawable.control_right);
			break;
		case R.id.minus_channel:
			infrared_main_handle.setBackgroundResource(R.drawable.control_bottom);
			break;
		}
	}
	/**
	 * 控件初始化
	 */
	private void init() {
		// Registered first, so device callbacks can reach this layout as soon as it is
		// constructed.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		mDataOperate = RemoteOperator.getInstance(context);
		open = (ImageView) view.findViewById(R.id.open);
		add_channel = (ImageView) view.findViewById(R.id.add_channel);
		minus_volume = (ImageView) view.findViewById(R.id.minus_volume);
		confirm = (ImageView) view.findViewById(R.id.confirm);
		add_volume = (ImageView) view.findViewById(R.id.add_volume);
		minus_channel = (ImageView) view.findViewById(R.id.minus_channel);
		solmerix_light = (ImageView) view.findViewById(R.id.solmerix_light);
		solmerix_left = (ImageView) view.findViewById(R.id.solmerix_left);
		infrared_main_handle = (LinearLayout) view.findViewById(R.id.infrared_main_handle);
		reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
		sound = (ImageView) view.findViewById(R.id.sound);
		ch_add = (ImageView) view.findViewById(R.id.ch_add);
		ch_minus = (ImageView) view.findViewById(R.id.ch_minus);
		menu = (ImageView) view.findViewById(R.id.menu);
		back = (ImageView) view.findViewById(R.id.back);
		home = (ImageView) view.findViewById(R.id.home);
		mode_replay = (TextView) view.findViewById(R.id.mode_replay);
		// Layout type 1 drops the mode button.
		if(layoutType == 1) {
			mode_replay.setVisibility(GONE);
		}
		open.setOnClickListener(this);
		add_channel.setOnClickListener(this);
		minus_volume.setOnClickListener(this);
		confirm.setOnClickListener(this);
		add_volume.setOnClickListener(this);
		minus_channel.setOnClickListener(this);
		sound.setOnClickListener(this);
		ch_add.setOnClickListener(this);
		ch_minus.setOnClickListener(this);
		menu.setOnClickListener(this);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		mode_replay.setOnClickListener(this);
		solmerix_left.setOnClickListener(this);
		solmerix_light.setOnClickListener(this);
		// Only the four pad keys get touch handling, because only they change the pad background.
		solmerix_left.setOnTouchListener(this);
		solmerix_light.setOnTouchListener(this);
		add_channel.setOnTouchListener(this);
		minus_channel.setOnTouchListener(this);
		// In mode 1 long clicks are never wired, so the relearn dialog cannot open.
		if(classify == 1) {
			reminber_infor.setVisibility(GONE);
		} else {
			reminber_infor.setVisibility(VISIBLE);
			open.setOnLongClickListener(this);
			add_channel.setOnLongClickListener(this);
			minus_volume.setOnLongClickListener(this);
			confirm.setOnLongClickListener(this);
			add_volume.setOnLongClickListener(this);
			minus_channel.setOnLongClickListener(this);
			sound.setOnLongClickListener(this);
			ch_add.setOnLongClickListener(this);
			ch_minus.setOnLongClickListener(this);
			menu.setOnLongClickListener(this);
			back.setOnLongClickListener(this);
			home.setOnLongClickListener(this);
			mode_replay.setOnLongClickListener(this);
			solmerix_left.setOnLongClickListener(this);
			solmerix_light.setOnLongClickListener(this);
		}
	}
	
	/**
	 * 通用红外本控件的按钮flag的赋值方式
	 * @param viewId
	 */
	private void setButtonFlag(int viewId) {
		// Each of the fifteen views given a click listener in init has a case here. An id with no
		// case leaves flag at the previous button's key, so a new button needs its own case.
		switch (viewId) {
		case R.id.add_channel:
			flag = "up";
			break;
		case R.id.minus_channel:
			flag = "down";
			break;
		case R.id.solmerix_left:
			flag = "left";
			break;
		case R.id.solmerix_light:
			flag = "right";
			break;
		case R.id.minus_volume:
			flag = "volume_mis";
			break;
		case R.id.add_volume:
			flag = "volume_add";
			break;
		case R.id.confirm:
			flag = "confirm";
			break;
		case R.id.open:
			// The power key is stored under "open" here; the TV layout uses "on/off", so the two
			// look up different stored codes.
			flag = "open";
			break;
		case R.id.sound:
			flag = "sound";
			break;
		case R.id.ch_add:
			flag = "channel_add";
			break;
		case R.id.ch_minus:
			flag = "channel_mis";
			break;
		case R.id.mode_replay:
			flag = "mode";
			break;
		case R.id.menu:
			flag = "menu";
			break;
		case R.id.back:
			flag = "back";
			break;
		case R.id.home:
			flag = "home";
			break;
		}
	}
	/**
	 * 设备下线
	 */
	@Override
	public void devReadOffLine(String devID) {
		// Matches against the device currently selected in MainActivity, not this layout's devID,
		// and on a match sends empty message 13 to msgHandler.
		if(MainActivity.mDeviceBean.getDevId().equals(devID)) {
			msgHandler.sendEmptyMessage(13);
		}
	}
	/**
	 * 设备在线
	 */
	@Override
	public void devReadOnline(String devID) {
		if(MainActivity.mDeviceBean.getDevId().equals(devID)) {
			// Online counterpart of the offline check, sending message 14.
			msgHandler.sendEmptyMessage(14);
		}
	}
	/**
	 * 发送红外码
	 * @param mInfraredCodeBean
	 */
	public void handleInfrafed(InfraredCode mInfraredCodeBean) {
		// Example: classify 1, a non-null code, and a CapacityTranscribeActivity context with
		// getRemainSize 3. The code is sent, a progress dialog appears and message 340 is posted.
		// With getRemainSize 1 the code is sent and 340 posted, but no dialog is shown.
		if(mInfraredCodeBean != null) {
			if(classify == 0) {
				String code = mInfraredCodeBean.getCode();
				if(code != null) {
					RemoteUtils.sendCode(code, context, false);
					// The progress dialog is opened only after the send call returns, and it gets
					// the local handler.
					progressDialog = RemoteUtils.showProgressDialog(context, handler);
				}
			} else if(classify == 1) {
				String code = mInfraredCodeBean.getCode();
				if(code != null) {
					RemoteUtils.sendCode(code, context, false);
					// A progress dialog can only appear when the host is a
					// CapacityTranscribeActivity.
					if(context instanceof CapacityTranscribeActivity) {
						if(((CapacityTranscribeActivity)context).getRemainSize() > 1) {
							progressDialog = RemoteUtils.showProgressDialog(context, handler);
						}
					} 
				}
				// Posted even when getCode returned null, with the InfraredCode as the message
				// object.
				msgHandler.obtainMessage(340, mInfraredCodeBean).sendToTarget();
			}
		} else {
			if(classify == 0) {
				// No code is stored for this key, so a bottom dialog is shown in place of sending.
				bottomDialog = RemoteUtils.showBottomDialog(context, handler);
			} else if(classify == 1) {
				// In mode 1 a missing code is reported to the host as message 341.
				msgHandler.sendEmptyMessage(341);
			}
		}
	}
	/**
	 * 单击控件触发事件
	 */
	@Override
	public void onClick(View v) {
		// flag must be set before the lookup, because getInfraredCode reads it in the same call.
		setButtonFlag(v.getId());
		Logger.error(getClass().getSimpleName() + "  flag == " + flag + "  elecType == " + remoteID);
		handleInfrafed(mDataOperate.getInfraredCode(devID, remoteID, flag));
	}

	@Override
	public boolean onLongClick(View v) {
		setButtonFlag(v.getId());
		// A missing code only shows a short toast; there is nothing to relearn.
		InfraredCode mInfraredCodeBean = mDataOperate.getInfraredCode(devID, remoteID, flag);
		if(mInfraredCodeBean == null) {
			Toast.makeText(context, getResources().getString(R.string.infrared_temp_infor), Toast.LENGTH_SHORT).show();;
		} else {
			// The dialog is configured and its texts and listeners are set before show is called
			// at the end.
			progressDialog = SolmerixDialog.getInstance(context);
			progressDialog.withResource(R.layout.remote_make_sure_reminber_dialog)
					.withDuration(17)
					.withEffect(DialogEffect.Fall)
					.withDuration(ActionConstants.defaultTimeout)
					.withDefault_width(RemoteUtils.getDialogWidth(context, 0));
			final TextView question = (TextView) progressDialog.findViewById(R.id.question);
			final TextView cancel = (TextView) progressDialog.findViewById(R.id.cancel);
			final TextView confirm = (TextView) progressDialog.findViewById(2131362121);
			question.setText("当前按键是否需要重新学习遥控码？");
			confirm.setText("重新学习");
			cancel.setText("取消");
			// Both listeners receive this layout, so they can act on its fields, such as flag and
			// progressDialog.
			cancel.setOnClickListener(new InfraredBoxCancelListener(this));
			confirm.setOnClickListener(new InfraredBoxRelearnListener(this));
			progressDialog.show();
		}
		// Returning true consumes the long press, so Android does not also fire onClick and send
		// the code.
		return true;
	}
	/**
	 * 触摸事件的处理
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		// Only press and release change the pad image; other actions leave it unchanged.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currctPressButton(id);
			break;
		case MotionEvent.ACTION_UP:
			infrared_main_handle.setBackgroundResource(R.drawable.control_default);
			break;
		}
		// Returning false leaves the event unconsumed, so the same press still reaches onClick.
		return false;
	}
	/**
	 * 返回本地设备信息
	 */
	@Override
	public void retReadDevInformation(String devID, DataChunk mDeviceInfoBean) {
		// Unlike the online and offline callbacks, this one filters on this layout's own devID.
		if(devID.equals(this.devID)) {
			RemoteUtils.handleDevInformation(handler, mDeviceInfoBean, context);
		}
	}
}

/*
 * Builds a TV infrared remote screen on the same test_replay_pager layout, mapping button clicks
 * to string keys, looking up stored codes through RemoteOperator and sending them. actionType
 * plays the role that classify has in the set-top-box layout. It decides whether a missing or sent
 * code is handled with local dialogs (0) or reported to msgHandler (1), and whether long clicks
 * offer relearning. Every dialog shown goes into the single mCustomDialog field. The power key
 * uses the key "on/off", and layoutType is stored but does not hide any button.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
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

import unnamed.DialogEffect;
import unnamed.DeviceListenerManager;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.InfraredCode;
import unnamed.InfraredTVCancelListener;
import unnamed.InfraredTVHandler;
import unnamed.InfraredTVRelearnListener;
import unnamed.Logger;
import unnamed.ActionConstants;
import unnamed.RemoteInfo;
import unnamed.RemoteOperator;
import unnamed.RemoteUtils;

/**
 * 电视遥控器个性化布局
 * 
 */
public class InfraredTVFramLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DeviceListener {
	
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
	 * Set from the RemoteInfo or from remoteType, and passed as the second key of every code
	 * lookup.
	 */
	public int remoteID;
	public String flag;
	public Context context;
	private String devID;
	public RemoteOperator remoteOperate;
	private View view;
	private LayoutInflater inflater;
	/**
	 * Reset to null in both constructors, then replaced by whichever progress, bottom or relearn
	 * dialog was shown last.
	 */
	public SolmerixDialog mCustomDialog;
	private int layoutType;
	/**
	 * 0 handles codes with local dialogs, 1 also reports them to msgHandler and disables long
	 * clicks; other values make handleInfrafed do nothing.
	 */
	private int actionType;
	private Handler msgHandler;
	/**
	 * Created in each constructor before init, so it exists before any click can pass it to
	 * RemoteUtils.
	 */
	public Handler handler;

	public InfraredTVFramLayout(Context context, RemoteInfo remoteInfo, Handler msgHandler, int actionType) {
		super(context);
		mCustomDialog = null;
		handler = new InfraredTVHandler(this);
		this.context = context;
		this.devID = remoteInfo.getDevID();
		// Ids come from the RemoteInfo; the view is inflated without a parent and attached after
		// init has wired it.
		this.remoteID = remoteInfo.getRemoteID();
		this.layoutType = remoteInfo.getLayoutType();
		this.msgHandler = msgHandler;
		this.actionType = actionType;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.test_replay_pager, null);
		init();
		addView(view);
	}
	
	public InfraredTVFramLayout(Context context, String devID, int remoteType, int layoutType, Handler msgHandler, int actionType) {
		super(context);
		Logger.debug("-----------devID-----------" + devID);
		mCustomDialog = null;
		handler = new InfraredTVHandler(this);
		this.context = context;
		this.layoutType = layoutType;
		this.actionType = actionType;
		this.msgHandler = msgHandler;
		this.devID = devID;
		// remoteType is used directly as the lookup remoteID.
		this.remoteID = remoteType;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.test_replay_pager, null);
		init();
		addView(view);
	}
	
	private void currctPressButton(int buttonId) {
		// Only the four direction keys have a pressed image; other ids keep the current
		// background.
		switch(buttonId) {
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
	
	private void init() {
		remoteOperate = RemoteOperator.getInstance(context);
		// Registered during construction so device callbacks can reach this layout from then on.
		DeviceListenerManager.getInstance().addDeviceListener(this);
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
		// Touch handling only on the pad keys, which are the only ones with pressed images.
		solmerix_left.setOnTouchListener(this);
		solmerix_light.setOnTouchListener(this);
		add_channel.setOnTouchListener(this);
		minus_channel.setOnTouchListener(this);
		// With actionType 1 the hint is hidden and long clicks are never wired.
		if(actionType == 1) {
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
	private void setButtonFlag(int viewId) {
		// Each of the fifteen clickable views has a case. An unmatched id would keep the previous
		// key in flag, so a new button needs a case here.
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
			// TV codes are stored under "on/off" for the power key, unlike the "open" key in the
			// set-top-box layout.
			flag = "on/off";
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
	@Override
	public void devReadOffLine(String devID) {
		// Compared with MainActivity's selected device rather than this.devID; a match sends
		// message 13 to msgHandler.
		if(MainActivity.mDeviceBean.getDevId().equals(devID)) {
			msgHandler.sendEmptyMessage(13);
		}
	}
	@Override
	public void devReadOnline(String devID) {
		// Online counterpart, sending message 14.
		if(MainActivity.mDeviceBean.getDevId().equals(devID)) {
			msgHandler.sendEmptyMessage(14);
		}
	}
	/**
	 * Example: actionType 1, a non-null code, and a context that is a CapacityTranscribeActivity
	 * with getRemainSize 2. The code is sent, a progress dialog is shown and message 340 carries
	 * the InfraredCode. With any other context no dialog is shown, but 340 is still posted.
	 */
	public void handleInfrafed(InfraredCode mInfraredCodeBean) {
		Logger.info("===========mInfraredCodeBean================" + mInfraredCodeBean);
		Logger.info("===========classify================" + actionType);
		if(mInfraredCodeBean != null) {
			if(actionType == 0) {
				String code = mInfraredCodeBean.getCode();
				if(code != null) {
					RemoteUtils.sendCode(code, context, false);
					// Opened only after the send call returns, with the local handler.
					mCustomDialog = RemoteUtils.showProgressDialog(context, handler);
				} 
			} else if(actionType == 1) {
				String code = mInfraredCodeBean.getCode();
				if(code != null) {
					RemoteUtils.sendCode(code, context, false);
					if(context instanceof CapacityTranscribeActivity) {
						if(((CapacityTranscribeActivity)context).getRemainSize() > 1) {
							mCustomDialog = RemoteUtils.showProgressDialog(context, handler);
						}
					} 
				}
				// Posted even when getCode is null.
				msgHandler.obtainMessage(340, mInfraredCodeBean).sendToTarget();
			}
		} else {
			if(actionType == 0) {
				// With no stored code a bottom dialog replaces the send.
				mCustomDialog = RemoteUtils.showBottomDialog(context, handler);
			} else if(actionType == 1) {
				// In mode 1 a missing code is reported as message 341 instead.
				msgHandler.sendEmptyMessage(341);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Sets flag first, since the lookup reads it in the same call.
		setButtonFlag(v.getId());
		Logger.debug(getClass().getSimpleName() + "  flag == " + flag + "  type == " + remoteID);
		handleInfrafed(remoteOperate.getInfraredCode(devID, remoteID, flag));
	}

	@Override
	public boolean onLongClick(View v) {
		setButtonFlag(v.getId());
		InfraredCode mInfraredCodeBean = remoteOperate.getInfraredCode(devID, remoteID, flag);
		// A missing code only shows a toast, since there is nothing to relearn.
		if(mInfraredCodeBean == null) {
			Toast.makeText(context, getResources().getString(R.string.infrared_temp_infor), Toast.LENGTH_SHORT).show();;
		} else {
			mCustomDialog = SolmerixDialog.getInstance(context);
			// show ends the builder chain, so the dialog is already visible when its texts and
			// listeners are filled in below.
			mCustomDialog.withResource(R.layout.remote_make_sure_reminber_dialog)
					.withPosition(Gravity.CENTER)
					.withEffect(DialogEffect.SolmerixCenter)
					.withDuration(ActionConstants.defaultTimeout)
					.withDefault_width(RemoteUtils.getDialogWidth(context, 0))
					.show();
			final TextView question = (TextView) mCustomDialog
					.findViewById(R.id.question);
			final TextView cancel = (TextView) mCustomDialog
					.findViewById(R.id.cancel);
			final TextView confirm = (TextView) mCustomDialog
					.findViewById(2131362121);
			question.setText("当前按键是否需要重新学习遥控码？");
			confirm.setText("重新学习");
			cancel.setText("取消");
			// Both listeners get this layout, giving them access to its flag and mCustomDialog.
			cancel.setOnClickListener(new InfraredTVCancelListener(this));
			confirm.setOnClickListener(new InfraredTVRelearnListener(this));
		}
		// Consuming the long press stops Android from also delivering onClick.
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		// Only press and release swap the pad image.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currctPressButton(id);
			break;
		case MotionEvent.ACTION_UP:
			infrared_main_handle.setBackgroundResource(R.drawable.control_default);
			break;
		}
		// Left unconsumed so the same press still reaches onClick.
		return false;
	}
	@Override
	public void retReadDevInformation(String devID, DataChunk mDeviceInfoBean) {
		// Filters on this layout's own devID, unlike the online and offline checks.
		if(devID.equals(this.devID)) {
			RemoteUtils.handleDevInformation(handler, mDeviceInfoBean, context);
		}
	}
}

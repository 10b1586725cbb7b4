/*
 * Runs a screen where the user teaches remote-control codes for one device and then saves the
 * result as a named remote. onCreate reads the remote passed in the intent and, for types 0 to 2,
 * may move it to a fixed negative slot. It then builds the matching panel through addView, and
 * init clears any codes already stored under that id. Back and the save button lead through
 * dialogs: saveInfraredStudy asks whether to keep the learned codes, showInfDialog asks for a
 * name, and the confirm case of onClick writes the record and, for custom types 5 and 10, its key
 * entries. Confirming or discarding turns learning off on the shared RemoteManager, and panels
 * report the device going offline or online through handler.
 */
package com.solmerix.controller.remote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.DeviceEntry;
import unnamed.DialogEffect;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class RemoteStudyActivity extends Activity implements View.OnClickListener {
	private ImageView actionbar_back = null;
	private TextView actionbar_save = null;
	private TextView actionbarName = null;
	private View view = null;
	private RemoteManager remoteUtils = null;
	private InfraredAirFramLayout mInfraredAirFramLayout = null;
	private InfraredTVBoxFramLayout mInfraredTVFramLayout = null;
	private InfraredSoundFramLayout mInfraredSoundFramLayout = null;
	private InfraredFanFramLayout mInfraredFanFramLayout = null;
	private InfraredCustomFrameLayout mInfraredUserDefined = null;
	private EditText control_name = null;
	private ImageView image_infrared = null;
	private ImageView image_infrared_bg = null;
	private TextView confirm_save = null;
	private TextView cancel_save = null;
	private SolmerixDialog mDialogBuilder = null;

	/**
	 * Selects the panel and the save rules; it is copied from the incoming remote's type.
	 */
	private int layoutType;
	/**
	 * Starts as the incoming remote's id, but onCreate may replace it with a fixed slot (-1, -2 or
	 * -3). Deleting codes and saving both use this value.
	 */
	private int remoteID = 0;
	private RemoteInfoBean mRemoteInfoBean;
	private FrameLayout frameLayoutGuide1;
	private FrameLayout frameLayoutGuide2;
	/**
	 * Replaced by a new object on every getSaveRemote call.
	 */
	private RemoteInfoBean saveRemoteInfoBean;
	
	private RfCustomModifyFramlayout mRfUserDefined;
	// 添加
	private View addView() {
		// Inflates the shell layout and adds one panel to define_layout_frame, chosen by
		// layoutType. Types 0 and 1 share the TV box panel and 7 to 9 share the curtain panel,
		// while 6 or any other value leaves the frame empty. Each panel gets handler so it can
		// post messages 21 and 22.
		view = LayoutInflater.from(this).inflate(R.layout.infrared_layout, null);
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.define_layout_frame);
		Logger.debug("layoutType===" + layoutType);
		switch (layoutType) {
		case 0: {
			mInfraredTVFramLayout = new InfraredTVBoxFramLayout(this, MainActivity.mDeviceBean.getDevId(), remoteID, layoutType, handler,0);
			frameLayout.addView(mInfraredTVFramLayout);
		}
			break;
		case 1: {
			mInfraredTVFramLayout = new InfraredTVBoxFramLayout(this, MainActivity.mDeviceBean.getDevId(), remoteID, layoutType, handler,0);
			frameLayout.addView(mInfraredTVFramLayout);
		}
			break;
		case 2:
			Logger.debug("\u7a7a\u8c03==new InfraredAirFramLayout");
			mInfraredAirFramLayout = new InfraredAirFramLayout(this, MainActivity.mDeviceBean.getDevId(), remoteID, layoutType, handler,0);
			frameLayout.addView(mInfraredAirFramLayout);
			break;
		case 3:
			mInfraredSoundFramLayout = new InfraredSoundFramLayout(this, MainActivity.mDeviceBean.getDevId(), remoteID, layoutType, handler,0);
			frameLayout.addView(mInfraredSoundFramLayout);
			break;
		case 4:
			mInfraredFanFramLayout = new InfraredFanFramLayout(this, MainActivity.mDeviceBean.getDevId(), remoteID, layoutType, handler,0);
			frameLayout.addView(mInfraredFanFramLayout);
			break;

		case 5:
			mInfraredUserDefined = new InfraredCustomFrameLayout(this, layoutType, remoteID, handler,0);
			frameLayout.addView(mInfraredUserDefined);
			break;

		case 7:// 射频窗帘
		case 8:
		case 9: {
			// The curtain panel is kept only locally, since no later code reads it.
			RfCurtainFramlayout mCurtainFramlayout = new RfCurtainFramlayout(this, layoutType, remoteID, handler,0);
			frameLayout.addView(mCurtainFramlayout);
		}
			break;
			
		case 10:
			mRfUserDefined=new RfCustomModifyFramlayout(this, layoutType,remoteID, handler,0);
			frameLayout.addView(mRfUserDefined);
			break;

		default:
			break;
		}
		return view;
	}

	// 检查红外界面是否存在已经保存的按键
	private void defineCheckTask() {
		// Used on back for types 5 and 10 once learning is off. Any entry whose tag is not
		// "sele_bg_bg" counts as a placed key. For example, three entries with one tagged
		// otherwise open the keep/discard prompt with finish true. If every entry keeps that tag,
		// or for other types, the activity simply closes.
		boolean havekey = false;
		if (layoutType == 5) {
			for (int i = 0; i < mInfraredUserDefined.getmDefinedBeanx().size(); i++) {
				if (!mInfraredUserDefined.getmDefinedBeanx().get(i).getTag().equals("sele_bg_bg")) {
					havekey = true;
				}
			}
		}
		else if(layoutType==10 ){
			for (int i = 0; i < mRfUserDefined.getmDefinedBeanx().size(); i++) {
				if (!mRfUserDefined.getmDefinedBeanx().get(i).getTag().equals("sele_bg_bg")) {
					havekey = true;
				}
			}
		}

		if (havekey) {
			saveInfraredStudy(true);
		} else {
			finish();
		}
	}

	private RemoteInfoBean getSaveRemote() {
		// Reads the name from the naming dialog, so showInfDialog must have run first.
		String remotename = control_name.getText().toString();

		saveRemoteInfoBean = new RemoteInfoBean();

		if (remotename != null) {
			saveRemoteInfoBean.setName(remotename);
		}
		// This type is replaced by layoutType further down, so the saved record always carries
		// layoutType.
		saveRemoteInfoBean.setType(0);

		// For types 0, 1 and 2 the fixed slot -1, -2 or -3 is used while the DAO finds no record
		// there; otherwise remoteID is used. For example, type 1 with nothing stored at -2 saves
		// under -2.
		if (layoutType == 0) {
			if (RemoteDao.getInstance(this).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -1) == null) {
				saveRemoteInfoBean.setRemoteId(-1);
			} else {
				saveRemoteInfoBean.setRemoteId(remoteID);
			}
		} else if (layoutType == 1) {
			if (RemoteDao.getInstance(this).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -2) == null) {
				saveRemoteInfoBean.setRemoteId(-2);
			} else {
				saveRemoteInfoBean.setRemoteId(remoteID);
			}

		} else if (layoutType == 2) {
			if (RemoteDao.getInstance(this).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -3) == null) {
				saveRemoteInfoBean.setRemoteId(-3);
			} else {
				saveRemoteInfoBean.setRemoteId(remoteID);
			}
		} else {
			saveRemoteInfoBean.setRemoteId(remoteID);

		}

		saveRemoteInfoBean.setDevId(MainActivity.mDeviceBean.getDevId());

		saveRemoteInfoBean.setType(layoutType);
		
		// Only the air-conditioner panel supplies a mode; other types leave it unset.
		if (layoutType == 2) {
			if (mInfraredAirFramLayout != null) {
				saveRemoteInfoBean.setMode(mInfraredAirFramLayout.getMode());
			}
		}

		return saveRemoteInfoBean;
	}

	private void init() {
		// Turns learning off and deletes this device's stored codes under remoteID, so each
		// session starts empty. Because onCreate may already have changed remoteID, the fixed slot
		// is what gets cleared. This method uses findViewById, so it must run after
		// setContentView.
		remoteUtils = RemoteManager.getInstance(this);
		remoteUtils.setEnabled(false);
		// 删除界面上已经存在的控制码
		long delnum = RemoteDao.getInstance(this).deleteCodes(MainActivity.mDeviceBean.getDevId(), remoteID);
		if (delnum != 0) {
			Logger.info("==========\u5220\u9664\u754c\u9762\u5df2\u5b58\u5728\u63a7\u5236\u7801  size====" + delnum);
		} else {
			Logger.info("==========\u5220\u9664\u754c\u9762\u5df2\u5b58\u5728\u63a7\u5236\u7801  size====0");
		}

		// 标题栏设置
		actionbarName = (TextView) findViewById(R.id.actionbar_devname);
		actionbarName.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");

		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(mRemoteInfoBean.getName());

		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);

		actionbar_back.setOnClickListener(this);
		actionbar_save.setOnClickListener(this);
		// 引导界面
		frameLayoutGuide1 = (FrameLayout) findViewById(R.id.define_guide_frame1);
		frameLayoutGuide2 = (FrameLayout) findViewById(R.id.define_guide_frame2);

		frameLayoutGuide1.setOnClickListener(this);
		frameLayoutGuide2.setOnClickListener(this);
	}

	// 保存学习红外
	private void saveInfraredStudy(final boolean finish) {
		// Shows the keep/discard prompt on the current mDialogBuilder. finish decides whether
		// discarding also closes the activity.
		mDialogBuilder.withResource(R.layout.save_infrared_code_dialog).withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40)).show();

		TextView reminder_detel = (TextView) mDialogBuilder.findViewById(R.id.reminder_detel);
		TextView save_code = (TextView) mDialogBuilder.findViewById(R.id.save_code);
		TextView cancle_code = (TextView) mDialogBuilder.findViewById(R.id.cancle_code);
		reminder_detel.setText(getResources().getString(R.string.infrared_admin_sign));
		save_code.setText(getResources().getString(R.string.need_save));
		cancle_code.setText(getResources().getString(R.string.false_save));

		save_code.setOnClickListener(new View.OnClickListener() {// 保存

			@Override
			public void onClick(View v) {
				// With finish true, learning stays on until the naming dialog is confirmed.
				if (!finish) {
					remoteUtils.setEnabled(false); // 关闭红外学习
				}
				showInfDialog(layoutType);

			}

		});

		cancle_code.setOnClickListener(new View.OnClickListener() {// 不保存
			@Override
			public void onClick(View v) {
				// Discarding removes the codes learned under remoteID before learning is turned
				// off.
				long delnum = RemoteDao.getInstance(RemoteStudyActivity.this).deleteCodes(
						MainActivity.mDeviceBean.getDevId(), remoteID);
				Logger.info("----deleteRemoteCode----" + delnum);
				mDialogBuilder.dismiss();
				remoteUtils.setEnabled(false); // 关闭红外学习
				if (finish) {
					finish();
				}

			}
		});

	}

	public void showInfDialog(int type) {
		// Replaces mDialogBuilder with the naming dialog. The text field is filled with the
		// remote's current name and its icon and background, and confirm or cancel are sent to
		// this activity's onClick.
		mDialogBuilder = SolmerixDialog.getInstance(this);
		mDialogBuilder.withResource(R.layout.infrared_save_dialog).withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40)).show();

		control_name = (EditText) mDialogBuilder.findViewById(R.id.control_name);
		image_infrared = (ImageView) mDialogBuilder.findViewById(R.id.image_infrared);
		image_infrared_bg = (ImageView) mDialogBuilder.findViewById(R.id.image_infrared_bg);
		confirm_save = (TextView) mDialogBuilder.findViewById(R.id.confirm_save);
		cancel_save = (TextView) mDialogBuilder.findViewById(R.id.cancel_save);
		control_name.setText(mRemoteInfoBean.getName());
		// 赋值
		if (mRemoteInfoBean != null) {
			image_infrared_bg.setBackgroundResource(mRemoteInfoBean.getBgRes());
			image_infrared.setImageResource(mRemoteInfoBean.getIconRes());
		}
		confirm_save.setOnClickListener(this);
		cancel_save.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {// 重写这个方法，学习中返回时弹出dialog
		// The air panel saves its state before anything else, even when the screen then stays
		// open.
		if (layoutType == 2) {
			if (mInfraredAirFramLayout != null) {
				mInfraredAirFramLayout.saveAirStus();
			}

		}
		Logger.debug("---remoteUtils.isStudyFlag()---" + remoteUtils.getEnabled());
		// While learning is on, the prompt opens with finish true, so discarding leaves the
		// screen.
		if (remoteUtils.getEnabled()) {
			saveInfraredStudy(remoteUtils.getEnabled());

		} else {
			// Only the custom types 5 and 10 check for placed keys; every other type closes
			// normally.
			if (layoutType != 5&&layoutType!=10) {
				super.onBackPressed();
			} else {

				defineCheckTask();

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			onBackPressed();

			break;
		case R.id.actionbar_save:
			showInfDialog(layoutType);
			Logger.debug("\u7ea2\u5916\u5b66\u4e60\u4fdd\u5b58\u6309\u952e\u88ab\u70b9\u51fb");
			break;

		case R.id.confirm_save:// 确定保存
			String nameString = control_name.getText().toString();
			// A name that is empty or contains a space is rejected, and the dialog stays open.
			if (ToolUtils.isEmptyOrContainsSpace(nameString)) {
				Toast.makeText(this, "\u5305\u542b\u5f02\u5e38\u5b57\u7b26", Toast.LENGTH_SHORT).show();
				return;
			}

			// A name already used by another remote is rejected as well.
			if (RemoteManager.hasRemote(nameString, this, false, "")) {
				Toast.makeText(this, "\u9065\u63a7\u5668\u540d\u79f0\u4e0d\u80fd\u76f8\u540c\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!", Toast.LENGTH_SHORT).show();
				return;
			}

			// The DAO returns a count; at least 1 means the record was stored.
			int num = RemoteDao.getInstance(RemoteStudyActivity.this).insertRemoteInfo(getSaveRemote());
			ArrayList<DeviceEntry> deviceEntries = null;
			// 自定义红外或射频
			if (layoutType == 5||layoutType==10) {
				if(layoutType==5){
					deviceEntries = mInfraredUserDefined.getmDefinedBeanx();
				}else if(layoutType==10 ){
					deviceEntries = mRfUserDefined.getmDefinedBeanx();
				}
				
				// An entry's ip holds a key identifier, and the part before the first dash marks a
				// renamed custom key. For example, "select_defined-3" splits to
				// ["select_defined","3"], so its label is stored in AppConfig under the full
				// string.
				for (int i = 0; i < deviceEntries.size(); i++) {
					String customized = deviceEntries.get(i).getIp();
					if (customized != null) {
						String[] cus = customized.split("-");
						if (cus[0].equals("select_defined")) {
							/** 保存修改的设备名称信息 **/
							AppConfig.getInstance(this).putKeyName(customized,
									deviceEntries.get(i).getName());
						}
					}

				}
				// 保存界面中的所有控制码
				RemoteDao.getInstance(RemoteStudyActivity.this).insertDefined(deviceEntries);

			}
			
			// Only a successful insert sets result 100 and finishes. Guide reset and id marking
			// apply only to positive ids, so the fixed negative slots skip them.
			if (num >= 1) {
				if(remoteID > 0){
					//重置引导状态
					AppConfig.getInstance(this).clearRemoteGuide(remoteID);
					AppConfig.getInstance(this).markIdUsed(remoteID);
				}
				
				Toast.makeText(this, getResources().getString(R.string.save_suc), Toast.LENGTH_SHORT).show();

				setResult(100);
				remoteUtils.setEnabled(false); // 关闭红外学习
				RemoteStudyActivity.this.finish();
			} else {
				Toast.makeText(this, getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
			}

			// Runs on both branches, so a failed save also closes the naming dialog and leaves
			// learning state unchanged.
			mDialogBuilder.dismiss();
			break;

		case R.id.cancel_save: // 取消保存数据库删除本地保存

			// Cancel deletes the learned codes and stops learning but keeps the screen open.
			RemoteDao.getInstance(RemoteStudyActivity.this).deleteCodes(
					MainActivity.mDeviceBean.getDevId(), remoteID);
			remoteUtils.setEnabled(false); // 关闭红外学习
			mDialogBuilder.dismiss();
			break;

		// The first guide frame only hides both overlays; the stored flag stays set, so onResume
		// shows it again.
		case R.id.define_guide_frame1: {// 第一个引导，点击后隐藏引导
			frameLayoutGuide1.setVisibility(View.GONE);
			frameLayoutGuide2.setVisibility(View.GONE);

		}
			break;
		case R.id.define_guide_frame2: {// 第二个引导，点击后消失
			frameLayoutGuide1.setVisibility(View.GONE);
			frameLayoutGuide2.setVisibility(View.GONE);
			// 自定义红外或射频
			if (layoutType == 5||layoutType==10) {
				AppConfig.getInstance(this).setGuideShown(getClass().getSimpleName(), false);
			}
		}
			break;
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("RemoteStudyActivity\u542f\u52a8\u4e86");
		// The intent must carry a serialized remote under "remoteInfoBean".
		mRemoteInfoBean = (RemoteInfoBean) getIntent().getSerializableExtra("remoteInfoBean");
		mRemoteInfoBean.setDevId(MainActivity.mDeviceBean.getDevId());

		layoutType = mRemoteInfoBean.getType();
		remoteID = mRemoteInfoBean.getRemoteId();
		// 电视、机顶盒、空调的固定位置为空时，码直接学到固定位置的id下（getSaveRemote 存到该位置）
		if (layoutType >= 0 && layoutType <= 2 && RemoteDao.getInstance(this).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), -1 - layoutType) == null) {
			remoteID = -1 - layoutType;
		}

		// The view must be set before init looks up action bar and guide views.
		setContentView(addView());
		init();
		// Gives back handling a dialog instance before any save flow has started.
		mDialogBuilder = SolmerixDialog.getInstance(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page start and resume calls in onResume for analytics timing.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);

		// For custom types the first guide frame appears only while the stored flag for this
		// screen is true.
		if (layoutType == 5 || layoutType==10) {
			if (AppConfig.getInstance(this).isGuideShown(this.getClass().getSimpleName())) {
				frameLayoutGuide1.setVisibility(View.VISIBLE);
				frameLayoutGuide2.setVisibility(View.GONE);
			} else {
				frameLayoutGuide1.setVisibility(View.GONE);
				frameLayoutGuide2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receives messages from the panels built in addView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:// 显示设备离线对话框
				 // Replaces mDialogBuilder with the offline dialog, so an open save dialog is no
				 // longer held by that field.
				 mDialogBuilder = ToolUtils.createOfflineDialog(RemoteStudyActivity.this);
				 mDialogBuilder.show();
				
				break;
			case 22:// 设备重新上线
			// Dismisses whatever mDialogBuilder holds if it is showing, then reports that the
			// device is back online.
			if(mDialogBuilder!=null&&mDialogBuilder.isShowing()){
				mDialogBuilder.dismiss();
				Toast.makeText(RemoteStudyActivity.this, "\u8bbe\u5907\u91cd\u65b0\u4e0a\u7ebf\u4e86", Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
		}
	};
}

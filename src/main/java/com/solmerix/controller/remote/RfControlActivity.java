/*
 * Shows one RF remote for the current device, either saved or newly learned, and lets the user
 * rename, edit or delete it. onCreate reads the remote bean from the intent, fills the action bar
 * and calls addViewMode, which picks a control layout by the bean's type and hands it the shared
 * handler. That handler raises the code dialog and the offline and online dialogs. The edit button
 * leads either straight to the name dialog or to a popup menu whose items open
 * RFCustomModifyActivity, the name dialog or a delete confirmation, all of which write through
 * RemoteDao. The back key and the action bar back button share one exit order that may ask whether
 * to keep learned codes, and onResume rebuilds a custom remote from the database.
 */
package com.solmerix.controller.remote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.DeviceBean;
import unnamed.DeviceEntry;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class RfControlActivity extends Activity implements OnClickListener {
	private final String GUIDE_KEY = getClass().getSimpleName() ;

	private RelativeLayout rf_framlayout = null;
	private ImageButton actionbar_back = null;
	private TextView rf_control_name = null;
	private TextView actionbar_save = null;
	private LinearLayout edit_information = null;

	/**
	 * Remote being shown. For custom remotes it is replaced by the reloaded copy in onResume, so
	 * later saves and deletes use that copy's id and name.
	 */
	private RemoteInfoBean mRFBean = null;
	/**
	 * Shared RemoteManager. onCreate switches it off, and the exit paths only offer to keep
	 * learned codes when it reports enabled for an unsaved remote (id -1).
	 */
	private RemoteManager mDataOperate = null;
	private DeviceBean mDeviceBean = null;
	/**
	 * Kept only for type 9 so its web view can be destroyed on back and in onDestroy; the type 7
	 * and 8 layouts keep no reference.
	 */
	private RfCurtainFramlayout autoDoor = null;
	/**
	 * When non-null, the back key and the action bar back button run defineCheckTask instead of
	 * finishing at once.
	 */
	private RfCustomModifyFramlayout definedEidt = null;
	/**
	 * Set only for type 10. Its presence marks a custom remote for the edit menu, the delete step
	 * and the onResume rebuild.
	 */
	private RFCustomFramlayout definedControl = null;

	private FrameLayout frameLayoutGuide1;
	private FrameLayout frameLayoutGuide2;

	private LinearLayout layout;
	private PopupWindow popupWindow;

	/**
	 * Shared by every dialog builder below, and each one overwrites it. A listener that calls
	 * mDialog.dismiss() therefore closes whichever dialog the field holds at click time.
	 */
	private SolmerixDialog mDialog = null;
	private EditText control_name = null;
	private ImageView Brand_list = null;
	private ImageView num_list = null;
	private ImageView image_rf = null;
	private ImageView image_rf_bg = null;

	private EditText num_name = null;
	private EditText Brand_name = null;
	private TextView confirm_save = null;
	private TextView cancel_save = null;

	private RelativeLayout spinner_brand_layout = null;
	private RelativeLayout spinner_num_layout = null;

	/**
	 * Offline dialog, created on the first offline message and reused after that, so repeated
	 * offline messages show the same dialog.
	 */
	private SolmerixDialog offdialogBuilder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this extra no layout is set and no field is filled, so the screen stays blank.
		mRFBean = (RemoteInfoBean) getIntent().getSerializableExtra("remoteInfoBean");
		if (mRFBean != null) {
			setContentView(R.layout.activity_rf_control);
			mDataOperate = RemoteManager.getInstance(this);
			mDataOperate.setEnabled(false);
			// The device comes from a static field on MainActivity rather than from the intent, so
			// that field must be set before this screen starts.
			mDeviceBean = MainActivity.mDeviceBean;

			actionbar_back = (ImageButton) this.findViewById(R.id.actionbar_back);
			edit_information = (LinearLayout) this.findViewById(R.id.edit_information);
			rf_framlayout = (RelativeLayout) this.findViewById(R.id.rf_framlayout);
			TextView actionbar_devName = (TextView) this.findViewById(R.id.actionbar_devname);
			actionbar_devName.setText("(" + mDeviceBean.getDevName() + ")");
			rf_control_name = (TextView) this.findViewById(R.id.actionbar_title);
			actionbar_save = (TextView) this.findViewById(R.id.actionbar_save);
			frameLayoutGuide1 = (FrameLayout) this.findViewById(R.id.define_guide_frame1);
			frameLayoutGuide2 = (FrameLayout) this.findViewById(R.id.define_guide_frame2);
			frameLayoutGuide1.setOnClickListener(this);
			frameLayoutGuide2.setOnClickListener(this);
			actionbar_back.setOnClickListener(this);
			edit_information.setOnClickListener(this);

			actionbar_save.setBackgroundResource(R.drawable.actionbar_function);
			actionbar_save.setText("");

			rf_control_name.setText(mRFBean.getName() != null ? mRFBean.getName() : null);
			addViewMode();
		}
	}

	/**
	 * 添加控制视图在FrameLayout中
	 */
	private void addViewMode() {
		Logger.info("--RfControlActivity--addViewMode--layoutType-" + mRFBean.getType());
		int layoutType = mRFBean.getType();
		// Types 7 to 10 each add one layout to the frame; any other type leaves it empty. Example:
		// type 9 builds the same curtain layout as types 7 and 8 but also keeps it in autoDoor.
		switch (layoutType) {
		case 7:
			RfCurtainFramlayout mRfCurtainFramlayout1 = new RfCurtainFramlayout(this, layoutType, mRFBean.getRemoteId(),
					handler, 0);
			rf_framlayout.addView(mRfCurtainFramlayout1);
			break;
		case 8:
			RfCurtainFramlayout mRfCurtainFramlayout2 = new RfCurtainFramlayout(this, layoutType, mRFBean.getRemoteId(),
					handler, 0);
			rf_framlayout.addView(mRfCurtainFramlayout2);
			break;
		case 9:
			autoDoor = new RfCurtainFramlayout(this, layoutType, mRFBean.getRemoteId(), handler, 0);
			rf_framlayout.addView(autoDoor);
			break;
		case 10:
			definedControl = new RFCustomFramlayout(this, mRFBean.getType(), mRFBean.getRemoteId(), handler, 0);
			rf_framlayout.addView(definedControl);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The back button destroys the type 9 web view before choosing, unlike onBackPressed.
		// After that both follow the same order: unsaved learned remote first, then the custom
		// edit check, otherwise finish.
		if (v.equals(actionbar_back)) {
			if (autoDoor != null) {
				autoDoor.destoryWebView();
			}
			if (mDataOperate.getEnabled() && mRFBean.getRemoteId() == -1) {
				exitInfraredStudy();
			} else if (definedEidt != null) {
				defineCheckTask();
			} else {
				finish();
			}
		} else if (v.equals(edit_information)) {

			// An id of -1 marks a remote not yet saved, so it goes straight to the name dialog; a
			// saved remote gets the edit and delete menu.
			if (mRFBean.getRemoteId() == -1) {
				showInfDialog();
			} else {
				showWindow(edit_information);
			}
		} else if (v.equals(frameLayoutGuide1)) {
			frameLayoutGuide1.setVisibility(View.GONE);
			frameLayoutGuide2.setVisibility(View.GONE);
		} else if (v.equals(frameLayoutGuide2)) {
			frameLayoutGuide1.setVisibility(View.GONE);
			frameLayoutGuide2.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the name dialog on the shared mDialog field and stores its views in fields so
	 * SpinnerClickListener and getSaveInfor can read them later. The name box starts with the
	 * current name or empty. The icon and background come from the bean, which setGridViewRF fills
	 * after a reload.
	 */
	public void showInfDialog() {
		mDialog = SolmerixDialog.getInstance(this);
		mDialog.withResource(R.layout.rf_save_dialog).withPosition(Gravity.CENTER).withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40));

		image_rf_bg = (ImageView) mDialog.findViewById(R.id.image_rf_bg);
		image_rf = (ImageView) mDialog.findViewById(R.id.image_rf);
		control_name = (EditText) mDialog.findViewById(R.id.control_name);
		Brand_list = (ImageView) mDialog.findViewById(R.id.Brand_list);
		num_list = (ImageView) mDialog.findViewById(R.id.num_list);
		num_name = (EditText) mDialog.findViewById(R.id.num_name);
		Brand_name = (EditText) mDialog.findViewById(R.id.Brand_name);
		confirm_save = (TextView) mDialog.findViewById(R.id.confirm_save);
		cancel_save = (TextView) mDialog.findViewById(R.id.cancel_save);

		if (mRFBean.getName() != null) {
			control_name.setText(mRFBean.getName());
		} else {
			control_name.setText("");
		}
		image_rf_bg.setBackgroundResource(mRFBean.getBgRes());
		image_rf.setImageResource(mRFBean.getIconRes());

		spinner_brand_layout = (RelativeLayout) mDialog.findViewById(R.id.spinner_brand_layout);
		spinner_num_layout = (RelativeLayout) mDialog.findViewById(R.id.spinner_num_layout);

		Brand_list.setOnClickListener(new SpinnerClickListener(spinner_brand_layout, Brand_name));
		num_list.setOnClickListener(new SpinnerClickListener(spinner_num_layout, num_name));

		// The save and cancel buttons share the listener class with null arguments; the listener
		// tells them apart by view id.
		confirm_save.setOnClickListener(new SpinnerClickListener(null, null));
		cancel_save.setOnClickListener(new SpinnerClickListener(null, null));
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 300 is the one started from the edit menu. Result 100 from
		// RFCustomModifyActivity is passed on to this screen's caller and closes this screen.
		// Other results are ignored, and onResume then rebuilds the custom layout.
		if (requestCode == 300 && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

	/**
	 * Handles all four buttons of the name dialog by view id; the spinner layout is the anchor for
	 * the brand and number dropdowns.
	 */
	class SpinnerClickListener implements OnClickListener {
		RelativeLayout spinnerLayout;
		TextView targetText;

		public SpinnerClickListener(RelativeLayout spinnerLayout, TextView targetText) {
			this.spinnerLayout = spinnerLayout;
			this.targetText = targetText;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Brand_list:

				showSpinnerWindow(spinnerLayout);
				break;
			case R.id.num_list:

				showSpinnerWindow(spinnerLayout);
				break;
			case R.id.confirm_save:
				// Spaces are stripped before the checks, so " My Fan " is checked and saved as
				// "MyFan".
				String name = control_name.getText().toString().replace(" ", "");
				// An empty or duplicate name shows a toast and leaves the dialog open for another
				// try. The duplicate check also receives the current name.
				if (ToolUtils.isEmptyOrContainsSpace(name)) {
					Toast.makeText(RfControlActivity.this, getResources().getString(R.string.controler_no_name), Toast.LENGTH_SHORT)
							.show();
				} else if (RemoteManager.hasRemote(name, RfControlActivity.this, true, mRFBean.getName())) {
					Toast.makeText(RfControlActivity.this, "遥控器名称不能相同，请重新输入!", Toast.LENGTH_SHORT).show();
				} else {
					// A result above 0 counts as saved and closes the screen; 0 or less shows a
					// failure toast. Either way the dialog is dismissed.
					long saveRemote = RemoteDao.getInstance(RfControlActivity.this).updateRemoteInfo(getSaveInfor());
					if (saveRemote > 0) {
						finish();
					} else {
						Toast.makeText(RfControlActivity.this, "编辑失败！", Toast.LENGTH_SHORT).show();
					}
					mDialog.dismiss();
				}
				break;
			case R.id.cancel_save:
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a fresh bean holding only the stripped name, the current id and type, and the device
	 * id; icon and background are not set.
	 */
	private RemoteInfoBean getSaveInfor() {
		String name = control_name.getText().toString().replace(" ", "");
		num_name.getText().toString();
		Brand_name.getText().toString();
		RemoteInfoBean remoteInfoBean = new RemoteInfoBean();
		if (name != null) {
			remoteInfoBean.setName(name);
		}
		remoteInfoBean.setRemoteId(mRFBean.getRemoteId());
		remoteInfoBean.setType(mRFBean.getType());
		remoteInfoBean.setDevId(mDeviceBean.getDevId());
		return remoteInfoBean;
	}

	/** The brand and number buttons open their dropdown list below their row, not the edit menu. */
	private void showSpinnerWindow(View parent) {
		// Passing true makes the popup focusable. With a background drawable set and outside touch
		// enabled, a tap outside closes it.
		PopupWindow spinnerWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.spinner_dropdown, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		spinnerWindow.setBackgroundDrawable(new BitmapDrawable());
		spinnerWindow.setOutsideTouchable(true);
		spinnerWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Opens the two-item menu below the edit button; the first item edits and the second deletes.
	 */
	public void showWindow(View parent) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_popu_function, null);
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);

		LinearLayout popuwindow_layout1 = (LinearLayout) layout.findViewById(R.id.popuwindow_layout1);
		LinearLayout popuwindow_layout2 = (LinearLayout) layout.findViewById(R.id.popuwindow_layout2);
		ImageView popuwindow_img1 = (ImageView) layout.findViewById(R.id.popuwindow_img1);
		ImageView popuwindow_img2 = (ImageView) layout.findViewById(R.id.popuwindow_img2);
		TextView popuwindow_text1 = (TextView) layout.findViewById(R.id.popuwindow_text1);
		TextView popuwindow_text2 = (TextView) layout.findViewById(R.id.popuwindow_text2);
		popuwindow_img1.setImageResource(R.drawable.delay_modify_task);
		popuwindow_text1.setText("编\t\t辑");
		popuwindow_img2.setImageResource(R.drawable.delay_del_task);
		popuwindow_text2.setText("删\t\t除");

		popuwindow_layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A custom remote opens RFCustomModifyActivity with its key list and bean under
				// request 300; any other type reopens the name dialog.
				if (definedControl != null) {
					ArrayList<DeviceEntry> definedBeans = definedControl.getmDefinedBeans();
					Intent intent = new Intent(RfControlActivity.this, RFCustomModifyActivity.class);
					intent.putExtra("definedBean", definedBeans);
					intent.putExtra("remoteInfobean", mRFBean);
					startActivityForResult(intent, 300);
				} else {
					showInfDialog();
				}
				popupWindow.dismiss();
			}
		});
		popuwindow_layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				detelRFcode();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Asks before deleting. On confirm it removes the remote's codes, its record and, for a custom
	 * remote, its defined keys, each looked up by device and remote id.
	 */
	private void detelRFcode() {
		mDialog = SolmerixDialog.getInstance(this);
		mDialog.withResource(R.layout.save_infrared_code_dialog).withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40));

		TextView save_infrared_code_wrong = (TextView) mDialog.findViewById(R.id.save_code);
		TextView save_infrared_code_again = (TextView) mDialog.findViewById(R.id.cancle_code);
		TextView reminder_study_four = (TextView) mDialog.findViewById(R.id.reminder_detel);
		reminder_study_four.setText("提示 确定是否要删除该射频遥控器？");
		save_infrared_code_wrong.setText("确定");
		save_infrared_code_again.setText("取消");

		save_infrared_code_wrong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long deleteKeys = RemoteDao.getInstance(RfControlActivity.this).deleteCodes(mDeviceBean.getDevId(),
						mRFBean.getRemoteId());
				long deleteRemote = RemoteDao.getInstance(RfControlActivity.this).deleteRemoteInfo(mDeviceBean.getDevId(),
						mRFBean.getRemoteId());
				long deleteDefinedRK = 0;
				if (definedControl != null) {
					deleteDefinedRK = RemoteDao.getInstance(RfControlActivity.this).deleteDefined(
							mRFBean.getRemoteId(), null, 1);
				}
				// The screen closes only if no delete reports a negative result; on a negative
				// result the dialog stays open. deleteDefinedRK stays 0 when no custom layout
				// exists, so it never blocks closing.
				if (deleteKeys >= 0 && deleteRemote >= 0 && deleteDefinedRK >= 0) {
					mDialog.dismiss();
					finish();
				}

			}
		});
		save_infrared_code_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Same order as the action bar back button, without the web view teardown.
		if (mDataOperate.getEnabled() && mRFBean.getRemoteId() == -1) {
			exitInfraredStudy();
		} else if (definedEidt != null) {
			defineCheckTask();
		} else {
			finish();
		}
	}

	/**
	 * 任一自定义按键不是默认背景时，视为已修改
	 */
	private void defineCheckTask() {
		boolean isModify = false;
		// There is no early break, so every entry is checked. Example: tags "sele_bg_bg",
		// "sele_bg_bg" and any other tag give isModify true and open the exit dialog; if all three
		// are default, the screen finishes at once.
		for (int i = 0; i < definedEidt.getmDefinedBeanx().size(); i++) {
			DeviceEntry childBean = (DeviceEntry) definedEidt.getmDefinedBeanx().get(i);
			if (!childBean.getTag().equals("sele_bg_bg")) {
				isModify = true;
			}
		}
		if (isModify) {
			exitInfraredStudy();
		} else {
			finish();
		}
	}

	/**
	 * 退出红外学习
	 */
	private void exitInfraredStudy() {
		// The dialog is shown before its buttons are wired, unlike the other builders.
		mDialog = SolmerixDialog.getInstance(this);
		mDialog.withResource(R.layout.save_infrared_code_dialog).withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40)).show();
		TextView save_infrared_code_wrong = (TextView) mDialog.findViewById(R.id.save_code);
		TextView save_infrared_code_again = (TextView) mDialog.findViewById(R.id.cancle_code);
		// Saving leads to the name dialog, which replaces mDialog; the remote is written only when
		// that dialog's save succeeds.
		save_infrared_code_wrong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfDialog();
			}
		});
		save_infrared_code_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discarding deletes stored codes for this device and the current remote id, which
				// is -1 on the unsaved-remote branch, then closes the screen.
				RemoteDao.getInstance(RfControlActivity.this).deleteCodes(MainActivity.mDeviceBean.getDevId(),
						mRFBean.getRemoteId());
				mDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Passed to every control layout built in addViewMode and onResume. It is created during
	 * activity construction, so it runs on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The int array in msg.obj decides the outcome. When ToolUtils.containsCode6 accepts
			// it, the dialog is dismissed without showing. Otherwise it is shown and can be closed
			// only by its button, because outside touches are disabled.
			case 23:
				final int code[] = (int[]) msg.obj;
				mDialog = SolmerixDialog.getInstance(RfControlActivity.this);
				mDialog.withResource(R.layout.layout_dialog_plugin_rf).withPosition(Gravity.CENTER)
						.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout)
						.withDefault_width(ToolUtils.dpFromScreenWidth(RfControlActivity.this, 40));
				TextView back_main_sucface = (TextView) mDialog.findViewById(R.id.back_main_sucface);
				mDialog.setCanceledOnTouchOutside(false);
				back_main_sucface.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				if (ToolUtils.containsCode6(code)){
					mDialog.dismiss();
				}else{
					mDialog.show();
				}
				break;
			// Message 21 opens the offline dialog. Message 22 closes it and shows a toast that the
			// device is back online, but only if that dialog is showing.
			case 21:
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(RfControlActivity.this);
				}
				offdialogBuilder.show();

				break;
			case 22:
				if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(RfControlActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
	
				}
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and end in onPause, both keyed by the class's
		// simple name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Only a saved custom remote is rebuilt. It is reloaded from the database so edits made in
		// RFCustomModifyActivity appear, and the title is refreshed too. If queryRemoteInfo returns
		// null, the frame is left empty.
		if ((mRFBean.getRemoteId() != -1)) {
			// On the first resume this replaces the custom layout that onCreate has just added.
			if (definedControl != null) {
				rf_framlayout.removeAllViews();
				RemoteInfoBean remote = RemoteDao.getInstance(RfControlActivity.this).queryRemoteInfo(
						mDeviceBean.getDevId(), mRFBean.getRemoteId());
				if(remote != null){
					mRFBean = remote;
					setGridViewRF(mRFBean);
					rf_control_name.setText(mRFBean.getName() != null ? mRFBean.getName() : null);
					definedControl = new RFCustomFramlayout(this, mRFBean.getType(),
							mRFBean.getRemoteId(), handler, 0);
					rf_framlayout.addView(definedControl);
				}
				
			}
		}
	}

	/**
	 * Restores icon and background resources by type, covering the same types that addViewMode
	 * handles; other types are left unchanged. showInfDialog reads these after a reload.
	 */
	private void setGridViewRF(RemoteInfoBean remote) {
		if (remote != null) {
			switch (remote.getType()) {
			case 7:
				remote.setIconRes(R.drawable.rf_curtain);
				remote.setBgRes(R.drawable.bg_circle2);
				break;
			case 8:
				remote.setIconRes(R.drawable.rf_garage);
				remote.setBgRes(R.drawable.bg_circle6);
				break;
			case 9:
				remote.setIconRes(R.drawable.auto_door);
				remote.setBgRes(R.drawable.bg_circle5);
				break;
			case 10:
				remote.setIconRes(R.drawable.infaredremote_custom);
				remote.setBgRes(R.drawable.bg_circle4);
				break;
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// Clears the device listener callback and destroys the type 9 web view before the activity
		// is torn down.
		DeviceListenerManager.getInstance().setCallback(null);
		if (autoDoor != null) {
			autoDoor.destoryWebView();
		}
		super.onDestroy();
	}
}

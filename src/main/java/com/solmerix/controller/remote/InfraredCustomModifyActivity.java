/*
 * Lets the user edit a learned custom infrared remote and save the changes. onCreate reads the
 * entry list and remote info from the Intent, snapshots the entries, then hosts them in an
 * InfraredCustomFrameLayout that reports device offline and online events through hander. Leaving
 * by back or the title-bar back button runs compreDefind first, and any change raises a prompt.
 * Saving goes through showInfDialog, whose confirm button (handled in onClick) checks the name,
 * writes the entries and the remote info through RemoteDao, and closes the screen on success.
 * getSaveInfor reads control_name, so it only works after showInfDialog has built the save dialog.
 */
package com.solmerix.controller.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.DeviceEntry;
import unnamed.DialogEffect;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class InfraredCustomModifyActivity extends Activity implements
		OnClickListener {
	
	//标题栏相关控件
	private ImageButton actionbar_back = null;
	private TextView actionbar_save = null;
	private TextView actionbar_title  = null;
	private TextView actionbar_devname = null;
	
	private RelativeLayout control_layout = null;
	private InfraredCustomFrameLayout mInfraredUserDefined = null;
	
	/**
	 * Entry list passed in under the "DefinedBean" extra and handed to the custom layout for
	 * editing.
	 */
	ArrayList<DeviceEntry> mDefinedBeanReal = new ArrayList<DeviceEntry>();
	/**
	 * Snapshot filled by saveBeforeDefined in the same order as mDefinedBeanReal, so compreDefind
	 * can compare the two lists index by index.
	 */
	ArrayList<DeviceEntry> mDefinedBeanBefore = new ArrayList<DeviceEntry>();
	/**
	 * Remote being edited; its name, type, remote id, device id and icons feed the title, the
	 * layout and the saved record.
	 */
	private RemoteInfoBean mElectricalInformationBean = null;
	
	private int width;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	
	//保存弹出框
	private EditText control_name = null;
	private ImageView image_infrared_bg = null;
	private ImageView image_infrared = null;
	private TextView confirm_save = null;
	private TextView cancel_save = null;		
	/**
	 * Rebuilt on each showInfDialog call; the confirm_save and cancel_save branches of onClick
	 * dismiss it.
	 */
	private SolmerixDialog saveDialog = null;
	/**
	 * Created on the first offline message and reused afterwards, so repeated offline events show
	 * the same dialog.
	 */
	private SolmerixDialog offdialogBuilder = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mintent = getIntent();
		mDefinedBeanReal = (ArrayList<DeviceEntry>) mintent.getSerializableExtra("DefinedBean");
		mElectricalInformationBean = (RemoteInfoBean) mintent.getSerializableExtra("ElectricalInformationBean");
		// Both extras are needed by everything below, so the screen closes before any view is set
		// up if either is absent.
		if(mDefinedBeanReal == null || mElectricalInformationBean == null){
			finish();
			return;
		}
		
		setContentView(R.layout.activity_define_layout);	
		//初始化actionbar
		actionbar_back = (ImageButton)findViewById(R.id.actionbar_back);
		actionbar_save = (TextView)findViewById(R.id.actionbar_save);
		actionbar_devname = (TextView)findViewById(R.id.actionbar_devname);
		actionbar_title = (TextView)findViewById(R.id.actionbar_title);
		//自定义控件展示的view;
		control_layout = (RelativeLayout)findViewById(R.id.control_layout);
		
		
		// The device name comes from the static MainActivity.mDeviceBean, not from the Intent.
		actionbar_devname.setText("("+MainActivity.mDeviceBean.getDevName()+")");
		actionbar_save.setBackgroundResource(R.drawable.select_save_code);
		actionbar_save.setText(getResources().getString(R.string.save_data));
		actionbar_back.setOnClickListener(this);
		actionbar_save.setOnClickListener(this);
		actionbar_title.setText("["+mElectricalInformationBean.getName() + "]编辑");
		// Must run before the layout is built, so the snapshot holds the entries as they were on
		// entry.
		saveBeforeDefined();
		
		//根据不同电器型号给出对应的自定义控件
		mInfraredUserDefined = new InfraredCustomFrameLayout(
				InfraredCustomModifyActivity.this,mDefinedBeanReal,
				mElectricalInformationBean.getType(),
				mElectricalInformationBean.getRemoteId(),hander,
				0);
		
		// visibileRemind is called only after the layout is attached to control_layout.
		control_layout.addView(mInfraredUserDefined);	
		mInfraredUserDefined.visibileRemind();		

	}

	/**
	 * Receives device status from the custom layout: 21 shows the offline dialog and 22 closes it.
	 */
	Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:	//设备离线
				if(offdialogBuilder == null){
					offdialogBuilder = ToolUtils.createOfflineDialog(InfraredCustomModifyActivity.this);
				}				
				offdialogBuilder.show();
				break;			

			case 22:	//设备重新上线
				// A 22 that arrives while no offline dialog is showing does nothing, so the "back
				// online" toast only follows a visible offline dialog.
				if (offdialogBuilder!= null && offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(InfraredCustomModifyActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onBackPressed() {		
		// Unsaved changes turn the back key into a save prompt instead of closing the screen.
		if(compreDefind()){
			saveInfraredStudy();	//提示保存
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 对比两次自定义的数据是否一样。 
	 * @return 如果不一样返回真，如果一样返回假
	 */
	private boolean compreDefind(){
		
		// Returns false when there is no layout or it reports no entries, so an empty list never
		// triggers the save prompt.
		if( mInfraredUserDefined != null ){
			ArrayList<DeviceEntry> mDefinedBean = mInfraredUserDefined.getmDefinedBeanx();
			if( mDefinedBean != null && mDefinedBean.size() != 0 ){
				// Stops at the first entry whose name, ip, mac, tag, kind, value, flag or status
				// differs. For example, if entry 0 matches and entry 1 has a new name, the loop
				// returns true at k = 1 without checking later entries.
				for( int k = 0 ; k < mDefinedBeanBefore.size() ; k++ ){
					//如果数据发生改变，自动提示保存
					DeviceEntry compreRealBeanx = mDefinedBean.get(k);	//修改后
					DeviceEntry compreBeforeBean = mDefinedBeanBefore.get(k);	//原始的
					String compreRealName = compreRealBeanx.getName();
					String compreRealIp = compreRealBeanx.getIp();
					String compreRealMac = compreRealBeanx.getMac();
					String compreRealTag = compreRealBeanx.getTag();
					int compreRealKind = compreRealBeanx.getKind();
					int compreRealValue = compreRealBeanx.getValue();
					int compreRealFlag = compreRealBeanx.getFlag();
					int compreRealStatus = compreRealBeanx.getStatus();
					
					String compreBeforeName = compreBeforeBean.getName();
					String compreBeforeIp = compreBeforeBean.getIp();
					String compreBeforeMac = compreBeforeBean.getMac();
					String compreBeforeTag = compreBeforeBean.getTag();
					int compreBeforeKind = compreBeforeBean.getKind();
					int compreBeforeValue = compreBeforeBean.getValue();
					int compreBeforeFlag = compreBeforeBean.getFlag();
					int compreBeforeStatus = compreBeforeBean.getStatus();
					
					// TextUtils.equals treats two null strings as equal, so a field that is null
					// in both entries does not count as a change.
					if(!TextUtils.equals(compreBeforeName, compreRealName)){
						//修改名称
						return true;
					}else if(!TextUtils.equals(compreRealIp, compreBeforeIp)){
						//修改ip
						return true;
					}else if(!TextUtils.equals(compreRealMac, compreBeforeMac)){
						//修改mac
						return true;
					}else if(!TextUtils.equals(compreRealTag, compreBeforeTag)){
						return true;
					}else if(compreRealKind != compreBeforeKind){
						return true;
					}else if(compreRealValue != compreBeforeValue){
						//修改value
						return true;
					}else if(compreRealFlag != compreBeforeFlag){
						return true;
					}else if(compreRealStatus != compreBeforeStatus){
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 获取保存时候实现, 并进行非空判断。 
	 * @return 
	 */
	private RemoteInfoBean getSaveInfor(){
		// Spaces are stripped here as in the confirm_save check, so the stored name matches the
		// one that passed validation.
		String mGiveName = control_name.getText().toString().replace(" ", "");
		RemoteInfoBean mRemoteInfo = new RemoteInfoBean();
		if(mGiveName != null){
			mRemoteInfo.setName(mGiveName);
		}	
		// Builds a new record with status 0 and copies the remote id, type and device id from the
		// bean being edited, so updateRemoteInfo targets the same remote.
		mRemoteInfo.setStatus(0);
		mRemoteInfo.setRemoteId(mElectricalInformationBean.getRemoteId());
		mRemoteInfo.setType(mElectricalInformationBean.getType());
		mRemoteInfo.setDevId(mElectricalInformationBean.getDevId());
		return mRemoteInfo;
	}
	/**
	 * 保存更改之前的数据模板。 
	 */
	private void saveBeforeDefined(){
		// Copies the entries in order so that indexes line up with the edited list.
		for(int i = 0 ; i < mDefinedBeanReal.size() ; i++){
			DeviceEntry mDeviceBean = mDefinedBeanReal.get(i);
			mDefinedBeanBefore.add(mDeviceBean);
		}
	}
	/**
	 * 提示保存红外学习内容。 
	 */
	private void saveInfraredStudy(){
		// The prompt has two outcomes: save opens the name dialog and leaves the screen open until
		// the save succeeds, while cancel discards the edits by closing the screen.
		final SolmerixDialog noticeBuilder = SolmerixDialog.getInstance(this);
		noticeBuilder.withResource(R.layout.save_infrared_code_dialog)
		.withPosition(Gravity.CENTER)
		.withEffect(DialogEffect.SolmerixCenter)
		.withDuration(ActionConstants.defaultTimeout)
		.withDefault_width(ToolUtils.dpFromScreenWidth(InfraredCustomModifyActivity.this, 40));
		TextView reminder_detel = (TextView)noticeBuilder.findViewById(R.id.reminder_detel);
		TextView save_code = (TextView)noticeBuilder.findViewById(R.id.save_code);
		TextView cancle_code = (TextView)noticeBuilder.findViewById(R.id.cancle_code);
		reminder_detel.setText(getResources().getString(R.string.infrared_admin_sign));
		save_code.setText(getResources().getString(R.string.need_save));
		cancle_code.setText(getResources().getString(R.string.false_save));
		
		save_code.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				noticeBuilder.dismiss();
				showInfDialog();
			}
		});
		
		cancle_code.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				noticeBuilder.dismiss();
				finish();
			}
		});
		
		noticeBuilder.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Same check as onBackPressed, so the title-bar back button and the hardware back key
			// behave alike.
			if(compreDefind()){
				saveInfraredStudy();
			}else{
				finish();// 返回
			}
			break;
		case R.id.actionbar_save:	//保存数据
			showInfDialog();
			break;		
		case R.id.confirm_save:
			String mNoSpaceString = control_name.getText().toString();		
			// Spaces are removed before the checks, so a name made only of spaces reaches
			// isEmptyOrContainsSpace as an empty string.
			mNoSpaceString = mNoSpaceString.replace(" ", "");		
			if (ToolUtils.isEmptyOrContainsSpace(mNoSpaceString)) {
				Toast.makeText(this,
						getResources().getString(R.string.controler_no_name),
						Toast.LENGTH_SHORT).show();
				break;					
			}
			// The remote's current name is passed along with the new one, so the duplicate check
			// can take the remote being edited into account.
			if (RemoteManager.hasRemote(mNoSpaceString, this,true,mElectricalInformationBean.getName())) {
				Toast.makeText(this,
						"遥控器名称不能相同，请重新输入!",
						Toast.LENGTH_SHORT).show();
				break;					
			}

			// 保存新设置的名字，同时数据修改.
			if(mInfraredUserDefined != null){
				// The edited entries are written before the remote info, and the result of
				// updateDefined is not checked.
				ArrayList<DeviceEntry> DefinedBean = mInfraredUserDefined.getmDefinedBeanx();
				RemoteDao.getInstance(InfraredCustomModifyActivity.this)
										.updateDefined(DefinedBean);
			}

			long l = RemoteDao.getInstance(InfraredCustomModifyActivity.this)
						.updateRemoteInfo(getSaveInfor());				
			// The screen closes only when updateRemoteInfo returns a non-negative value. On failure the
			// dialog still closes, but the screen stays open so the user can try again.
			if (l >= 0) {
				Toast.makeText(
						InfraredCustomModifyActivity.this,
						getResources().getString(
								R.string.save_suc), Toast.LENGTH_SHORT).show();
				InfraredCustomModifyActivity.this.finish();					
			} else {
				Toast.makeText(InfraredCustomModifyActivity.this, "编辑失败！", Toast.LENGTH_SHORT)
						.show();
			}
			saveDialog.dismiss();
			break;
			
		case R.id.cancel_save:
			// Closes only the name dialog; the edits stay in the layout.
			saveDialog.dismiss();
			break;
			
		default:
			break;
		}
	}
	/**
	 * 设置保存设置的名字。 
	 */
	public void showInfDialog() {				
		// Each call makes a new dialog and rebinds control_name and the buttons, and the
		// confirm_save handler in onClick reads those fields.
		saveDialog = SolmerixDialog.getInstance(InfraredCustomModifyActivity.this);
		saveDialog.withResource(R.layout.infrared_save_dialog)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter)
				.withDuration(ActionConstants.defaultTimeout)
				.withDefault_width(ToolUtils.dpFromScreenWidth(InfraredCustomModifyActivity.this, 40));
		
		control_name = (EditText)saveDialog.findViewById(R.id.control_name);
		image_infrared_bg = (ImageView) saveDialog.findViewById(R.id.image_infrared_bg);
		image_infrared = (ImageView) saveDialog.findViewById(R.id.image_infrared);
		confirm_save = (TextView)saveDialog.findViewById(R.id.confirm_save);
		cancel_save = (TextView)saveDialog.findViewById(R.id.cancel_save);
		
		
		// The name field is prefilled with the current name, so confirming without typing keeps
		// the name unless the duplicate check rejects it.
		control_name.setText(mElectricalInformationBean.getName());
		confirm_save.setOnClickListener(this);
		cancel_save.setOnClickListener(this);
		
		String mCharacterTest = mElectricalInformationBean.getName();
		mElectricalInformationBean.getIconRes();
		control_name.setText(mCharacterTest);
		// Shows the remote's background and icon resources in the dialog.
		image_infrared_bg.setBackgroundResource(mElectricalInformationBean.getBgRes());
		image_infrared.setImageResource(mElectricalInformationBean.getIconRes());
		saveDialog.show();
	}
}

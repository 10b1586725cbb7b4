/*
 * Lets the user edit an existing RF remote. onCreate reads the remote's button entries and its
 * info bean from the launching intent, and hosts an RfCustomModifyFramlayout that is given those
 * entries and this activity's handler. The handler reacts to message codes 21, 22 and 23 by
 * showing or dismissing offline and plugin dialogs. The save button opens a dialog whose confirm
 * action checks the name and then writes the edited entries and the rebuilt remote info through
 * RemoteDao. It closes the screen on success.
 */
package com.solmerix.controller.remote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.DeviceEntry;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class RFCustomModifyActivity extends Activity implements OnClickListener{

	private ImageButton actionbar_back = null;
	private TextView actionbar_save = null;
	private TextView actionbar_title = null;
	private TextView actionbar_devname = null;
	private RelativeLayout control_layout = null;
	private RfCustomModifyFramlayout mRfDefinedFramlayout = null;
	/**
	 * Starts as an empty list but is replaced in onCreate by the intent extra, which may be null.
	 */
	private ArrayList<DeviceEntry> mDefinedBeans = new ArrayList<DeviceEntry>();
	/**
	 * The remote being edited: its name fills the title and save dialog, and its type and remote
	 * id are copied into the bean that is saved.
	 */
	private RemoteInfoBean mRFModifyBean = null;
	private RemoteManager mDataOperate = null;
	private SolmerixDialog pluginDialog = null;
	private SolmerixDialog offdialogBuilder = null;
	
	private EditText control_name = null;
	private ImageView Brand_list = null;
	private ImageView num_list = null;
	private EditText num_name = null;
	private ImageView image_rf = null;
	private ImageView image_rf_bg = null;
	private EditText Brand_name = null;
	private TextView confirm_save = null;
	private TextView cancel_save = null;
	
	private RelativeLayout spinner_brand_layout = null;
	private RelativeLayout spinner_num_layout = null;
	private SolmerixDialog saveDialog = null;
	
	private SolmerixDialog xCustomDialog = null;
	 
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mDefinedBeans = (ArrayList<DeviceEntry>) intent.getSerializableExtra("definedBean");
		mRFModifyBean = (RemoteInfoBean) intent.getSerializableExtra("remoteInfobean");
		
		// With no entries or no remote there is nothing to edit, so the activity closes before any
		// view is inflated or field is read.
		if(mDefinedBeans == null || mDefinedBeans.size() == 0 || mRFModifyBean == null){
			finish();
			return;
		}
		setContentView(R.layout.activity_define_layout);
		mDataOperate = RemoteManager.getInstance(this);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		actionbar_save = (TextView) findViewById(R.id.actionbar_save);
		actionbar_devname = (TextView) findViewById(R.id.actionbar_devname);
		actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		control_layout = (RelativeLayout) findViewById(R.id.control_layout);
		
		actionbar_devname.setText("("+MainActivity.mDeviceBean.getDevName()+")");
		actionbar_save.setBackgroundResource(R.drawable.select_save_code);
    	actionbar_save.setText(getResources().getString(R.string.save_data));
    	actionbar_back.setOnClickListener(this);
    	actionbar_save.setOnClickListener(this);
    	actionbar_title.setText("["+mRFModifyBean.getName()+"]编辑");
    	
    	// The layout gets the remote id and type so it can work on this remote's entries. The
    	// edited list is read back from it on save.
    	mRfDefinedFramlayout = new RfCustomModifyFramlayout(this,mDefinedBeans,mRFModifyBean.getRemoteId(),mRFModifyBean.getType(),handler);
    	control_layout.addView(mRfDefinedFramlayout);
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears the callback on the shared DeviceListenerManager before teardown. Because
		// onDestroy also runs after the early finish in onCreate, this line must not depend on
		// views.
		DeviceListenerManager.getInstance().setCallback(null);
		super.onDestroy();
	}
	
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// A fresh plugin dialog is built for every message of this kind. It is shown only when
			// ToolUtils.containsCode6 returns false for the int array in msg.obj, and is dismissed
			// otherwise.
			case 23:
				int[] plugins = (int[]) msg.obj;

				pluginDialog = SolmerixDialog.getInstance(RFCustomModifyActivity.this);
				pluginDialog.withResource(R.layout.layout_dialog_plugin_rf)
						.withPosition(Gravity.CENTER)
						.withEffect(DialogEffect.Fall).withDuration(ActionConstants.defaultTimeout)
						.withDefault_width(ToolUtils.dpFromScreenWidth(RFCustomModifyActivity.this, 40));
				TextView bakcmain = (TextView) pluginDialog
						.findViewById(R.id.back_main_sucface);
				// Outside taps are ignored, so the back_main_sucface button is the only way the
				// user can close it.
				pluginDialog.setCanceledOnTouchOutside(false);
				bakcmain.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pluginDialog.dismiss();
					}
				});

				if (ToolUtils.containsCode6(plugins)) {
					pluginDialog.dismiss();
				}else{
					pluginDialog.show();
				}
				break;
	
			case 21:// 设备离线
				// Created lazily once and reused, so repeated messages show the same dialog rather
				// than stacking new ones.
				if (offdialogBuilder == null) {
					offdialogBuilder = ToolUtils.createOfflineDialog(RFCustomModifyActivity.this);
				}
				offdialogBuilder.show();
				break;
	
			case 22:// 设备上线
				// The toast appears only if the offline dialog exists and is currently showing. An
				// online message with nothing to dismiss does nothing.
				if (offdialogBuilder != null) {
					if(offdialogBuilder.isShowing()){
						offdialogBuilder.dismiss();
						Toast.makeText(RFCustomModifyActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.actionbar_save:
			showInfDialog();
			break;
		}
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
	}
	
	/**
	 * 显示保存遥控器的对话框
	 */
	public void showInfDialog(){
		// Views are looked up again on every call and stored in fields, because getSaveInfor and
		// the confirm handler read control_name, num_name and Brand_name from the latest dialog.
		saveDialog = SolmerixDialog.getInstance(this);
		saveDialog.withResource(R.layout.rf_save_dialog)
		.withPosition(Gravity.CENTER)
		.withEffect(DialogEffect.SolmerixCenter)
		.withDuration(ActionConstants.defaultTimeout)
		.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40));
		
		image_rf_bg = (ImageView)saveDialog.findViewById(R.id.image_rf_bg);
		image_rf = (ImageView) saveDialog.findViewById(R.id.image_rf);
		control_name	 = (EditText) saveDialog.findViewById(R.id.control_name);
		Brand_list = (ImageView) saveDialog.findViewById(R.id.Brand_list);
		num_list = (ImageView) saveDialog.findViewById(R.id.num_list);
		num_name = (EditText) saveDialog.findViewById(R.id.num_name);
		Brand_name = (EditText) saveDialog.findViewById(R.id.Brand_name);
		confirm_save = (TextView) saveDialog.findViewById(R.id.confirm_save);
		cancel_save = (TextView) saveDialog.findViewById(R.id.cancel_save);
		
		// Prefills the current name so that saving without edits keeps it. The duplicate check
		// below receives this original name as well.
		if(mRFModifyBean.getName() != null){
			control_name.setText(mRFModifyBean.getName());
		}else{
			control_name.setText("");
		}
		
		image_rf_bg.setBackgroundResource(mRFModifyBean.getBgRes());
		image_rf.setImageResource(mRFModifyBean.getIconRes());
		
		spinner_brand_layout = (RelativeLayout)saveDialog.findViewById(R.id.spinner_brand_layout);
		spinner_num_layout = (RelativeLayout)saveDialog.findViewById(R.id.spinner_num_layout);
		
		Brand_list.setOnClickListener(new SpinnerClickListener(spinner_brand_layout,Brand_name));
		num_list.setOnClickListener(new SpinnerClickListener(spinner_num_layout,num_name));
		confirm_save.setOnClickListener(new SpinnerClickListener(null,null));
		cancel_save.setOnClickListener(new SpinnerClickListener(null,null));
		saveDialog.show();
	}
	
	/**
	 * One listener class serves all four dialog buttons and picks its action from the clicked
	 * view's id. The layout and text passed in are used only by the two dropdown buttons, so
	 * confirm and cancel pass nulls.
	 */
	class SpinnerClickListener implements OnClickListener {  
		  
        RelativeLayout spinnerLayout;
        TextView targetText;
        
        public SpinnerClickListener(RelativeLayout spinner_layout,TextView target_text) {  
            spinnerLayout = spinner_layout;
            targetText = target_text;
        }  
  
        @Override  
        public void onClick(View v) { 
        	switch(v.getId()){
        	case R.id.Brand_list:
        		showWindow(spinnerLayout);
        		break;
        	case R.id.num_list:
        		showWindow(spinnerLayout);
        		break;
        	case R.id.confirm_save:
			    // Spaces are stripped for the validity and duplicate checks; getSaveInfor
			    // strips them the same way.
			    String remoteName = control_name.getText().toString().replace(" ", "");
			    if (ToolUtils.isEmptyOrContainsSpace(remoteName)) {
				    Toast.makeText(RFCustomModifyActivity.this,getResources().getString(R.string.controler_no_name), Toast.LENGTH_SHORT).show();
			    }else{
				    // Passes both the new name and the remote's current name to the duplicate
				    // check. A name found there blocks the save.
				    if(RemoteManager.hasRemote(remoteName,RFCustomModifyActivity.this,true,mRFModifyBean.getName())){
				    	Toast.makeText(RFCustomModifyActivity.this, "遥控器名称不能相同，请重新输入!", Toast.LENGTH_SHORT).show();
				    }else{
				    	if(mRfDefinedFramlayout != null){
				    		// Button entries are written first and their result is only logged. A
				    		// failure here does not stop the remote info update below.
				    		ArrayList<DeviceEntry> mDefinedBeans = mRfDefinedFramlayout.getmDefinedBeanx();
				    		
				    		long sign = RemoteDao.getInstance(RFCustomModifyActivity.this).updateDefined(mDefinedBeans);
				    		Logger.info("========mDefinedBeans=====sign========"+sign);
				    	}
				    	
				    	long sign = RemoteDao.getInstance(RFCustomModifyActivity.this).updateRemoteInfo(getSaveInfor());
				    	// A positive return counts as success. For example, 1 shows the success
				    	// toast and finishes, while 0 keeps the screen open with the failure
				    	// toast. The dialog is dismissed in both cases.
				    	if(sign > 0){
						    Toast.makeText(RFCustomModifyActivity.this,getResources().getString(R.string.save_suc), Toast.LENGTH_SHORT).show();
						    finish();
				    	}else{
						    Toast.makeText(RFCustomModifyActivity.this, "编辑失败！", Toast.LENGTH_SHORT).show();
				    	}
				    	saveDialog.dismiss();
				    }
        		}
        		break;
        	case R.id.cancel_save:
        		saveDialog.dismiss();
        		break;
        	}
        }
    }  
	
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private int width;
	
	/**
	 * Inflates a new dropdown on each call and overwrites popupWindow, anchoring it directly below
	 * the given layout at offset 0,0.
	 */
	public void showWindow(View parent) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.spinner_dropdown, null);
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on outside
		// taps. Focusable lets it take the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);

	}
	
	/**
	 * 获取需要保存的遥控器信息
	 */
	private RemoteInfoBean getSaveInfor(){
		String name = control_name.getText().toString().replace(" ", "");
		// Neither numName nor brandName is stored in the returned bean.
		String numName = num_name.getText().toString();
		String brandName = Brand_name.getText().toString();
		
		RemoteInfoBean definedBean = new RemoteInfoBean();
		if(name != null){
			definedBean.setName(name);
		}
		
		definedBean.setType(mRFModifyBean.getType());
		definedBean.setRemoteId(mRFModifyBean.getRemoteId());
		// The device id comes from the static MainActivity.mDeviceBean, which must already be set,
		// as onCreate also relies on it for the title.
		definedBean.setDevId(MainActivity.mDeviceBean.getDevId());
		
		return definedBean;
	}
}

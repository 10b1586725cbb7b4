/*
 * Shows a grid of custom remote-control buttons for one remote, loaded from RemoteDao, and sends
 * or learns infrared codes for them. Tapping a button sends its stored code to the device; if the
 * button has no code, it opens a learning dialog when classify is 0, or tells msgHandler when
 * classify is 1. The view registers itself as a DeviceListener; replies for its devID go through
 * handleDevData to the inner handler, which saves learned codes, times out sends and closes
 * dialogs. mDefinedBean is set by the last click or long-click and read later by the handler, so a
 * learned code is saved under whichever button was touched last.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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

import unnamed.DataChunk;
import unnamed.DeviceEntry;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredButtonAdapter;
import unnamed.InfraredCode;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.AppConfig;
import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.ToolUtils;

public class InfraredCunstomControlFrameLayout extends FrameLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DeviceListener {
	/** 上下文对象 **/
	private Context context;
	/**
	 * Root inflated from defined_contral_layout; init looks up the grid and hint panel inside it.
	 */
	private View view;
	private LayoutInflater inflater;
	/** 矩阵布局管理控件 **/
	private GridView defined_contral_gridview;
	/** 自定义的遥控器适配器 **/
	private InfraredButtonAdapter mDefinedContralAdapter;

	/** 点击相应的按钮时实体 **/
	private DeviceEntry mDefinedBean;
	private int remoteID = 0;  //遥控器ID
	
	/**
	 * The empty list is replaced in init by the DAO result, which may be null, so the click
	 * handlers check for null before indexing.
	 */
	ArrayList<DeviceEntry> mDefinedBeans = new ArrayList<DeviceEntry>();
	private String devID;  //设备ID

	/**
	 * Holds whichever dialog was shown last (progress, learning or re-learn prompt); handler
	 * messages dismiss this one reference.
	 */
	private SolmerixDialog dialog;
	private LinearLayout reminber_infor;

	
	/**区分页面类型---1：隐藏提示信息，不可长按；0：显示提示信息，可长按重新学习**/
	private int classify = 0;

	/**
	 * Owner's handler; receives 21/22 for device offline/online, 340 with the sent InfraredCode
	 * and 341 when a tapped button has no code.
	 */
	private Handler msgHandler;

	/**
	 * Only the four-argument constructor calls init, so views built through this or the next
	 * constructor have no grid content or listeners.
	 */
	public InfraredCunstomControlFrameLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InfraredCunstomControlFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Caches the remote's device and remote IDs before init, because init's DAO query and every
	 * later code lookup use them.
	 */
	public InfraredCunstomControlFrameLayout(Context context,
			RemoteInfoBean currRemoteBean, Handler hander,int classify) {
		super(context);
		this.context = context;
		this.classify = classify;
		this.devID = currRemoteBean.getDevId();
		this.remoteID = currRemoteBean.getRemoteId();
		this.msgHandler = hander;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.defined_contral_layout, null);
		init();
		addView(view);
	}

	
	
	
	/**
	 * Ignores replies from other devices and forwards matching ones to the instance handler below.
	 */
	@Override
	public void retReadDevInformation(String devId, DataChunk dataReadPacket) {
		if (devId.equals(devID)) {
			handleDevData(this.handler,dataReadPacket);
		}

	}

	/** 处理设备返回信息 **/
	public static void handleDevData(Handler gHandler, DataChunk dataReadPacket) {
		if (dataReadPacket != null) {
			int cmdID = dataReadPacket.getType();
			switch (cmdID) {
			case 18:
				Logger.info("CMD_STUDY_INFRARED_RSP8-----红外学习回复");
				gHandler.obtainMessage(
						110,
						dataReadPacket.getData()).sendToTarget();
				break;

			case 20:
				Logger.info("CMD_SEND_INFRARED_RSP-----红外发送回复");
				gHandler.obtainMessage(111,
						ByteUtils.bytesToInt(dataReadPacket.getData()))
						.sendToTarget();
				break;
			case 92:
				Logger.info("CMD_CANCEL_STUDY_INFRARED_RSP-----红外学习取消");
				gHandler.obtainMessage(
						112,
						ByteUtils.bytesToInt(dataReadPacket.getData()))
						.sendToTarget();
				break;
			}
		}
	}

	/**
	 * Registering as a listener first means replies can arrive as soon as the view exists.
	 */
	private void init() {
		DeviceListenerManager.getInstance().addDeviceListener(this);
		defined_contral_gridview = (GridView) view
				.findViewById(R.id.defined_contral_gridview);
		
		reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
		 // 添加事件监听
		defined_contral_gridview.setOnItemClickListener(this);
		mDefinedBeans = RemoteDao.getInstance(context).queryDefined(remoteID, 0);
		if (mDefinedBeans != null) {
			mDefinedContralAdapter = new InfraredButtonAdapter(
					mDefinedBeans, context);
			setmDefinedBeans(mDefinedBeans);
			for (int i = 0; i < mDefinedBeans.size(); i++) {
				Logger.verbose("/************" + "Position" + "***************/"
						+ mDefinedBeans.get(i).getFlag());
			}
		} 
		defined_contral_gridview.setAdapter(mDefinedContralAdapter);
		
		// Only classify 0 gets the long-press re-learn handler, so in classify 1 long presses do
		// nothing here.
		if(classify == 1){
			reminber_infor.setVisibility(View.GONE);
		}else {
			reminber_infor.setVisibility(View.VISIBLE);
			defined_contral_gridview.setOnItemLongClickListener(this);
		}

		

	}

	public ArrayList<DeviceEntry> getmDefinedBeans() {
		return mDefinedBeans;
	}

	public void setmDefinedBeans(ArrayList<DeviceEntry> mDefinedBeans) {
		this.mDefinedBeans = mDefinedBeans;
	}

	/** 设备下线操作 **/
	@Override
	public void devReadOffLine(String devId) {
		// Compares against the app-wide current device rather than this view's devID.
		if (MainActivity.mDeviceBean.getDevId().equals(devId)) {
			msgHandler.sendEmptyMessage(21);
		}
	}

	/** 设备上线操作 **/
	@Override
	public void devReadOnline(String devId) {
		if (MainActivity.mDeviceBean.getDevId().equals(devId)) {
			msgHandler.sendEmptyMessage(22);
		}
	}

	/** 发送处理数据的handler **/
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110: {
				// Byte 0 is the learn status, bytes 1-2 hold the code length and the code follows
				// from index 3.
				byte[] infoByte = (byte[]) msg.obj;
				int resultState = ByteUtils.toUnsignedInt(infoByte[0]);
				if (resultState == 0) {
					int dataSize = ByteUtils.bytesToInt(ByteUtils.copyRange(infoByte, 1, 2));
					byte[] content = ByteUtils.copyRange(infoByte, 3, dataSize);
					Log.i("Solmerix", "--sendData--" + content.length);
					String str = null;
					InfraredCode i = new InfraredCode();
					// The learned code is saved only when the touched button has a flag; otherwise
					// the reply is ignored and the dialog stays open.
					if (mDefinedBean.getIp() != null) {
						try {
							// ISO-8859-1 maps each byte to one char, so the raw code survives
							// storage as a String.
							str = new String(content, "ISO-8859-1");
							i.setCode(str);
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						i.setDevId(devID);
						i.setRemoteId(remoteID);
						i.setFlag(mDefinedBean.getIp());
						if (RemoteDao.getInstance(context).insertCode(i) == 1) {
							if(null!=dialog&&dialog.isShowing()){
								dialog.dismiss();
							}
							
							Toast.makeText(context, "红外学习成功！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "数据保存失败！",
									Toast.LENGTH_SHORT).show();
							if(null!=dialog)
								dialog.dismiss();
						}
					}
				} else if (resultState == 1) {// 学习失败
					if(dialog!=null){
						dialog.dismiss();
					}
					Toast.makeText(context, "红外学习失败！！",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case 111: {
				// Each send reply clears any pending timeout 20 and schedules a new one after
				// retryInterval, so only one timeout is pending at a time.
				int state = (Integer) msg.obj;
				handler.removeMessages(20);
				handler.sendEmptyMessageDelayed(20,
						ActionConstants.retryInterval);
				if (state == 1) {
					Toast.makeText(context, "红外发送失败！！", Toast.LENGTH_SHORT).show();
				} else if (state == 0) {
					Logger.info("Solmerix", "--红外发送成功--");

				}

				break;
			}
			case 112:
				int cancel = (Integer) msg.obj;
				Logger.info("Solmerix", "--红外取消回复--cancel==" + cancel);
				if (cancel == 0) {
					if(dialog!=null){
						dialog.dismiss();
					}
				} else {
					if(dialog!=null){
						dialog.dismiss();
					}
					Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 162:
				long result = (Long) msg.obj;
				if (result > 0) {
					Logger.info("Solmerix", "删除成功！");
					// After the code is deleted, handleInfrafed runs again for the same button, so
					// with no stored code it takes the learning branch.
					handleInfrafed();
				} else {
					Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 20:    //红外发送超时，关闭对话框
				// In the recording activity the dialog is closed only while buttons remain to be
				// recorded; in any other context it is always dismissed.
				if(context instanceof CapacityTranscribeActivity){
					if(((CapacityTranscribeActivity)context).getRemainSize()>0 && dialog!=null){
						dialog.dismiss();
					}
				}else{
					dialog.dismiss();
				}
				break;
			
			
	
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (mDefinedBeans == null || mDefinedBeans.size() == 0) {
			return;
		}
		mDefinedBean = mDefinedBeans.get(position);
		// 选择的是空，不是正常的
		if ("sele_bg_bg".equals(mDefinedBean.getTag())) {
			return;
		}
		handleInfrafed();
	}

	
	/**
	 * Reads the stored code for mDefinedBean's flag, so it must only run after a click or
	 * long-click has set that field.
	 */
	public void handleInfrafed(){
		
		// 取出数据
		InfraredCode infrared = RemoteDao.getInstance(context).queryCode(devID, remoteID,
				mDefinedBean.getIp());
		if (infrared != null) {
			if(classify ==0){
				String content = infrared.getCode();
				if(content != null){
					ToolUtils.sendCodeToDevice(content,context,false);
					// Shows a progress dialog bound to handler, whose timeout message 20 later
					// dismisses it.
					dialog =  ToolUtils.showProgressDialog(context,handler);
				}
			}else if(classify ==1){
				String btn_name_ID = mDefinedBean.getIp();
				String btn_name = mDefinedBean.getName();
				if(!TextUtils.isEmpty(btn_name)){
					//说明为是正常的名称
					String  local_name = AppConfig.getInstance(context).getKeyName(btn_name_ID+"in"+infrared.getRemoteId());
					if(TextUtils.isEmpty(local_name)){
						//save the button name locally
						AppConfig.getInstance(context).putKeyName(btn_name_ID+"in"+infrared.getRemoteId(), btn_name);
					}
				}
				String content = infrared.getCode();
				if(content != null){
					ToolUtils.sendCodeToDevice(content,context,false);
					
					if(context instanceof CapacityTranscribeActivity){
						// A progress dialog is shown only while more than one button remains to
						// record.
						if(((CapacityTranscribeActivity)context).getRemainSize() > 1){
							dialog =  ToolUtils.showProgressDialog(context,handler);
						}
					}
				}
				// Posted even when the stored code is null, so the owner hears about every tap
				// that finds a record.
				msgHandler.obtainMessage(340, infrared).sendToTarget();
			}
			
		} else {
			if(classify ==0){
				dialog = ToolUtils.showInfraredDialog(context,handler);  //启动Dialog
			}else if(classify ==1){
				msgHandler.sendEmptyMessage(341);
			}
		}
		
		
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		String indictorIsRequire="当前按键是否需要重新学习遥控码？";
		if (mDefinedBeans == null || mDefinedBeans.size() == 0) {
			return true;
		}
		mDefinedBean = mDefinedBeans.get(position);  //获取当前矩阵的数据
		
		if("sele_bg_bg".equals(mDefinedBean.getTag())){
			// Returning false leaves the long press unconsumed for empty cells.
			return false;
		}
		
		InfraredCode infra = RemoteDao.getInstance(context).queryCode(devID, remoteID,
				mDefinedBean.getIp());
		// Re-learning is offered only for buttons that already have a code; unlearned buttons get
		// a hint toast instead.
		if(infra == null){
			Toast.makeText(context, getResources().getString(R.string.infrared_study_sign), Toast.LENGTH_SHORT).show();
			return true;
		}
		
		dialog = SolmerixDialog.getInstance(context);   //重新学习按键的弹出框
		dialog.withResource(R.layout.detele_code_layout)
		.withPosition(Gravity.CENTER)
		.withEffect(DialogEffect.Fall)
		.withDuration(700)
		.withDefault_width(ToolUtils.dpFromScreenWidth(context, 40))
		;
		TextView reminder_detel = (TextView) dialog.findViewById(R.id.reminder_detel);
		TextView cancel_detel = (TextView) dialog.findViewById(R.id.cancel_detel);
		TextView confirm_detel = (TextView) dialog.findViewById(R.id.confirm_detel);
		reminder_detel.setText(indictorIsRequire);
		confirm_detel.setText("重新学习");
		cancel_detel.setText("取消");
		cancel_detel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm_detel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先删除缓存中的数据，再重新学习
				RemoteDao.getInstance(context).sendDeleteCodeMessage(handler,
						MainActivity.mDeviceBean.getDevId(),
						remoteID, mDefinedBean.getIp());
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
}

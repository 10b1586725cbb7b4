/*
 * Fan remote panel: each button is mapped to a text key, and that key, together with the device
 * and remote ids, finds the stored infrared code to send, or starts learning when no code is
 * stored. A tap looks up and sends the code through handleInfrafed, and a long press offers to
 * delete the code and learn it again. The view registers itself as a DeviceListener. Replies for
 * its device go through ToolUtils.dispatchInfraredResponse into handler, which deals with learning
 * results, send results, cancel and delete replies and dialog timers. Offline and online events
 * are passed to the owning screen's Handler as 21 and 22. classify 1 selects sequence learning,
 * which reports codes to the owner as 340 and 341.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

public class InfraredFanFramLayout extends FrameLayout implements DeviceListener ,OnClickListener,OnLongClickListener{
	private int remoteID = -1;
	/**
	 * Key of the last pressed button; queryCode, insertCode and the delete request all use it, so
	 * it must match the button whose code is being handled.
	 */
	private String flag = null;
	private Context context = null;
	private String devID = null;	
	private RemoteManager mDataOperate = null;
	private View view = null;	
	/**
	 * 0 for normal use and 1 for sequence learning; it decides dialogs, long-press support and
	 * which messages go to activityHandler.
	 */
	private int classify = 0;
	private int modeType = 0;
	private LayoutInflater inflater = null;	
	//风扇的TextView.
	private TextView shake_head = null;
	private LinearLayout reminber_infor = null;
	private TextView air_speed = null;
	private TextView air_classify = null;
	private TextView timing = null;
	private TextView extension = null;
	private ImageView open = null;
	/**
	 * Learning dialog opened through ToolUtils.showInfraredDialog; learning and cancel replies
	 * close it.
	 */
	private SolmerixDialog bottomDialog = null;
	/**
	 * Holds the send progress dialog and is also reused for the long-press delete dialog.
	 */
	private SolmerixDialog progressDialog = null;
	private Handler activityHandler = null;
	
	public InfraredFanFramLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InfraredFanFramLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InfraredFanFramLayout(Context context,String devID,
			int remoteID,int modeType,Handler activityHandler, int classify) {
		super(context);
		this.context = context;
		this.classify = classify;
		this.devID = devID;
		this.modeType = modeType;
		this.activityHandler = activityHandler;
		this.remoteID = remoteID;
		inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent and attached with addView; init only looks up
		// views on view, so it can run before or after addView.
		view = inflater.inflate(R.layout.infrared_fan_layout, null);
		init();
		this.addView(view);
	}
	
	public InfraredFanFramLayout(Context context, RemoteInfoBean remoteInfoBean,
			Handler handler, int classify) {
		super(context);
		this.context = context;
		this.classify = classify;
		this.devID = remoteInfoBean.getDevId();
		this.modeType = remoteInfoBean.getType();
		this.remoteID = remoteInfoBean.getRemoteId();
		this.activityHandler = handler;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_fan_layout, null);
		this.addView(view);
		init();
	}

	/**
	 * 发送取消命令   
	 */
	private void cancelInfraredStudy(){
		// Builds a packet with command 91 and no payload and sends it to the current device.
		ToolUtils.sendToDevice(ToolUtils.buildPacket(91, null), MainActivity.mDeviceBean, context);
	}
	/**
	 * 初始化数据。 
	 */
	private void init(){
		mDataOperate = RemoteManager.getInstance(context);
		// Registers this view for device callbacks, so retReadDevInformation and the online and
		// offline callbacks start arriving from here on.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		shake_head = (TextView) view.findViewById(R.id.shake_head);
		air_speed = (TextView) view.findViewById(R.id.air_speed);
		air_classify = (TextView) view.findViewById(R.id.air_classify);
		timing = (TextView) view.findViewById(R.id.timing);
		extension = (TextView) view.findViewById(R.id.extension);
		
		open = (ImageView) view.findViewById(R.id.open);
		reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
		
		shake_head.setOnClickListener(this);
		air_speed.setOnClickListener(this);
		air_classify.setOnClickListener(this);
		timing.setOnClickListener(this);
		extension.setOnClickListener(this);
		
		open.setOnClickListener(this);
		// In sequence learning the hint is hidden and no long-press listeners are set, so a code
		// cannot be deleted from this mode.
		if(classify == 1){
			reminber_infor.setVisibility(View.GONE);//判断排列学习，关闭控件的提示
		}else{
			reminber_infor.setVisibility(View.VISIBLE);//判断不是排列学习，打开控件的提示
			shake_head.setOnLongClickListener(this);
			air_speed.setOnLongClickListener(this);
			air_classify.setOnLongClickListener(this);
			timing.setOnLongClickListener(this);
			extension.setOnLongClickListener(this);
			open.setOnLongClickListener(this);
		}
	}	
	/**
	 * 测试以及将需要新增的控件的背景改变。 
	 * @param mChecks
	 */
	private void setButEnable(String mChecks){
		if(mChecks.equals("shake_head")){
			shake_head.setEnabled(true);
		}else if(mChecks.equals("open")){
			open.setEnabled(true);
		}else if(mChecks.equals("speed")){
			air_speed.setEnabled(true);
		}else if(mChecks.equals("classify")){
			air_classify.setEnabled(true);
		}else if(mChecks.equals("timing")){
			timing.setEnabled(true);
		}else if(mChecks.equals("extension")){
			extension.setEnabled(true);
		}
	}
	
	/**
	 * 发送离线信息到ui线程.
	 * @param devId
	 */
	@Override
	public void devReadOffLine(String devId) {
		// Compares against the globally selected device rather than devID.
		if(MainActivity.mDeviceBean.getDevId().equals(devId)){
			activityHandler.sendEmptyMessage(21);
		}
	}
	/**
	 * 发送显示在线信息到ui线程.
	 * @param devId
	 */
	@Override
	public void devReadOnline(String devId) {
		if(MainActivity.mDeviceBean.getDevId().equals(devId)){
			activityHandler.sendEmptyMessage(22);
		}
	}
	/**
	 * 处理红外数据。调用底层发送数据，然后利用统一管理的处理这个数据。
	 * @param ir_bean
	 */
	public void handleInfrafed(InfraredCode ir_bean){
		// A null code means the button has not been learned yet: classify 0 opens the learning
		// dialog and classify 1 asks the owner to handle it with 341. Other classify values do
		// nothing in either branch.
		if(ir_bean != null){
			if(classify == 0){
				String mCodeData = ir_bean.getCode();
				if(mCodeData != null){
					ToolUtils.sendCodeToDevice(mCodeData, this.context,false);	//调用底层发送数据
					progressDialog = ToolUtils.showProgressDialog(context,handler);	//调用共有处理对话框
				}
			}else if(classify == 1){
				String mCodeData = ir_bean.getCode();
				if(mCodeData != null){
					ToolUtils.sendCodeToDevice(mCodeData, this.context,false);	//调用底层发送数据
					Logger.info("========="+((CapacityTranscribeActivity) context).getRemainSize());
					if(context instanceof CapacityTranscribeActivity){
						// In sequence learning the progress dialog is shown only while more than
						// one item remains, so the last send shows no progress dialog.
						if(((CapacityTranscribeActivity) context).getRemainSize() > 1){
							progressDialog = ToolUtils.showProgressDialog(context,handler);	//调用共有处理对话框
						}
					}
				}
				//将编码信息发送给activityHandler
				activityHandler.obtainMessage(340,ir_bean).sendToTarget();
			}	
		}else{
			if(classify == 0){
				bottomDialog = ToolUtils.showInfraredDialog(context,handler);
			}else if(classify == 1){
				activityHandler.sendEmptyMessage(341);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// flag must be set before queryCode, which looks the code up by this key. Ids not listed in
		// setButtonFlag leave the previous key in place.
		setButtonFlag(v.getId());
		Logger.debug(getClass().getSimpleName() + "flag == "+ flag + "type == " + remoteID);
		InfraredCode ir_bean= RemoteDao.getInstance(context)
											.queryCode(devID, remoteID, flag);
		Logger.info("风扇====  devID=="+devID+"  remoteID=="+remoteID+ "  flag==" + flag );
		handleInfrafed(ir_bean);
	}	
	/***************************************长按事件的实现代码***************************************/
	@Override
	public boolean onLongClick(View v) {
		setButtonFlag(v.getId());
		InfraredCode ir_bean= RemoteDao.getInstance(context)
													.queryCode(devID, remoteID, flag);
		// A long press on an unlearned button only shows a hint, and returning true at the end
		// keeps the tap handler from also running.
		if(ir_bean == null){
			Toast.makeText(context,getResources().getString(R.string.infrared_study_sign), Toast.LENGTH_SHORT).show();
		}else{ 
			progressDialog = SolmerixDialog.getInstance(context);
			progressDialog.withResource(R.layout.detele_code_layout)
			.withPosition(Gravity.CENTER)
			.withEffect(DialogEffect.Fall)
			.withDuration(ActionConstants.defaultTimeout)
			.withDefault_width(ToolUtils.dpFromScreenWidth(context, 0));
			TextView reminder_detel = (TextView)progressDialog.findViewById(R.id.reminder_detel);
			TextView cancel_detel = (TextView)progressDialog.findViewById(R.id.cancel_detel);
			TextView confirm_detel = (TextView)progressDialog.findViewById(R.id.confirm_detel);
			reminder_detel.setText("当前按键是否需要重新学习遥控码？");
			confirm_detel.setText("重新学习");
			cancel_detel.setText("取消");
			cancel_detel.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					progressDialog.dismiss();
				}
			});
			confirm_detel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete reply arrives as message 162 on handler, which then calls
					// handleInfrafed(null) to start learning again.
					RemoteDao.getInstance(InfraredFanFramLayout.this.context).sendDeleteCodeMessage(
							handler, MainActivity.mDeviceBean.getDevId(), 
							remoteID, flag);
					progressDialog.dismiss();
				}
			});
			progressDialog.show();
		}
		return true;
	}
    private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Both outcomes close the learning dialog; only a non-zero reply adds a failure toast.
			case 112:	//红外取消回复
				int cancle = (Integer)msg.obj;
				Logger.info("IrRemote", "--红外取消回复--cancel=="+cancle);
				if(cancle == 0){
					if(bottomDialog != null){
						bottomDialog.dismiss();
					}
				}else{
					if(bottomDialog != null){
						bottomDialog.dismiss();
					}
					Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 110:	//收到学习到的红外码
				// Cancels any pending 26, which would otherwise close the learning dialog after a
				// code has already arrived.
				handler.removeMessages(26);
				byte[] codeData = (byte[]) msg.obj;
				
				//取出结果 0还是1
				int flag = ByteUtils.toUnsignedInt(codeData[0]);
				if(flag == 0){		//红外学习成功，解析红外收到数据
					// Bytes 1 and 2 hold the code length, and the code itself starts at index 3.
					byte[] len = ByteUtils.copyRange(codeData, 1, 2);//返回长度
					int length = ByteUtils.bytesToInt(len);
					// This local flag is the status byte and hides the field, which is why the
					// button key below is read as InfraredFanFramLayout.this.flag.
					byte[] realData = ByteUtils.copyRange(codeData, 3, length);
					Log.i("IrRemote", "--sendData--"+realData.length);
					InfraredCode ir_bean = new InfraredCode();
					Log.i("IrRemote", "--flag--"+InfraredFanFramLayout.this.flag);
					// With no button key set, the learned code is dropped and the dialog stays
					// open.
					if(InfraredFanFramLayout.this.flag != null){
						try {
							// ISO-8859-1 maps each byte to exactly one char, so the raw bytes can
							// be stored in a String and turned back into the same bytes.
							ir_bean.setCode(new String(realData, "ISO-8859-1"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ir_bean.setDevId(devID);
						ir_bean.setRemoteId(remoteID);
						ir_bean.setFlag(InfraredFanFramLayout.this.flag);
						int mResultData = RemoteDao.getInstance(context).insertCode(ir_bean);
						// Only a return value of 1 counts as saved; any other value shows a save
						// failure and closes the dialog.
						if(mResultData == 1){
							if(bottomDialog != null && bottomDialog.isShowing()){
								bottomDialog.dismiss();
							}
							InfraredFanFramLayout.this.mDataOperate.setEnabled(true);
							Toast.makeText(InfraredFanFramLayout.this.context, "红外学习成功！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT).show();
							if(bottomDialog != null){
								bottomDialog.dismiss();
							}
						}
					}
				}else if(flag == 1){
					if(bottomDialog != null){
						bottomDialog.dismiss();
					}
					Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT).show();
				}					
				break;
				
			case 111:	//红外发送结果
				int result = (Integer)msg.obj;
				// Each send result restarts the 20 timer, so the progress dialog closes one
				// retryInterval after the latest result.
				handler.removeMessages(20);
				//延时关闭发送进度框
				handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
				if(result == 1){
					Toast.makeText(context, "红外发送失败！！", Toast.LENGTH_SHORT).show();
				}else if(result == 0){
					Logger.info("IrRemote", "--红外发送成功--");
				}
				break;
			case 162:	//删除红外码结果
				long l = (Long)msg.obj;
				if(l > 0){
					Logger.info("IrRemote", "删除成功！");
					handleInfrafed(null);
				}else{
					Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
				}
				break;	
				
			case 20:
				// In CapacityTranscribeActivity the progress dialog is closed only while items
				// remain.
				if(context instanceof CapacityTranscribeActivity){
					if(((CapacityTranscribeActivity) context).getRemainSize() > 0){
						progressDialog.dismiss();	//当发送一个指令隐藏发送加载框
					}
				}else{
					progressDialog.dismiss();	//清除进度条
				}
				break;	

			// Timer message that closes the learning dialog if it is still showing.
			case 26:
				if (bottomDialog!= null && bottomDialog.isShowing()) {
					bottomDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void retReadDevInformation(String productKey, DataChunk dataChunk) {
		// Replies for other devices are ignored, so several panels can listen at the same time.
		if(productKey.equals(devID)){
			ToolUtils.dispatchInfraredResponse(handler, dataChunk,context);
		}
	}
	public void setButtonFlag(int id){
		// These strings are the keys under which codes are stored and looked up. Renaming one
		// makes codes already learned under it unreachable. The open button uses "on/off".
		switch (id) {//加入需要的多个按钮的值
		case R.id.shake_head:
			flag = "shake_head";
			break;	
		case R.id.open:
			flag = "on/off";
			break;	
		case R.id.air_classify:
			flag = "classify";
			break;
		case R.id.air_speed:
			flag = "speed";
			break;
		case R.id.timing:
			flag = "timing";
			break;
		case R.id.extension:
			flag = "extension";
			break;
		default:
			break;
		}
	}
}

/*
 * Builds a remote-control panel for RF-controlled curtains, cars or automatic doors inside a
 * FrameLayout, picking the layout from layoutType and wiring its key buttons. A tap sets the key's
 * flag and either replays the stored RF code for that key or, with none stored, asks the device to
 * learn one and shows a waiting dialog. Device replies arrive through retReadDevInformation, are
 * handed to the inner handler by message number, and learned codes are saved through RemoteDao.
 * Status events such as online, offline and plugin lists are forwarded to the owner's msgHandler.
 * For automatic doors with a camera module, an embedded WebView can show the device's video page.
 */
package com.solmerix.controller.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.linktask.CapacityTranscribeActivity;
import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;

import unnamed.Callback;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DeviceMessageDispatcher;
import unnamed.DialogEffect;
import unnamed.InfraredCode;
import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class RfCurtainFramlayout extends FrameLayout implements View.OnClickListener,
	View.OnLongClickListener,Callback,DeviceListener{
	private Context context = null;
	private View view = null;
	private LinearLayout reminber_infor=null;
	private LinearLayout show_video = null;
	private RelativeLayout autoDoorVideo = null; 
	private LinearLayout progressBar_layout =null;
	private ProgressBar loading = null;
	private WebView doorVideo_web = null;
	private TextView show_auto_video = null;
	private TextView argin_load = null;
	private TextView open_code = null;
	private TextView stop_code = null;
	private TextView close_code = null;
	private TextView half_open_code = null;
	private TextView lock_code = null;
	private RemoteManager mDataOperate = null;	
	private DeviceBean mDeviceBean = null;
	private SolmerixDialog mCustomDialog = null;
	
	private String urlHead = "http://";
	private String urlEnd = "/javascript_simple.html";
	private String VideoUrl = null;

	private int remoteID = 0;
	private String flag = null;
	
	/**
	 * Runs on the thread that created this view and handles replies by what: 200 learning result,
	 * 201 send result, 202 delete result, 203 cancel result, and 20 as the delayed dialog
	 * dismissal queued by 201.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				byte[] rspcode = (byte[]) msg.obj;
				// The first byte is a status: 1 means learning failed, 0 means a code follows, and
				// any other value is ignored.
				int status_code = ByteUtils.toUnsignedInt(rspcode[0]); 
				if (status_code == 1) {
					if(mCustomDialog != null){
						mCustomDialog.dismiss();
					}
					Toast.makeText(context, "射频学习失败！", Toast.LENGTH_SHORT)
							.show();
				} else if (status_code == 0) {
					// Bytes 1 and 2 hold the code length and the code starts at index 3. If they
					// decode to 7 and rspcode holds 10 bytes, 7 ≤ 10−3, so the seven bytes from
					// index 3 are taken; a decoded 8 fails the check. Replies shorter than 3 bytes
					// keep −1 and fail.
					int datalen = -1;
					if (rspcode.length >= 3) {
						byte[] codeLen = ByteUtils.copyRange(rspcode, 1, 2);
						datalen = ByteUtils.bytesToInt(codeLen);
					}
					if (datalen < 0 || datalen > rspcode.length - 3) {
						if(mCustomDialog != null){
							mCustomDialog.dismiss();
						}
						Toast.makeText(context, "射频学习失败！", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					byte[] code = ByteUtils.copyRange(rspcode, 3, datalen);
					InfraredCode infraredcode = new InfraredCode();
					// With no key chosen yet (flag null), the reply is dropped and any open dialog
					// stays up.
					if (flag != null) {
						try {
							// ISO-8859-1 maps each byte to one char, so the raw bytes survive
							// being stored as a String.
							String rfCode = new String(code, "ISO-8859-1");
							infraredcode.setCode(rfCode);
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						infraredcode.setDevId(mDeviceBean.getDevId());
						infraredcode.setRemoteId(remoteID);
						infraredcode.setFlag(flag);
						infraredcode.setStatus(0);
						long id = 0l;
						id = RemoteDao.getInstance(context).insertCode(infraredcode);
						// Success is taken only when insertCode returns exactly 1; any other id
						// shows the save-failure toast.
						if (id == 1) {
							if(mCustomDialog != null && mCustomDialog.isShowing()){
								mCustomDialog.dismiss();								
							}
							/** 更新状态 **/
							if((remoteID) == 0){				
								Logger.info("/*********setStudySu*********/");
								mDataOperate.setEnabled(true);
							}
							Toast.makeText(context, "射频学习成功！", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT)
									.show();
							if(mCustomDialog != null){
								mCustomDialog.dismiss();
							}
						}
					}
				}

				break;
			case 201:
				int sendResult = (Integer) msg.obj;
				// Removing any pending 20 first keeps a single dismissal queued, so repeated sends
				// push the dismissal out by retryInterval from the latest reply.
				handler.removeMessages(20);
				handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
				if (sendResult == 1) {
					Toast.makeText(context,"rf发送失败！！", Toast.LENGTH_SHORT).show();
				}else if(sendResult == 0){
					Logger.info("RemoteCtrl","--rf发送成功--");
				}
				
				break;			
			case 202: //删除按键后的返回处理
				// The object must be a Long; on success getRfCode runs again for the current flag.
				long deleteResult = (Long) msg.obj;				
				if ( deleteResult > 0) {
					Logger.info("RemoteCtrl","删除成功！");
					getRfCode();	//再次获取射频码。
				} else {
					Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT)
							.show();
				}
				
				break;
			case 203: //取消学习后的返回处理
				int result = (Integer) msg.obj;
				
				if(mCustomDialog != null){
					mCustomDialog.dismiss();
				}
				if(0 == result){
					Logger.info("RemoteCtrl","取消成功！");
						
				}else{
					Toast.makeText(context,"取消失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 20:
				//关闭发送射频码时的提示框。因为在发送射频码时有可能出现一直没有提示框消失的情况。
				if(context instanceof CapacityTranscribeActivity){
					int remainSize = ((CapacityTranscribeActivity)context).getRemainSize();
					if(remainSize > 0 && mCustomDialog != null){
						mCustomDialog.dismiss();
					}
				}else if(mCustomDialog != null){
					mCustomDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	private Handler msgHandler = null;
	private int classify = 0;
	private WebSettings mWebSettings = null;
	boolean errorUrl = true;
	private int layoutType;
	/**
	 * Reads the device from MainActivity.mDeviceBean, which must be set before this runs.
	 * Registers this view as device listener and callback, then inflates the layout. classify 1 is
	 * memory recording and 0 is learning mode.
	 */
	public RfCurtainFramlayout(Context context,int layoutType,int remoteID, Handler handler,int classify) {
		super(context);
		this.remoteID = remoteID;
		this.classify = classify;
		this.msgHandler = handler;
		this.context = context;
		this.layoutType=layoutType;
		mDataOperate = RemoteManager.getInstance(context);
		mDeviceBean = MainActivity.mDeviceBean;
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().setCallback(this);
		setShowView();
		
	}
	/**
	 * Only calls the superclass: no layout is inflated and no listener is registered.
	 */
	public RfCurtainFramlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RfCurtainFramlayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * Sends a packet of type 89 with no payload; the device's reply of type 90 reaches handler
	 * case 203.
	 */
	private void cancelRFStudy(){
		byte[] cancel_rf=ToolUtils.buildPacket(89, null);
		ToolUtils.sendToDevice(cancel_rf, MainActivity.mDeviceBean,context);
	}
	/**
	 * 获取射频码。
	 */
	private void getRfCode() {
		// Looks up the code stored for this device, remote and key flag, so flag must be set
		// first.
		InfraredCode infraredcode = RemoteDao.getInstance(context).queryCode(mDeviceBean.getDevId(), remoteID, flag);
		if(infraredcode != null){
			// In memory mode the stored code is replayed and also handed to msgHandler as message
			// 340.
			if(classify == 1){ //如果是记忆操作：
				String rfCode = infraredcode.getCode();
				if(rfCode != null){
					ToolUtils.sendCodeToDevice(rfCode, context,true);
					//在记忆操作，重复第二次学习时：
					if(context instanceof CapacityTranscribeActivity){
						int remainSize = ((CapacityTranscribeActivity)context).getRemainSize();
						// A progress dialog is shown only when more than one entry remains to be
						// recorded.
						if(remainSize > 1){
							mCustomDialog = ToolUtils.showProgressDialog(context,handler);
						}
					}
				}
				msgHandler.obtainMessage(340,infraredcode).sendToTarget();
			}else if(classify == 0){ //如果是删除，重新学习时：
				String rfCode = infraredcode.getCode();
				// In learning mode an existing code is only sent, with a progress dialog that
				// handler case 20 closes.
				if(rfCode != null){
					ToolUtils.sendCodeToDevice(rfCode, context,true);
					mCustomDialog = ToolUtils.showProgressDialog(context,handler);
				}
				
			}
		}else{
			
			if(classify == 1){ //如果是记忆操作：
				// In memory mode a missing code is reported as message 341 and nothing is sent.
				msgHandler.sendEmptyMessage(341);
			}else if(classify == 0){ 
				//发送射频学习命令，下发学习命令接受时，会弹出提示框
				byte[] code = ToolUtils.buildPacket(60, null);
				ToolUtils.sendToDevice(code, mDeviceBean, context);
				mCustomDialog = SolmerixDialog.getInstance(context);
				mCustomDialog.withResource(R.layout.infrared_dialog)
						.withPosition(Gravity.BOTTOM)
						.withEffect(DialogEffect.SolmerixBottom)
						.withDuration(ActionConstants.defaultTimeout)
						.withDefault_width(
								ToolUtils.dpFromScreenWidth(context, 0));
				
				// The dialog cannot be closed by touching outside, so the cancel button, the
				// timeout or a device reply must close it.
				mCustomDialog.setCanceledOnTouchOutside(false);
				TextView cancel = (TextView)mCustomDialog.findViewById(R.id.solmerix_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancelRFStudy();
						
					}
				});
				mCustomDialog.show();
							
			}
		}
		
	}
	/**
	 * Long-press relearning is wired only outside memory mode. Video controls exist only when the
	 * device reports the camera module and remoteID is non-zero, the same test setShowView used to
	 * inflate layout_autodoor.
	 */
	private void initAutoDoor() {
		open_code = (TextView) view.findViewById(R.id.open_code);
		close_code = (TextView) view.findViewById(R.id.close_code);
		half_open_code = (TextView) view.findViewById(R.id.half_open_code);
		lock_code = (TextView) view.findViewById(R.id.lock_code);
		
		reminber_infor = (LinearLayout)view.findViewById(R.id.reminber_infor);

		open_code.setOnClickListener(this);
		close_code.setOnClickListener(this);
		half_open_code.setOnClickListener(this);
		lock_code.setOnClickListener(this);
		
		if (classify == 1) {
			reminber_infor.setVisibility(View.GONE);
		} else {
			reminber_infor.setVisibility(View.VISIBLE);
			half_open_code.setOnLongClickListener(this);
			lock_code.setOnLongClickListener(this);
			open_code.setOnLongClickListener(this);
			close_code.setOnLongClickListener(this);
		}
		if(ToolUtils.containsCode5(mDeviceBean.getPlugin())){//监控模块版本支持
			if(remoteID != 0){
				autoDoorVideo = (RelativeLayout) view.findViewById(R.id.autoDoorVideo);
				progressBar_layout = (LinearLayout) view.findViewById(R.id.progressBar_layout);
				loading = (ProgressBar) view.findViewById(R.id.loading);
				doorVideo_web = (WebView) view.findViewById(R.id.doorVideo_web);
				show_auto_video = (TextView) view.findViewById(R.id.show_auto_video);
				argin_load = (TextView)view.findViewById(R.id.argin_load);
				// The video page loads only on demand: the address is built from the device state
				// at tap time, then the WebView is set up.
				show_auto_video.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						show_auto_video.setVisibility(View.GONE);
						autoDoorVideo.setVisibility(View.VISIBLE);
						setVideoPath();
						initWebView(VideoUrl);
						
					}
				});
				// Reloads the page after a load error; onPageStarted then shows the loading state
				// again.
				argin_load.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						doorVideo_web.reload();
						loading.setVisibility(View.VISIBLE);
						argin_load.setVisibility(View.GONE);
						
					}
				});
				
				show_auto_video.setVisibility(View.VISIBLE);
				autoDoorVideo.setVisibility(View.GONE);
				
			}
		}
	}
	
	private void initCar_curt() {
		open_code = (TextView) view.findViewById(R.id.open_code);
		stop_code = (TextView) view.findViewById(R.id.stop_code);
		close_code = (TextView) view.findViewById(R.id.close_code);
		lock_code = (TextView) view.findViewById(R.id.lock_code);
		reminber_infor = (LinearLayout)view.findViewById(R.id.reminber_infor);

		open_code.setOnClickListener(this);
		stop_code.setOnClickListener(this);
		close_code.setOnClickListener(this);
		lock_code.setOnClickListener(this);
		
		// Type 8 shows the lock key. Type 7 hides it with INVISIBLE, so it keeps its space in the
		// layout.
		if(layoutType == 8){
			lock_code.setVisibility(View.VISIBLE);
		}else if(layoutType == 7){
				lock_code.setVisibility(View.INVISIBLE);
		}
		
		// In memory mode the reminder is hidden and keys have no long-press handler, so relearning
		// is only possible in learning mode.
		if (classify == 1) {
			reminber_infor.setVisibility(View.GONE);
		} else {
			reminber_infor.setVisibility(View.VISIBLE);
			open_code.setOnLongClickListener(this);
			stop_code.setOnLongClickListener(this);
			close_code.setOnLongClickListener(this);
			lock_code.setOnLongClickListener(this);
		}
	
	}

	@SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled",
			"SetJavaScriptEnabled" })

	private void initWebView(String path) {
		mWebSettings = doorVideo_web.getSettings();
		mWebSettings.setUseWideViewPort(true);// 设置加载进来的页面自适应手机屏幕
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存：
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		mWebSettings.setAllowFileAccess(true);
		
		doorVideo_web.loadUrl(path);
		Logger.verbose("=========path===========" + path);
		progressBar_layout.setVisibility(View.VISIBLE);
		// The client is attached after loadUrl is called; its callbacks switch between the
		// progress layout and the reload button.
		doorVideo_web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView instead of an external browser.
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Resets the error mark so that a later successful finish can hide the progress
				// layout.
				errorUrl = true;
				progressBar_layout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				argin_load.setVisibility(View.GONE);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				if (ToolUtils.isNetworkAvailable(context)) {
					if (errorUrl) {
						progressBar_layout.setVisibility(View.GONE);
						switch (ToolUtils.getNetworkType(context)) {
						default:
							break;
						}
					}
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				loading.setVisibility(View.GONE);
				argin_load.setVisibility(View.VISIBLE);
				// While false, onPageFinished does not hide the progress layout until the next page start.
				errorUrl = false;
			}
		});

	}


	/**
	 * 设置要显示的view
	 */
	private void setShowView() {
		// Types 7 and 8 share curtain_layout and type 9 uses a door layout. Any other type adds no
		// child, leaves view null and wires no buttons.
		switch (layoutType) {
		/** 等于7或等于8，说明是汽车或窗帘 **/
		case 8:
		case 7:
			
			view = LayoutInflater.from(context).inflate(
					R.layout.curtain_layout,null);
			addView(view);
			initCar_curt();
			
			break;
		case 9: 
			if (ToolUtils.containsCode5(mDeviceBean.getPlugin())) {
				if(remoteID != 0){
					view = LayoutInflater
							.from(context)
							.inflate(
									R.layout.layout_autodoor,
									null);
					show_video = (LinearLayout) view.findViewById(R.id.show_video);
					if (classify == 1) {
						show_video.setVisibility(View.GONE);
					} else {
						show_video.setVisibility(View.VISIBLE);
					}
				}else{
					view = LayoutInflater
							.from(context)
							.inflate(
									R.layout.layout_autodoor_nocamera,
									null);
				}
				
				addView(view);
				initAutoDoor();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_autodoor_nocamera,
						null);
				
				addView(view);
				initAutoDoor();
				
			}
			
			
			break;
		default:
			break;
		}
		

	}
	/**
	 * Detaches the WebView from its container before destroying it. The field is then nulled, so
	 * later calls do nothing. autoDoorVideo is set together with the WebView, so it is present
	 * whenever this branch runs.
	 */
	public void destoryWebView(){
		if(doorVideo_web != null){
			autoDoorVideo.removeView(doorVideo_web);
			doorVideo_web.removeAllViews();
			doorVideo_web.destroy();
			doorVideo_web = null;
		}
	}
	/**
	 * Only events for the device this panel shows are forwarded: 21 offline, 22 online, 23 plugin
	 * list.
	 */
	public void devReadOffLine(String uuid) {
		if(mDeviceBean.getDevId().equals(uuid)){
			msgHandler.sendEmptyMessage(21);
		}
	}
	public void devReadOnline(String uuid) {
		if(mDeviceBean.getDevId().equals(uuid)){
			msgHandler.sendEmptyMessage(22);
		}
	}

	public void onClick(View v) {
		// Each key id maps to a stored flag; an unknown id leaves the previous flag in place.
		switch (v.getId()) {
		case R.id.open_code:
			flag = "rf_open";
			break;
		case R.id.stop_code:
			flag = "rf_stop";
			break;
		case R.id.close_code:
			flag = "rf_close";
			break;
		case R.id.lock_code:
			flag = "rf_lock";
			break;
		case R.id.half_open_code:
			flag = "half_open";
			break;
		default:
			break;
		}
		/***
		 * 如果有模块版本
		 * **/
		if(ToolUtils.containsCode6(mDeviceBean.getPlugin())){
			getRfCode();
		}else{
			Toast.makeText(context, "没有获取到射频插件，请检查插件连接！",
					Toast.LENGTH_SHORT).show();
		}
   
	}

	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.open_code:
			flag = "rf_open";
			break;
		case R.id.stop_code:
			flag = "rf_stop";
			break;
		case R.id.close_code:
			flag = "rf_close";
			break;
		case R.id.lock_code:
			flag = "rf_lock";
			break;
		case R.id.half_open_code:
			flag = "half_open";
			break;
		default:
			break;
		}
		// The confirm dialog appears only for keys that already have a stored code.
		InfraredCode codedata = RemoteDao.getInstance(context).queryCode(mDeviceBean.getDevId(), remoteID, flag);
		if (codedata == null) {
			Toast.makeText(context, "没有找到该键对应的遥控码！", Toast.LENGTH_SHORT).show();
		
		} else {
			mCustomDialog = SolmerixDialog.getInstance(context);
			mCustomDialog.withResource(R.layout.detele_code_layout)
					.withPosition(Gravity.CENTER)
					.withEffect(DialogEffect.SolmerixCenter)
					.withDuration(ActionConstants.defaultTimeout)
					.withDefault_width(
							ToolUtils.dpFromScreenWidth(context, 40));
			TextView reminder_detel = (TextView) mCustomDialog
					.findViewById(R.id.reminder_detel);
			TextView cancel_detel = (TextView) mCustomDialog
					.findViewById(R.id.cancel_detel);
			TextView confirm_detel = (TextView) mCustomDialog
					.findViewById(R.id.confirm_detel);
			reminder_detel.setText("当前按键是否需要重新学习射频码？");
			confirm_detel.setText("重新学习");
			cancel_detel.setText("取消");
			// 取消：
			cancel_detel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mCustomDialog.dismiss();
				}
			});
			// 确定，重新学习：
			confirm_detel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					
					//删除本地射频数据
					long deleteResult = RemoteDao.getInstance(context).deleteCode(MainActivity.mDeviceBean.getDevId(), remoteID, flag);
					//重新学习射频码：
					if(deleteResult > 0){
						mCustomDialog.dismiss();
						mDataOperate.setEnabled(false);
						getRfCode();
					}
				}
			});
			mCustomDialog.show();
			
		}
		// Returning true consumes the long press, so the key's onClick does not also fire.
		return true;

	}
	@Override
	public void retPlugin(int[] enablePlug, String uuid) {
		if (mDeviceBean.getDevId().equals(uuid)) {
			msgHandler.obtainMessage(23, enablePlug)
					.sendToTarget();
		}
		
	}
	@Override
	public void retReadDevInformation(String uuid, DataChunk datachunk) {
		if(uuid.equals(mDeviceBean.getDevId())){
			// Reply types are routed to the local handler: 61 learning reply, 63 send reply, 90
			// cancel reply. Other types and null chunks are ignored.
			DeviceMessageDispatcher mDeviceMessageDispatcher = DeviceMessageDispatcher.create(context);
			if(datachunk != null){
				switch (datachunk.getType()) {
				/**
				 * 射频码上传
				 */
				case 61:
					Logger.debug("CMD_STUDY_RF_RSP-----射频学习回复");
					mDeviceMessageDispatcher.forwardRawByModel(datachunk, handler,layoutType);
					break;
				case 63:
					Logger.debug("CMD_SEND_RF_RSP----- 射频发送回复");
					mDeviceMessageDispatcher.handleIntByModel201(datachunk, handler,layoutType);
					break;
				case 90:
					Logger.debug("CMD_SEND_RF_RSP----- 射频学习取消回复");
					mDeviceMessageDispatcher.handleIntByModel203(datachunk, handler,layoutType);
					break;
				default:
					break;
				}
			}
		}
		
	}
	public void setVideoPath(){
		
		Logger.info("=======port_=====" + mDeviceBean.getVideoPort());
		Logger.info("====DevStatus======" + mDeviceBean.getDevStatus());
		// State 0 uses the UDP address and 1 the WLAN address. Any other state leaves VideoUrl
		// unchanged, which is null before the first successful build.
		if (mDeviceBean.getDevStatus() == 0) {
			VideoUrl = urlHead + mDeviceBean.getUdpIp() + ":"
					+ mDeviceBean.getVideoPort() + urlEnd;
		} else if (mDeviceBean.getDevStatus() == 1) {

			VideoUrl = urlHead + mDeviceBean.getWlanIp() + ":"
					+ mDeviceBean.getVideoPort() + urlEnd;
						
		}
	}

}

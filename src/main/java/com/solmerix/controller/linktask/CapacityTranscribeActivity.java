/*
 * Records a sequence of remote-control key codes for one capacity entry and hands them back to the
 * calling activity. onCreate reads a CapacityBean, a count and an index from the intent. By the
 * bean's symbol (9 for RF, 8 for infrared), it adds a remote panel to control_layout and gives
 * that panel the handler. Each captured code reaches the handler as message 340, which extends the
 * label shown on transcribe_buttton and has getDatePackage append a snapshot bean to
 * mCapacityBeans, up to 5 minus exitCount entries. The confirmation dialog returns that list with
 * result code 116, while back or cancel returns an empty list.
 */
package com.solmerix.controller.linktask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.remote.InfraredAirFramLayout;
import com.solmerix.controller.remote.InfraredCunstomControlFrameLayout;
import com.solmerix.controller.remote.InfraredFanFramLayout;
import com.solmerix.controller.remote.InfraredMagicBoxFramLayout;
import com.solmerix.controller.remote.InfraredSoundFramLayout;
import com.solmerix.controller.remote.InfraredTVBoxFramLayout;
import com.solmerix.controller.remote.RFCustomFramlayout;
import com.solmerix.controller.remote.RfCurtainFramlayout;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.CapacityBean;
import unnamed.DialogEffect;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.RemoteInfoBean;
import unnamed.ToolUtils;

public class CapacityTranscribeActivity extends Activity implements View.OnClickListener{
	
	private ImageButton actionbar_back=null;//actctionbar的返回按钮
	private ImageView transcribe_action=null;//转码按钮的动画
	private TextView actionbar_devname=null;//设备名字
	private TextView transcribe_buttton=null;//转码按钮
	private  TextView actionbar_save=null;//转码保存按钮
	private TextView actionbar_title=null;//标题
	private RelativeLayout control_layout=null; //动态添加遥控面板
	
	/**
	 * Entry passed in by the caller. It is overwritten with each captured code's condition, length
	 * and code, so the recorded entries are copies taken from it.
	 */
	private CapacityBean mCapacityBean=null;
	/**
	 * Recorded entries, one per captured code, returned under the "transcribe" extra. Its size is
	 * capped at 5 minus exitCount.
	 */
	private  ArrayList<CapacityBean> mCapacityBeans=new ArrayList<CapacityBean>();

	/**
	 * Background and icon resources read from the remote info in onCreate and shown in the save
	 * dialog. They stay 0 when symbol is neither 8 nor 9.
	 */
	private int imgBg=0;
	private int imgIm=0;
	/**
	 * Copy of the bean's symbol. Everywhere in this class, 9 selects the RF path and 8 the
	 * infrared path.
	 */
	private int symbol=0;
	
	/**
	 * Taken from the "exitCount" extra, or -1 when absent. The cap on recordings is 5 minus this,
	 * so -1 gives a cap of 6.
	 */
	private int exitCount=0;
	/**
	 * Labels of all captured keys joined with "+", shown on transcribe_buttton.
	 */
	private StringBuilder stringBuilder=new StringBuilder();

	/**
	 * Index extra, -1 when absent, sent back only when a non-empty list is saved.
	 */
	private int modifyIndex;
	
	private ImageView image_infrared_bg=null;
	private ImageView image_infrared=null;
	private TextView confirm_save=null;
	private TextView cancel_save=null;
	private TextView transcribe_reminde=null;
	private SolmerixDialog offdialogBuilder = null;
	private SolmerixDialog dialogBuilder=null;	
	/**
	 * Last captured code for each path, set by message 340 before getDatePackage reads it.
	 */
	private InfraredCode mInfraredCodeBean=null;
	private InfraredCode mRfCodeBean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		mCapacityBean=(CapacityBean) intent.getSerializableExtra("CapacityBean");
		exitCount=intent.getIntExtra("exitCount", -1);
		modifyIndex=intent.getIntExtra("index", -1);
		// Without a bean nothing can be recorded, so the activity closes before any layout is set.
		if (mCapacityBean==null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_transcribe);
		
		actionbar_back=(ImageButton) findViewById(R.id.actionbar_back);
		transcribe_action=(ImageView) findViewById(R.id.transcribe_action);
		transcribe_buttton=(TextView) findViewById(R.id.transcribe_buttton);
		actionbar_save=(TextView) findViewById(R.id.actionbar_save);
		actionbar_devname=(TextView) findViewById(R.id.actionbar_devname);
		actionbar_title=(TextView) findViewById(R.id.actionbar_title);
		control_layout=(RelativeLayout) findViewById(R.id.control_layout);
		// Relies on MainActivity's static device bean being non-null when this screen opens.
		actionbar_devname.setText("("+MainActivity.mDeviceBean.getDevName()+")");
		actionbar_back.setOnClickListener(this);
		actionbar_save.setOnClickListener(this);
		symbol=mCapacityBean.getSymbol();
		// Only symbols 9 and 8 add a panel. Any other symbol leaves control_layout empty and
		// imgBg/imgIm at 0.
		if (symbol==9) {
			actionbar_title.setText(mCapacityBean.getRemoteInfo().getName());
			Logger.info("symbol == 9 此时的红外类型 actionbar_title==="+mCapacityBean.getRemoteInfo().getName());
			rfUseSoftType(mCapacityBean.getRemoteInfo());
			imgBg=mCapacityBean.getRemoteInfo().getBgRes();
			imgIm=mCapacityBean.getRemoteInfo().getIconRes();
		}else if (symbol==8) {
			infraredUseSoftType(mCapacityBean.getRemoteInfo());
			actionbar_title.setText(mCapacityBean.getRemoteInfo().getName());
			Logger.info("symbol == 8 此时的红外类型 actionbar_title==="+mCapacityBean.getRemoteInfo().getName());
			imgBg=mCapacityBean.getRemoteInfo().getBgRes();
			imgIm=mCapacityBean.getRemoteInfo().getIconRes();
		}
	}
	/**
	 * The panels added in onCreate are given this handler. Message 21 shows the offline dialog,
	 * creating it on first use. Message 22 dismisses it with a back-online toast. Message 340
	 * carries a captured InfraredCode in obj. Message 341 reports a key that has not been learned.
	 */
	@SuppressWarnings("static-access")
	Handler hander=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 21:
				if (offdialogBuilder==null) {
					offdialogBuilder=ToolUtils.createOfflineDialog(CapacityTranscribeActivity.this);	
				}
				offdialogBuilder.show();
			
				break;
			case 22:
				if (offdialogBuilder!=null&&offdialogBuilder.isShowing()) {
					offdialogBuilder.dismiss();
					Toast.makeText(CapacityTranscribeActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}	
				break;
			case 340:
				// A code that arrives after the cap is reached is dropped, and the save dialog is
				// shown again instead.
				if (mCapacityBeans.size()==5-exitCount) {
					showInfDialog();
				}else {
					if (symbol==9) {
						mRfCodeBean=(InfraredCode) msg.obj;
						// RF type 10 gets its label from defindConditionSign with rf true. Other
						// RF types look the flag up directly.
						if (mCapacityBean.getRemoteInfo().getType()==10) {
							String	sign=defindConditionSign(mRfCodeBean.getFlag(), true);
							// The first label is appended bare and later ones after a "+", so
							// capturing A then B shows "A+B".
							if (TextUtils.isEmpty(stringBuilder)) {
								stringBuilder.append(sign);
							}else {
								stringBuilder.append("+"+sign);
							}
							transcribe_buttton.setText(stringBuilder);
						}else {
							String	sign=AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(mRfCodeBean.getFlag());
							if (TextUtils.isEmpty(stringBuilder)) {
								stringBuilder.append(sign);
							}else {
								stringBuilder.append("+"+sign);
							}
							transcribe_buttton.setText(stringBuilder);
						}	
						transcribe_action.setImageResource(R.drawable.transcribe_stop);
					}else if (symbol==8) {
						mInfraredCodeBean=(InfraredCode) msg.obj;
						transcribe_action.setImageResource(R.drawable.transcribe_stop);
						// Infrared type 2 uses airConditionSign and type 5 uses
						// defindConditionSign with rf false, matching the panels chosen in
						// infraredUseSoftType. Other types look the flag up directly.
						if (mCapacityBean.getRemoteInfo().getType()==2) {
							String sign=airConditionSign(mInfraredCodeBean.getFlag());
							if (TextUtils.isEmpty(stringBuilder)) {
								stringBuilder.append(sign);
							}else {
								stringBuilder.append("+"+sign);
							}
							transcribe_buttton.setText(stringBuilder);
						}else {
							if (mCapacityBean.getRemoteInfo().getType()==5) {
								String sign=defindConditionSign(mInfraredCodeBean.getFlag(), false);
								if (TextUtils.isEmpty(stringBuilder)) {
									stringBuilder.append(sign);
								}else {
									stringBuilder.append("+"+sign);
								}
								transcribe_buttton.setText(stringBuilder);
							}else {
								String	sign=AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(mInfraredCodeBean.getFlag());							
								if (TextUtils.isEmpty(stringBuilder)) {
									stringBuilder.append(sign);
								}else {
									stringBuilder.append("+"+sign);
								}
								transcribe_buttton.setText(stringBuilder);
							}
						}		
					}
					// getDatePackage repeats the same type checks, so the saved condition matches
					// the label. The cap is checked again so the dialog opens right after the last
					// allowed code.
					getDatePackage();
					if (mCapacityBeans.size()==5-exitCount) {
						showInfDialog();
					}
				}
				
				break;
			case 341:
				Toast.makeText(CapacityTranscribeActivity.this, "该建未学习，请先学习遥控码！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * 空调按键编码转换成显示名称
	 */
	private String   airConditionSign(String Condition){
		// Turns an air-conditioner flag into a label. "open" and "off" are looked up whole. Any
		// other flag is split on "-": every part but the last is looked up and joined with "/",
		// and the last part is kept as a temperature. So "a-b-26" gives name(a)/name(b)/26℃, and a
		// flag with no "-" gives "/" plus the flag plus ℃.
		String Key="";
		String keyName="";
		if (Condition.equals("open")||Condition.equals("off")) {			
			keyName=AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(Condition);
			Key=""+keyName;
		}else {
			String [] bufferString=Condition.split("-");
			for (int i = 0; i < bufferString.length; i++) {
				if (i!=bufferString.length-1) {
					if (i==0) {
						keyName=AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(bufferString[i]);
						Key=keyName;		
					}else  {
						keyName=AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(bufferString[i]);
						Key+=("/"+keyName);
					}
				}else {
					Key+=("/"+bufferString[i]+"℃");
				}
			}
		}
		return Key;	
	}
	
	
	//用户自定义的按键 需要特殊处理
		private String defindConditionSign(String Condition,boolean rf){
			
			// Returns null unless the flag splits into exactly two parts on "-". For
			// "select_defined", the whole flag plus "rf" or "in" plus the remote id is looked up,
			// so "select_defined-3" with id 12 and rf true becomes "select_defined-3rf12". Any
			// other first part is looked up alone.
			String keyName=null;
			String [] bufferString=Condition.split("-");
			if (bufferString.length==2) {
				if (bufferString[0].equals("select_defined")) {
						if (rf) {
							Condition=Condition+"rf"+mCapacityBean.getRemoteInfo().getRemoteId();
							keyName=AppConfig.getInstance(this).getKeyName(Condition);
						}else {
							Condition=Condition+"in"+mCapacityBean.getRemoteInfo().getRemoteId();
							keyName=AppConfig.getInstance(this).getKeyName(Condition);
						}
				}else {
					keyName=AppConfig.getInstance(this).getKeyName(bufferString[0]);
				}
			}
			return keyName;	
		}
	
	/**
	 * Writes the latest captured code into mCapacityBean, then appends a new bean built from its
	 * fields, so later captures that mutate mCapacityBean leave earlier list entries unchanged. It
	 * needs mRfCodeBean or mInfraredCodeBean set first, as message 340 does.
	 */
	private void getDatePackage(){
		
			if (mCapacityBean!=null) {
				if (symbol==9) {
					String data=mRfCodeBean.getCode();
					try {
						// Length is the ISO-8859-1 byte count, one byte per character, so a
						// 4-character code gives 4.
						byte [] buffer=data.getBytes("ISO-8859-1");
						mCapacityBean.setLength(buffer.length);
						if (mCapacityBean.getRemoteInfo().getType()==10) {
							mCapacityBean.setCondition(defindConditionSign(mRfCodeBean.getFlag(), true));
						}else {
							mCapacityBean.setCondition(AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(mRfCodeBean.getFlag()));
						}	
						mCapacityBean.setCode(data);
						
						CapacityBean capacityBean=new CapacityBean(mCapacityBean.getImgValid(), mCapacityBean.getImgUnvalid(), mCapacityBean.isStatus(), mCapacityBean.getText(), mCapacityBean.getRemoteInfo(), mCapacityBean.getCondition(),mCapacityBean.getLength(), mCapacityBean.getCode(), mCapacityBean.getSymbol());
						mCapacityBeans.add(capacityBean);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
				}else {
					String data=mInfraredCodeBean.getCode();
					try {
						byte [] buffer=data.getBytes("ISO-8859-1");
						mCapacityBean.setLength(buffer.length);
						if (mCapacityBean.getRemoteInfo().getType()==2) {
							mCapacityBean.setCondition(airConditionSign(mInfraredCodeBean.getFlag()));
						}else if (mCapacityBean.getRemoteInfo().getType()==5) {
							mCapacityBean.setCondition(defindConditionSign(mInfraredCodeBean.getFlag(),false));
						}else {
							mCapacityBean.setCondition(AppConfig.getInstance(CapacityTranscribeActivity.this).getKeyName(mInfraredCodeBean.getFlag()));
						}		
						mCapacityBean.setCode(mInfraredCodeBean.getCode());
						
						// symbol holds the same value as the bean's symbol read in onCreate, which
						// the RF branch passes instead.
						CapacityBean capacityBean=new CapacityBean(mCapacityBean.getImgValid(), mCapacityBean.getImgUnvalid(), mCapacityBean.isStatus(), mCapacityBean.getText(), mCapacityBean.getRemoteInfo(), mCapacityBean.getCondition(),mCapacityBean.getLength(), mCapacityBean.getCode(), symbol);
						mCapacityBeans.add(capacityBean);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
	}
	
	/**
	 * 根据红外 使用相关的软件设置 不用添加 只显示相应的按键
	 */
	private void infraredUseSoftType(RemoteInfoBean mRemoteInfoBean){
		// Adds one infrared panel to control_layout by remote type: 0 and 1 share a layout, and
		// 11, 2, 3, 4 and 5 each have their own. Every panel gets this activity's handler so it
		// can post to it. Unlisted types add nothing.
		if (mRemoteInfoBean!=null) {
			switch (mRemoteInfoBean.getType()) {
			case 0:
			case 1:
					InfraredTVBoxFramLayout mTvBoxFramLayout=new InfraredTVBoxFramLayout(CapacityTranscribeActivity.this, mRemoteInfoBean, hander,1);
					control_layout.addView(mTvBoxFramLayout);
				break;
			case 11:
					InfraredMagicBoxFramLayout	mibox=new InfraredMagicBoxFramLayout(CapacityTranscribeActivity.this, mRemoteInfoBean, hander,1);
					control_layout.addView(mibox);
				break;
			case 2:
					InfraredAirFramLayout mInfraredAirFramLayout=new InfraredAirFramLayout(CapacityTranscribeActivity.this, mRemoteInfoBean, hander,1);
					control_layout.addView(mInfraredAirFramLayout);
				break;
			case 3:
					InfraredSoundFramLayout infraredSoundFramLayout=new InfraredSoundFramLayout(CapacityTranscribeActivity.this, mRemoteInfoBean, hander,1);
					control_layout.addView(infraredSoundFramLayout);
				break;
			case 4:
					InfraredFanFramLayout mInfraredFanFramLayout=new InfraredFanFramLayout(CapacityTranscribeActivity.this, mRemoteInfoBean, hander,1);
					control_layout.addView(mInfraredFanFramLayout);
				break;				
			case 5:
				InfraredCunstomControlFrameLayout	bldsFramLayout=new InfraredCunstomControlFrameLayout(CapacityTranscribeActivity.this, mRemoteInfoBean, hander, 1);
				control_layout.addView(bldsFramLayout);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 根据射频 使用相关的软件设置 不用添加 只显示相应的按键
	 */
	private void rfUseSoftType(RemoteInfoBean mRemoteInfoBean){
		// RF types 7, 8 and 9 all use RfCurtainFramlayout, told apart by mainType, and type 10
		// uses RFCustomFramlayout. The remote id is passed as subType.
		if (mRemoteInfoBean!=null) {
			int mainType=mRemoteInfoBean.getType();
			int subType=mRemoteInfoBean.getRemoteId();
			switch (mainType) {
			case 7:
				RfCurtainFramlayout	mRfCurtainFramlayout=new RfCurtainFramlayout(CapacityTranscribeActivity.this, mainType, subType, hander, 1);
				control_layout.addView(mRfCurtainFramlayout);
				break;
			case 8:
				RfCurtainFramlayout	mRfLightFramlayout=new RfCurtainFramlayout(CapacityTranscribeActivity.this, mainType, subType, hander, 1);
				control_layout.addView(mRfLightFramlayout);
				break;
			case 9:
				RfCurtainFramlayout	mRfPlugFramlayout=new RfCurtainFramlayout(CapacityTranscribeActivity.this, mainType, subType, hander, 1);
				control_layout.addView(mRfPlugFramlayout);
				break;
			case 10:
				RFCustomFramlayout	mRfCustomFramlayout=new RFCustomFramlayout(CapacityTranscribeActivity.this, mRemoteInfoBean.getType(), mRemoteInfoBean.getRemoteId(), hander, 1);
				control_layout.addView(mRfCustomFramlayout);
				break;
			default:
				break;
			}
		}
		
	}
    /**
     * Slots left before the cap: with exitCount 2 and one recording, 5 - 2 - 1 = 2.
     */
    public int getRemainSize(){
    	return 5-exitCount-mCapacityBeans.size();
    }
	
	@Override
	public void onBackPressed() {
		// Back returns result 116 with an empty list and no index, so recorded keys are discarded.
		Intent intent=getIntent();
		intent.putExtra("transcribe", new ArrayList<CapacityBean>());
		setResult(116, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Buttons inside the save dialog also route here, because showInfDialog registers this
		// activity as their listener.
		case R.id.actionbar_back:
			onBackPressed();
			break;
		case R.id.actionbar_save:
			showInfDialog();
			break;
		// An empty list finishes without calling setResult. Otherwise the index and the list are
		// returned with result 116.
		case R.id.confirm_save:
			dialogBuilder.dismiss();	
			if (mCapacityBeans.size()==0) {
				finish();
			}else {
				Intent intent=getIntent();
				intent.putExtra("index", modifyIndex);
				intent.putExtra("transcribe", mCapacityBeans);
				setResult(116, intent);
				finish();
			}
			break;
		case R.id.cancel_save:
			dialogBuilder.dismiss();
			// Cancel goes through onBackPressed, so it also returns an empty list.
			CapacityTranscribeActivity.this.onBackPressed();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 转码确认框
	 */
	@SuppressWarnings("deprecation")
	public void showInfDialog(){
		// The dialog views are looked up after show(), and these fields are reassigned on every
		// call, so the fields always hold the current dialog's views.
		dialogBuilder=SolmerixDialog.getInstance(this);		
		dialogBuilder.setCanceledOnTouchOutside(true);
		dialogBuilder
		.withDuration(ActionConstants.defaultTimeout)
		.withEffect(DialogEffect.SolmerixCenter)
		.withDefault_width(ToolUtils.dpFromScreenWidth(this, 40))
		.withResource(R.layout.transcribe_dialog)
		.withPosition(Gravity.CENTER)
		.show();
		image_infrared_bg=(ImageView) dialogBuilder.findViewById(R.id.image_infrared_bg);
		image_infrared=(ImageView) dialogBuilder.findViewById(R.id.image_infrared);
		confirm_save=(TextView) dialogBuilder.findViewById(R.id.confirm_save);
		cancel_save=(TextView) dialogBuilder.findViewById(R.id.cancel_save);
		transcribe_reminde=(TextView) dialogBuilder.findViewById(R.id.transcribe_reminde);
		// The wording changes once the cap of 5 minus exitCount is reached.
		if (mCapacityBeans.size()==5-exitCount) {
			transcribe_reminde.setText("您已录制"+mCapacityBeans.size()+"个按键,录制操作已达上限.\n您是否要确认保存此操作！");			
		}else{
			transcribe_reminde.setText("您已录制"+mCapacityBeans.size()+"个按键，您确认保存此操作！");
		}
		image_infrared_bg.setBackgroundResource(imgBg);
		image_infrared.setImageResource(imgIm);
		confirm_save.setOnClickListener(this);
		cancel_save.setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics page tracking, keyed by the simple class name: onPause ends the page and
		// onResume starts it.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
}

/*
 * Shows one saved linkage task for the device held in MainActivity.mDeviceBean, and lets the user
 * run, edit or delete it. onCreate reads the task from the intent. getConditionPakge and
 * getActionPakge then turn its condition and action records into two CapacityBean lists, which
 * back two TaskConditionAdapter list views; remote-code actions are matched to named remotes
 * through RemoteDao and AppConfig. Manual execution walks the action list on a worker thread and
 * sends device packets, and posts delayed follow-up commands to the main-thread handler. That
 * handler also reacts to online, offline and device-response events that arrive through
 * DeviceListener. Editing hands both lists to CapacityAddActivity, and deleting overwrites the
 * task's index with a blank task.
 */
package com.solmerix.controller.linktask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.view.DemoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.ByteUtils;
import unnamed.CapacityBean;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredAction;
import unnamed.InfraredCode;
import unnamed.LinkActionBean;
import unnamed.LinkCondition;
import unnamed.LinkageTask;
import unnamed.LinkageTaskData;
import unnamed.Logger;
import unnamed.NightLightAction;
import unnamed.OutletBean;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.TaskConditionAdapter;
import unnamed.ToolUtils;

/**
 * Acts as its own click listener for the action bar, the execute button and the popup menu rows,
 * and as a DeviceListener so it can filter device events by MainActivity.mDeviceBean's id.
 */
public class CapacityControlActivity extends Activity implements View.OnClickListener,DeviceListener{
	
	private ImageButton actionbar_function =null;
	private TextView actionbar_devname = null;
	private TextView actionbarTitle = null;
	private ImageButton actionbar_back = null;
	
	private Button execute_action = null;
	
	private DemoListView condition_listview = null;
	private DemoListView action_listview = null;
	/**
	 * Both adapters use the same item layout; they differ only in the list they are given,
	 * mRealConditions or mRealActions.
	 */
	private TaskConditionAdapter conditionAdapter = null;
	private TaskConditionAdapter actionAdapter = null;
	
	/**
	 * The task passed in by the caller. While it is null, onCreate stops early and onResume skips
	 * listener registration.
	 */
	private LinkageTask mLinkageTaskBean = null;
	/**
	 * Display rows for the task's conditions, filled once in onCreate in a fixed order: timing,
	 * PIR, brightness, temperature, humidity, power.
	 */
	private ArrayList<CapacityBean> mRealConditions = new ArrayList<CapacityBean>();
	/**
	 * Display rows for the task's actions, in the order of the task's action list; the worker
	 * thread in executeAction reads this list after onCreate has filled it.
	 */
	private ArrayList<CapacityBean> mRealActions = new ArrayList<CapacityBean>();
	
	/**
	 * Used only by detelLinkTask, to send the blank task that deletes this one.
	 */
	private LinkageTaskData mLinkageTaskData = null;
	/**
	 * The most recent menu popup; the edit and delete rows dismiss it when chosen.
	 */
	private PopupWindow  popupWindow ;
	private String showGeshi = "%02d";//显示的格式
	
	private SolmerixDialog dialogBuilder;
	/**
	 * Of all the handled message codes, only this one and 332 break out of the switch and reach
	 * the list refresh at its end.
	 */
	private static final int DATA_LOADING_SUC_MSG = 11;
	
	/**
	 * Scratch fields shared by setTime, which fills them, and setActionText, which reads them and
	 * then resets all three to 0.
	 */
	private int currentHour_S= 0;
	private int currentMin_S = 0;
	private int currentSecond_S = 0;
	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread; worker-thread and listener callbacks post here to touch dialogs and views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Most cases return; only DATA_LOADING_SUC_MSG and 332 use break, so only those two
			// reach the requestLayout and notifyDataSetChanged calls after the switch.
			switch (msg.what) {
			case DATA_LOADING_SUC_MSG:
				break;
			case 21:// 设备离线
				// Shows at most one offline dialog: a new one is created only when none exists or
				// the current one is hidden. Because the field is shared, a showing delete dialog
				// also blocks it.
				if(dialogBuilder ==null || !dialogBuilder.isShowing()){
					dialogBuilder = ToolUtils.createOfflineDialog(CapacityControlActivity.this);
					dialogBuilder.show();
				}
				return;
			case 22:// 设备重新上线
				if(dialogBuilder!= null&&dialogBuilder.isShowing()){
					dialogBuilder.dismiss();
					Toast.makeText(CapacityControlActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
				}
				return;
			case 25:// 删除任务的结果
				// msg.obj must be a non-null Integer here. A result of 0 closes the screen through
				// onBackPressed, which also cancels pending delayed commands; any other value
				// keeps the screen and shows a failure toast.
				int delResult = (Integer) msg.obj;
				if(delResult == 0){
					onBackPressed();
					return;
				}
				Toast.makeText(CapacityControlActivity.this, "任务删除失败", Toast.LENGTH_SHORT).show();
				return;
			case 142:
				int outletStatus = (Integer)msg.obj;
				if(outletStatus == 1){
					Logger.info("Domotix", "--手动执行---插座打开--");
					return;
				}
				if(outletStatus == 0){
					Logger.info("Domotix", "--手动执行---插座关闭--");
				}
				return;
			case 310:// 插座延时到达
				// Fires after the delay that executeAction scheduled. It resends the socket
				// command 11 with arg1, the action's delay status, as a one-byte value, so the
				// socket ends in the state chosen for after the delay.
				ToolUtils.sendToDevice(ToolUtils.buildPacket(
						11, ByteUtils.intToBytes(msg.arg1, 1)),
						MainActivity.mDeviceBean, CapacityControlActivity.this);
				return;
			case 311:// 小夜灯延时到达
				// Same as 310, but with command 38, which executeAction also uses for the night
				// light.
				ToolUtils.sendToDevice(ToolUtils.buildPacket(
						38, ByteUtils.intToBytes(msg.arg1, 1)),
						MainActivity.mDeviceBean, CapacityControlActivity.this);
				return;
			case 330:
				int nightLightStatus = (Integer)msg.obj;
				if(nightLightStatus == 1){
					Logger.info("Domotix", "--手动执行---小夜灯打开--");
					return;
				}
				if(nightLightStatus == 0){
					Logger.info("Domotix", "--手动执行---小夜灯关闭--");
				}
				return;
			case 331:
				int infraredCode_result = (Integer) msg.obj;
				if(infraredCode_result == 1){
					Logger.info("Domotix", "--手动执行---红外发送失败！！--");
					return;
				}
				if(infraredCode_result == 0){
					Logger.info("Domotix", "--手动执行---红外发送成功--");
				}
				return;
			case 332:
				int rfCode_result = (Integer) msg.obj;
				if(rfCode_result == 1){
					Logger.info("Domotix", "--手动执行---rf发送失败！！--");
				}else if(rfCode_result == 0){
					Logger.info("Domotix", "--手动执行---rf发送成功--");
				}
				break;
			default:
				return;
			}
			// The list views are re-laid out before the adapters are notified.
			condition_listview.requestLayout();
			action_listview.requestLayout();
			conditionAdapter.notifyDataSetChanged();
			actionAdapter.notifyDataSetChanged();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must pass the task as a Serializable extra under "LinkageTaskBean".
		mLinkageTaskBean = (LinkageTask)getIntent().getSerializableExtra("LinkageTaskBean");
		// With no task, the method returns before setContentView and before the listener is
		// registered, so none of the view fields are set.
		if (mLinkageTaskBean == null) {
			return;
		}
		ToolUtils.logLinkageTask(mLinkageTaskBean);
		setContentView(R.layout.activity_capacity_task_control);
		mLinkageTaskData = LinkageTaskData.getInstance(this);
		// Registered here so that offline, online and response events reach this screen; onResume
		// registers again under the same null check.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		
		actionbar_function =(ImageButton) findViewById(R.id.actionbar_function);
		actionbar_devname =(TextView) findViewById(R.id.actionbar_devname);
		actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
		actionbar_back = (ImageButton) findViewById(R.id.actionbar_back);
		
		execute_action = (Button) findViewById(R.id.control_hand);
		
		condition_listview =(DemoListView) findViewById(R.id.condition_listview);
		action_listview = (DemoListView) findViewById(R.id.action_listview);
		
		
		// Relies on the static MainActivity.mDeviceBean already being set; the same device is used
		// for every packet this screen sends.
		actionbar_devname.setText("("+MainActivity.mDeviceBean.getDevName()+")");
		actionbar_back.setOnClickListener(this);
		execute_action.setOnClickListener(this);
		actionbar_function.setOnClickListener(this);
		
		actionbarTitle.setText(mLinkageTaskBean.getLinkageName());
		
		//获取条件信息,添加到listview中
		getConditionPakge();
		//获取动作信息,添加到listview中
		getActionPakge();
		
		// The adapters are built only after both lists have been filled, and they take the list
		// references, so later changes to those lists show up after notifyDataSetChanged.
		conditionAdapter = new TaskConditionAdapter(mRealConditions, this, R.layout.capacity_exhition_item);
		actionAdapter = new TaskConditionAdapter(mRealActions, this, R.layout.capacity_exhition_item);
		condition_listview.setAdapter(conditionAdapter);
		action_listview.setAdapter(actionAdapter);
	}
	
	
	/*********设置条件的展示信息,添加到listview中 ******/
	private void getConditionPakge(){
		
		// The locals below carry different fields than their names suggest, going by the branches
		// that use them: condition_basics_pir holds getMinute and drives the brightness row,
		// condition_basics_brightness holds getSecond and drives temperature,
		// condition_basics_humidity holds getMode and drives humidity,
		// condition_basics_pyroelectricity holds getLevel and drives PIR, and condition_basics_gn
		// holds getValue and drives power.
		LinkCondition conditionBean = mLinkageTaskBean.getLinkCondition();
		//得到设备要执行的条件bean
		int condition_switch = conditionBean.getKind();
		int condition_basics_pir = conditionBean.getMinute();
		int condition_basics_brightness = conditionBean.getSecond();
		int condition_basics_humidity = conditionBean.getMode();
		int condition_basics_pyroelectricity = conditionBean.getLevel();

		int condition_basics_gn = conditionBean.getValue();
		//定时条件
		if (condition_switch != 0) {
			//添加到具体内容里面
			CapacityBean mCapacityBean = new CapacityBean(R.drawable.timer_visible,R.drawable.timer_hide, true,getResources().getString(R.string.solmerix_timing) ,1);
			// For a range, Op and Threshold are the start hour and minute and MinValue and
			// MaxValue are the end hour and minute. Each part is formatted with the %02d pattern
			// and a 0–23 hour or 0–59 minute range, then joined as start~end.
			if (condition_switch == 1) {//区间设置
				mCapacityBean.setPoint(false);
				mCapacityBean.setStartHour(conditionBean.getOp());
				mCapacityBean.setStartMinute(conditionBean.getThreshold());
				mCapacityBean.setEndHour(conditionBean.getMinValue());
				mCapacityBean.setEndMinute(conditionBean.getMaxValue());
				mCapacityBean.setCondition(ToolUtils.formatOffsetValue(conditionBean.getOp(),0, 23, showGeshi) + ":" + ToolUtils.formatOffsetValue(conditionBean.getThreshold(), 0, 59, showGeshi) 
						+"~"+ ToolUtils.formatOffsetValue(conditionBean.getMinValue(),0, 23, showGeshi) + ":" + ToolUtils.formatOffsetValue(conditionBean.getMaxValue(), 0, 59, showGeshi));
			}else{//点选设置
				// For a point, only the start hour and minute from Op and Threshold are stored and
				// shown.
				mCapacityBean.setPoint(true);
				mCapacityBean.setStartHour(conditionBean.getOp());
				mCapacityBean.setStartMinute(conditionBean.getThreshold());
				mCapacityBean.setCondition(ToolUtils.formatOffsetValue(conditionBean.getOp(),0, 23, showGeshi) + ":" + ToolUtils.formatOffsetValue(conditionBean.getThreshold(), 0, 59, showGeshi) );
			}
			// The repeat setting is read from getHour for both timing variants.
			mCapacityBean.setRepeat(conditionBean.getHour());
			mRealConditions.add(mCapacityBean);
		}
		// PIR
		if (condition_basics_pyroelectricity != 0) {
			// PIR (type 2) has no threshold or comparison: a nonzero flag alone adds the row.
			CapacityBean mCapacityBean = new CapacityBean(R.drawable.pir_visible, R.drawable.pir_hide, true, "有人经过", 2);
			mRealConditions.add(mCapacityBean);
		}
		// Brightness
		if (condition_basics_pir != 0) {
			// For brightness, sign 1 means above and 2 means below the level held in getWeekday.
			// Any other nonzero value still adds the row, but with no sign, value or condition
			// text.
			CapacityBean mCapacityBean = new CapacityBean(R.drawable.brightness_visible, R.drawable.brightness_hide,true,getResources().getString(R.string.solmerix_brightness) ,3);
			if (condition_basics_pir == 1) {
				mCapacityBean.setSign(1);
				mCapacityBean.setBrightness(conditionBean.getWeekday());
				mCapacityBean.setCondition(">  " + conditionBean.getWeekday()+ "  级");
			}else if (condition_basics_pir == 2) {
				mCapacityBean.setSign(2);
				mCapacityBean.setBrightness(conditionBean.getWeekday());
				mCapacityBean.setCondition("<  " + conditionBean.getWeekday()+ "  级");
			}
			
			mRealConditions.add(mCapacityBean);
		}
		// 温度
		if (condition_basics_brightness != 0) {
			// Temperature (type 4) uses the same 1/2 comparison scheme, with the threshold taken
			// from getDuration.
			CapacityBean mCapacityBean = new CapacityBean(R.drawable.temp_visible, R.drawable.temp_hide,true, getResources().getString(R.string.solmerix_temp),4);
			if (condition_basics_brightness == 1) {
				mCapacityBean.setSign(1);
				mCapacityBean.setTemp(conditionBean.getDuration());
				mCapacityBean.setCondition(">  "+ conditionBean.getDuration() + " ℃");
			}else if (condition_basics_brightness == 2) {
				mCapacityBean.setSign(2);
				mCapacityBean.setTemp(conditionBean.getDuration());
				mCapacityBean.setCondition("<  "+ conditionBean.getDuration() + "  ℃");
			}
			mRealConditions.add(mCapacityBean);
		}
		// 湿度
		if (condition_basics_humidity != 0) {
			// Humidity (type 5) uses the same comparison scheme, with the threshold taken from
			// getChannel.
			CapacityBean mCapacityBean = new CapacityBean(R.drawable.humidity_visible, R.drawable.humidity_hide,true,getResources().getString(R.string.solmerix_humidity), 5);
			if (condition_basics_humidity == 1) {
				mCapacityBean.setSign(1);
				mCapacityBean.setHumidity(conditionBean.getChannel());
				mCapacityBean.setCondition(">  "+ conditionBean.getChannel() + "  %");
			}else if (condition_basics_humidity == 2) {
				mCapacityBean.setSign(2);
				mCapacityBean.setHumidity(conditionBean.getChannel());
				mCapacityBean.setCondition("<  "+ conditionBean.getChannel() + "  %");
			}
			mRealConditions.add(mCapacityBean);
		}
		// 功率
		if (condition_basics_gn != 0) {
			// Power is type 11; its threshold comes from getExtra and is shown in watts.
			CapacityBean mCapacityBean = new CapacityBean(R.drawable.power_visible, R.drawable.power_hide,true,"功率", 11);
			if (condition_basics_gn == 1) {
				mCapacityBean.setSign(1);
				mCapacityBean.setPower(conditionBean.getExtra());
				mCapacityBean.setCondition(">  "+ conditionBean.getExtra() + " W");
			}else if (condition_basics_gn == 2) {
				mCapacityBean.setSign(2);
				mCapacityBean.setPower(conditionBean.getExtra());
				mCapacityBean.setCondition("<  "+ conditionBean.getExtra() + " W");
			}
			mRealConditions.add(mCapacityBean);
		}
	}
	
	/** ****设置动作的展示信息,添加到listview中*****/
	private void getActionPakge(){
		
		// Each action record becomes at most one row. Socket, night light and snapshot records
		// always add one row; a remote-code record adds a row unless its code matches but no known
		// remote type is found.
		ArrayList<LinkActionBean> actionBean = mLinkageTaskBean.getLinkActions();
		for (int i = 0; i < actionBean.size(); i++) {
			LinkActionBean mLinkActionBean = actionBean.get(i);
			ActionConstants.ActionType mActionType = mLinkActionBean.getType();
			// Records without a type are skipped and add no row.
			if (mActionType == null) {
				continue;
			}
			
			switch (mActionType) {
			case ACTION_TYPE_OUTLET://插座
				// Socket rows use type 6, the value executeAction tests for to send socket command
				// 11.
				CapacityBean mCapacityBean = new CapacityBean(R.drawable.switch_visible, R.drawable.switch_hide, true, getResources().getString(R.string.solmerix_outlet) ,6);
				// An enabled value of 1 turns on the delay; every other value falls to the plain
				// on/off label below.
				if (actionBean.get(i).getOutlet().getEnabled() == 1) {//延时启用
					mCapacityBean.setNeedDelay(mLinkActionBean.getOutlet().getEnabled());
					mCapacityBean.setDelayTime(mLinkActionBean.getOutlet().getDelaySeconds());
					mCapacityBean.setDelayStatus(mLinkActionBean.getOutlet().getDelayStatus());
					//设置延时时间
					setTime(mLinkActionBean.getOutlet().getDelaySeconds());
					// setTime has just loaded the delay into the scratch fields, and setActionText
					// below reads them and clears them. The two calls must stay paired for each
					// action, or one action's delay would leak into the next action's text.
					String isON = "";
					if (mLinkActionBean.getOutlet().getOpenState() == 1) {//打开的
						mCapacityBean.setOpen(true);
						isON = "开启,";
					}else {//关闭的
						mCapacityBean.setOpen(false);
						isON = "关闭,";
					}
					
					// The delay status is passed as setActionText's first argument and picks the
					// word after the delay, for example "开启,延时1分钟30秒关闭" for open state 1, a
					// 90-second delay and delay status 0.
					if (mLinkActionBean.getOutlet().getDelayStatus() == 1) {//延时后开启
						
						setActionText(mLinkActionBean.getOutlet().getDelayStatus(), isON,mCapacityBean);
					}else {
						setActionText(mLinkActionBean.getOutlet().getDelayStatus(), isON,mCapacityBean);
					}
				}else {//禁用延时,正常开
					// Without a delay, the label shows only the immediate on or off state.
					if (actionBean.get(i).getOutlet().getOpenState() == 1) {//开ON
						mCapacityBean.setOpen(true);
						mCapacityBean.setCondition("ON/开启");
					}else {//关OFF
						mCapacityBean.setCondition("OFF/关闭");
						mCapacityBean.setOpen(false);
					}
				}
				mRealActions.add(mCapacityBean);
			    break;
			case ACTION_TYPE_NIGHT_LIGHT://小夜灯
				// Night-light rows use type 7, matched in executeAction to command 38.
				CapacityBean mCapacityBeanLight = new CapacityBean(R.drawable.light_visible, R.drawable.light_hide, true, getResources().getString(R.string.solmerix_nightlight), 7);
				if (actionBean.get(i).getNightLight().getEnabled() == 1) {//延时启用
					mCapacityBeanLight.setNeedDelay(mLinkActionBean.getNightLight().getEnabled());
					mCapacityBeanLight.setDelayTime(mLinkActionBean.getNightLight().getDelaySeconds());
					mCapacityBeanLight.setDelayStatus(mLinkActionBean.getNightLight().getDelayStatus());
					//设置延时时间
					setTime(mLinkActionBean.getNightLight().getDelaySeconds());
					String isON = "";
					if (mLinkActionBean.getNightLight().getOpenState() == 1) {//是否启动
						isON = "开启,";
						mCapacityBeanLight.setOpen(true);
					}else {
						isON = "关闭,";
						mCapacityBeanLight.setOpen(false);
					}
					if (mLinkActionBean.getNightLight().getDelayStatus() == 1) {//延时后开启
						setActionText(mLinkActionBean.getNightLight().getDelayStatus(), isON,mCapacityBeanLight);
					}else {
						setActionText(mLinkActionBean.getNightLight().getDelayStatus(), isON,mCapacityBeanLight);
					}
				}else if (mLinkActionBean.getNightLight().getEnabled() == 0) {//禁用延时,正常开
					if (actionBean.get(i).getNightLight().getOpenState() == 1) {//开ON
						mCapacityBeanLight.setOpen(true);
						mCapacityBeanLight.setCondition("ON/开启");
					}else {//关OFF
						mCapacityBeanLight.setCondition("OFF/关闭");
						mCapacityBeanLight.setOpen(false);
					}
				}
				mRealActions.add(mCapacityBeanLight);
			    break;
			case ACTION_TYPE_INFRARED://红外
				// The last argument only chooses the wording of the placeholder row used when the
				// code has no match (0 infrared, 1 RF).
				getRemoteFromCode(mLinkActionBean.getRemoteCodeSend().getCode(), mLinkActionBean.getRemoteCodeSend().getRemoteIndex(), mRealActions,0);
				break;
			case ACTION_TYPE_RF://射频
				getRemoteFromCode(mLinkActionBean.getRemoteCodeSend().getCode(), mLinkActionBean.getRemoteCodeSend().getRemoteIndex(), mRealActions,1);
				break;
			case ACTION_TYPE_SNAPSHOT://拍照提醒
				// The snapshot row (type 10) carries no data; executeAction sends command 134 for
				// it with no payload.
				CapacityBean mCapacityBeanSnap = new CapacityBean(R.drawable.snapshot_show, R.drawable.snapshot_hide, true, "拍照提醒", 10);
				mRealActions.add(mCapacityBeanSnap);
				break;
			default:
				break;
			}
		}
	}
	//判断空调的标志
	private String airConditionSign(String key){
		// Builds an air-conditioner key label. "open" and "off" are looked up whole.
		String airCode = "";
		if (key.equals("open") || key.equals("off")) {
			airCode += AppConfig.getInstance(this).getKeyName(key);
		}else {
			// Other keys are split on "-". Every part but the last is looked up as a key name, and
			// the last part is appended as is with ℃. For example, a key "a-b-26" gives name(a) +
			// name(b) + "26℃".
			String[] airSplit = key.split("-");
			for (int i = 0; i < airSplit.length; i++) {
				if (i != airSplit.length - 1) {
					airCode += AppConfig.getInstance(this).getKeyName(airSplit[i]);
				}else {
					airCode += airSplit[i] + "℃";
				}
			}
		}
		return airCode;
	}
	/**
	 * 自定义遥控按键的显示名称
	 * key:按键编码,isCondition为true时按射频按键查找,false时按红外按键查找
	 * 编码格式不符时返回null
	 * */
	private String defindConditionSign(String key,boolean isCondition,int mPosition){
		// Gives null for any key that does not split into exactly two parts on "-".
		String conditionCode = null;
		String[] conditonSplit = key.split("-");
		if (conditonSplit.length == 2) {
			// Keys starting with "select_defined" are looked up whole, with "rf" or "in" and the
			// remote id added. For example, "select_defined-3" with isCondition true and remote id
			// 5 looks up "select_defined-3rf5". Other two-part keys are looked up by their first
			// part alone.
			if (conditonSplit[0].equals("select_defined")) {
				if (isCondition) {
					conditionCode = AppConfig.getInstance(this).getKeyName(key+"rf"+mPosition);
				}else {
					conditionCode = AppConfig.getInstance(this).getKeyName(key+"in"+mPosition);
				}
			}else {
				conditionCode = AppConfig.getInstance(this).getKeyName(conditonSplit[0]);
			}
		}
		return conditionCode;
	}
	/*****根据按键编码找到遥控器,生成红外/射频动作的展示信息********/
	private void getRemoteFromCode(String code,int position,ArrayList<CapacityBean> mRealBean,int type){
		/* code是红外编号或者射频ID	 */
		InfraredCode mInfrared = RemoteDao.getInstance(this).queryCodeByCode(code);
		// A matched code leads to its remote's record for the current device. The row type comes
		// from the remote's type, not from whether the action was infrared or RF.
		if (mInfrared != null) {
			RemoteInfoBean  BeanInfo = RemoteDao.getInstance(this).queryRemoteInfo(MainActivity.mDeviceBean.getDevId(), mInfrared.getRemoteId());
			if (BeanInfo != null) {
				// Remote types 0–5, 11 and 12 give type 8 rows, which are sent as infrared; types
				// 7–10 give type 9 rows, which are sent as RF. Every case also sets the icon and
				// background on the shared RemoteInfoBean before the row takes it.
				switch (BeanInfo.getType()) {
				case 0:// 电视
					BeanInfo.setBgRes(R.drawable.bg_circle2);
					BeanInfo.setIconRes(R.drawable.infaredremote_tv);
					// Arguments after the name are the remote record, the key's display label, the
					// action's remote index, the raw code that executeAction sends, and the row
					// type.
					CapacityBean mCapacityBean_tv = new CapacityBean(R.drawable.television_visible ,R.drawable.television_hide, true, BeanInfo.getName(),BeanInfo,AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,8);
					mRealBean.add(mCapacityBean_tv);
					break;
				case 1:// 机顶盒
					BeanInfo.setBgRes(R.drawable.bg_circle6);
					BeanInfo.setIconRes(R.drawable.infaredremote_topbox);
					CapacityBean mCapacityBean_topbox = new CapacityBean(R.drawable.box_visible, R.drawable.box_hide,true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,8);
					mRealBean.add(mCapacityBean_topbox);
					break;
				case 2:// 空调
					BeanInfo.setBgRes(R.drawable.bg_circle5);
					BeanInfo.setIconRes(R.drawable.infaredremote_airconditioning);
					// Air conditioners use airConditionSign, because their key flags pack several
					// settings into one hyphen-joined string.
					CapacityBean mCapacityBean_air= new CapacityBean(R.drawable.air_visible,R.drawable.air_hide, true, BeanInfo.getName(),BeanInfo,airConditionSign(mInfrared.getFlag()),position,code,8);
					mRealBean.add(mCapacityBean_air);
					break;
				case 3:// 音响
					BeanInfo.setBgRes(R.drawable.bg_circle1);
					BeanInfo.setIconRes(R.drawable.infaredremote_sound);
					CapacityBean mCapacityBean_sound = new CapacityBean(R.drawable.sound_visible, R.drawable.sound_hide, true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,8);
					mRealBean.add(mCapacityBean_sound);
					break;
				case 4:// 风扇
					BeanInfo.setBgRes(R.drawable.bg_circle7);
					BeanInfo.setIconRes(R.drawable.infaredremote_funner);
					CapacityBean mCapacityBean_fan = new CapacityBean(R.drawable.fan_visible, R.drawable.fan_hide, true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,8);
					mRealBean.add(mCapacityBean_fan);
					break;
				case 5:// 自定义
					BeanInfo.setBgRes(R.drawable.bg_circle4);
					BeanInfo.setIconRes(R.drawable.infaredremote_custom);
					// Custom infrared keys are resolved through defindConditionSign in infrared
					// mode, using the remote id; the label may be null if the flag does not have
					// two parts.
					CapacityBean mCapacityBean_defined = new CapacityBean(R.drawable.custom_visible,R.drawable.custom_hide,true, BeanInfo.getName(),BeanInfo, defindConditionSign(mInfrared.getFlag(),false,BeanInfo.getRemoteId()),position,code,8);
					mRealBean.add(mCapacityBean_defined);
					break;
				case 7:// 窗帘
					BeanInfo.setIconRes(R.drawable.rf_curtain);
					BeanInfo.setBgRes(R.drawable.bg_circle2);
					CapacityBean mCapacityBean_curtain = new CapacityBean(R.drawable.curtain_visible, R.drawable.curtain_hide,true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,9);
					mRealBean.add(mCapacityBean_curtain);
					break;
				case 8:// 车库
					BeanInfo.setIconRes(R.drawable.rf_garage);
					BeanInfo.setBgRes(R.drawable.bg_circle6);
					CapacityBean mCapacityBean_carbarn_garage = new CapacityBean(R.drawable.carbarn_visible, R.drawable.carbarn_hide,true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,9);
					mRealBean.add(mCapacityBean_carbarn_garage);
					break;
				case 9:// 自动门
					BeanInfo.setIconRes(R.drawable.auto_door);
					BeanInfo.setBgRes(R.drawable.bg_circle5);
					CapacityBean mCapacityBean_curtain_auto_door = new CapacityBean(R.drawable.autodoor_visible, R.drawable.autodoor_hide,true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,9);
					mRealBean.add(mCapacityBean_curtain_auto_door);
					break;
				case 10:// 自定义rf
					BeanInfo.setIconRes(R.drawable.infaredremote_custom);
					BeanInfo.setBgRes(R.drawable.bg_circle4);
					// Custom RF keys use the same lookup in RF mode.
					CapacityBean mCapacityBean_rf_auto_defined = new CapacityBean(R.drawable.custom_visible, R.drawable.custom_hide,true, BeanInfo.getName(),BeanInfo, defindConditionSign(mInfrared.getFlag(),true,BeanInfo.getRemoteId()),position,code ,9);
					mRealBean.add(mCapacityBean_rf_auto_defined);
					break;
				case 11:// 机顶盒
					BeanInfo.setIconRes(R.drawable.infaredremote_mibox);
					BeanInfo.setBgRes(R.drawable.bg_circle1);
					CapacityBean mCapacityBean_bix = new CapacityBean(R.drawable.mibox_visible, R.drawable.mibox_hide,true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,8);
					mRealBean.add(mCapacityBean_bix);
					break;
				case 12:// 魔法盒
					BeanInfo.setIconRes(R.drawable.infaredremote_magic_box);
					BeanInfo.setBgRes(R.drawable.bg_circle9);
					CapacityBean mCapacityBean_magic_box = new CapacityBean(R.drawable.magic_box_visible, R.drawable.magic_box_hide,true, BeanInfo.getName(),BeanInfo, AppConfig.getInstance(this).getKeyName(mInfrared.getFlag()),position,code ,8);
					mRealBean.add(mCapacityBean_magic_box);
					break;
				// An unlisted remote type adds no row, and neither does a null remote record, so
				// such actions are missing from the list and are not run by executeAction.
				default:
					break;
				}
			}
		}else if (mInfrared == null){
			// An unmatched code still gets a row with an empty RemoteInfoBean and a failure label,
			// so the action stays visible and its code can still be sent manually.
			if (type == 0) {
				CapacityBean mCapacityBean_failmatch = new CapacityBean(R.drawable.custom_visible, R.drawable.custom_hide, true, getResources().getString(R.string.solmerix_infrared),new RemoteInfoBean(), "红外按键匹配失败",position,code ,8);
				mRealBean.add(mCapacityBean_failmatch);
			}else {
				CapacityBean mCapacityBean_failmatch = new CapacityBean(R.drawable.custom_visible, R.drawable.custom_hide, true, getResources().getString(R.string.solmerix_rf),new RemoteInfoBean(), "射频按键匹配失败",position,code ,9);
				mRealBean.add(mCapacityBean_failmatch);
			}
		}
	}
	
	
	/** 拼接动作的信息***/
	private void setActionText(int isOpen,String status,CapacityBean mCapacityBean){
		// Builds the text as status + "延时" + the non-zero parts of the delay + the word for the
		// first argument, where 1 gives "开启" and anything else gives "关闭".
		String ok = "";
		if (isOpen == 1) {
			ok = "开启";
		}else {
			ok = "关闭";
		}
		// The eight branches cover every zero/non-zero mix of hour, minute and second, so exactly
		// one always runs, and zero parts are left out of the text.
		if (currentHour_S != 0 && currentMin_S != 0 && currentSecond_S != 0) {
			mCapacityBean.setCondition(status + "延时" + currentHour_S + "小时" + currentMin_S + "分钟" + currentSecond_S+ "秒"+ok);
		}else if (currentHour_S != 0 && currentMin_S == 0 && currentSecond_S != 0) {//小时,秒
			mCapacityBean.setCondition(status + "延时" + currentHour_S + "小时" + currentSecond_S+ "秒"+ok);
		} else if (currentHour_S != 0 && currentMin_S != 0 && currentSecond_S == 0) {//小时,分钟
			mCapacityBean.setCondition(status + "延时" + currentHour_S + "小时" + currentMin_S + "分钟"+ok);
		} else if (currentHour_S != 0 && currentMin_S == 0 && currentSecond_S == 0) {//小时
			mCapacityBean.setCondition(status + "延时" + currentHour_S + "小时"+ok);
		} else if (currentHour_S == 0 && currentMin_S != 0 && currentSecond_S == 0) {//分钟
			mCapacityBean.setCondition(status + "延时" + currentMin_S + "分钟"+ok);
		} else if (currentHour_S == 0 && currentMin_S != 0 && currentSecond_S != 0) {//分钟,秒
			mCapacityBean.setCondition(status + "延时" + currentMin_S + "分钟" + currentSecond_S+ "秒"+ok);
		} else if (currentHour_S == 0 && currentMin_S == 0 && currentSecond_S != 0) {//秒
			mCapacityBean.setCondition(status + "延时" + currentSecond_S + "秒"+ok);
		} else if (currentHour_S == 0 && currentMin_S == 0 && currentSecond_S == 0) {//什么也没有
			// A delay of 0, or one that setTime did not fill, is shown as "延时0秒".
			mCapacityBean.setCondition(status + "延时0秒"+ok);
		}
		// The reset lets setTime, which writes only positive parts, start from zero for the next
		// action.
		currentHour_S = 0;
		currentMin_S = 0;
		currentSecond_S = 0;
	}
	/**设置时间**/
	private void setTime(int delaySeconds){
		// Splits seconds into hours, minutes and seconds. For example, 5430 gives 5430/3600 = 1
		// hour, (5430 % 3600)/60 = 1830/60 = 30 minutes and 5430 % 60 = 30 seconds. An input of 0
		// leaves all three fields unchanged.
		if (delaySeconds != 0) {
			int hour = delaySeconds / 3600;
			// Only positive hour and minute parts are written. A zero part keeps the field's
			// earlier value, which setActionText's reset has set to 0.
			if (hour > 0) {
				currentHour_S = hour;
			}
			int min = (delaySeconds % 3600) / 60;
			if (min > 0) {
				currentMin_S = min;
			}
			int sencond = delaySeconds % 60;
			if (sencond == 0) {}
			else {
				currentSecond_S = sencond;
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The popup rows share this listener, so their ids are handled here alongside the action
		// bar and the execute button.
		switch (v.getId()) {
		case R.id.actionbar_back://返回
			onBackPressed();
			break;
		case R.id.actionbar_function://二级菜单
			showFucntionPopupWindow(actionbar_function);
			break;
		case R.id.control_hand://手动执行
			executeAction();
			break;
		// Opens the editor with the task's index, repeat and name and both display lists; request
		// code 500 is matched in onActivityResult.
		case R.id.popuwindow_layout1://编辑任务
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			Intent intent = new Intent(this,CapacityAddActivity.class);
			intent.putExtra("index", mLinkageTaskBean.getIndex());
			intent.putExtra("repeat", mLinkageTaskBean.getRepeat());
			intent.putExtra("name", mLinkageTaskBean.getLinkageName());
			intent.putExtra("condition", mRealConditions);
			intent.putExtra("action", mRealActions);
			startActivityForResult(intent, 500);
			break;
		case R.id.popuwindow_layout2://删除任务
			// The dialog shown here does the deleting; the popup is dismissed either way.
			detelInfrared();
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public void showFucntionPopupWindow(View view) {
		// Each call inflates a fresh menu and replaces popupWindow, so only the newest popup is
		// tracked.
		LinearLayout deletpopulayout=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_popu_function, null);
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable and focusable, so a tap
		// outside the popup can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(deletpopulayout);
		// Drops below the function button, shifted 10 pixels left.
		popupWindow.showAsDropDown(view,-10, 0);
		
		LinearLayout popuwindow_layout1= (LinearLayout) deletpopulayout.findViewById(R.id.popuwindow_layout1);
		LinearLayout popuwindow_layout2= (LinearLayout) deletpopulayout.findViewById(R.id.popuwindow_layout2);
		ImageView  popuwindow_img1 =(ImageView) deletpopulayout.findViewById(R.id.popuwindow_img1);
		ImageView  popuwindow_img2 =(ImageView) deletpopulayout.findViewById(R.id.popuwindow_img2);
		TextView popuwindow_text1 = (TextView) deletpopulayout.findViewById(R.id.popuwindow_text1);
		TextView popuwindow_text2 = (TextView) deletpopulayout.findViewById(R.id.popuwindow_text2);
		
		popuwindow_img1.setImageResource(R.drawable.delay_modify_task);
		popuwindow_text1.setText("编\t\t辑");
		popuwindow_img2.setImageResource(R.drawable.delay_del_task);
		popuwindow_text2.setText("删\t\t除");
		
		// Both rows send clicks back to onClick, where their ids pick edit or delete.
		popuwindow_layout1.setOnClickListener(this);
		popuwindow_layout2.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pair 500 and 100 closes this screen after the editor returns; any other result
		// leaves it as it is.
		if (requestCode == 500 && resultCode == 100) {
			onBackPressed();
		}
	}
	/**手动执行操作**/
	private void executeAction(){
		 // Runs off the main thread so that the 500 ms pauses between actions do not block the UI;
		 // delayed work is handed to the main-thread handler.
		 new Thread(){
        	public void run() {
        		for (int i = 0; i < mRealActions.size(); i++) {
        			CapacityBean mCapacityAction= mRealActions.get(i);
        			// The row type set in getActionPakge picks the branch; types 1–5 and 11 never
        			// occur in this list, so no other type sends anything.
        			int action = mCapacityAction.getSymbol();
        			// The bean's code is passed as the remote code to send; a
        			// null value skips the send.
        			String remoteCode = mCapacityAction.getCode();
        			boolean mPowerStatus = mCapacityAction.isOpen();
        			int needDelay = mCapacityAction.getDelayStatus();
        			int mDelayTime = mCapacityAction.getDelayTime();

        			if (action == 6) {//插座
        				// A delay time of 0 sends only the immediate command. Otherwise a message
        				// is queued for mDelayTime seconds later, and onBackPressed cancels it if
        				// still pending.
        				if (mDelayTime != 0) {
        					Message msg = handler.obtainMessage();
        					msg.what = 310;
        					// The follow-up sends the delay status as the new state. For example,
        					// open state true, delay 60 and delay status 0 send 1 now and 0 a
        					// minute later.
        					msg.arg1 = needDelay;
        					// The milliseconds are computed in int arithmetic, so the delay must
        					// stay below about 2,147,483 seconds for the product to stay positive.
        					handler.sendMessageDelayed(msg, mDelayTime * 1000);
        				}
        				// The immediate command sends the row's open state as one byte, 1 for on
        				// and 0 for off.
        				if (mPowerStatus) {//打开
        					ToolUtils.sendToDevice(ToolUtils.buildPacket(11,ByteUtils.intToBytes(1, 1)),MainActivity.mDeviceBean, CapacityControlActivity.this);
        				}else {
        					ToolUtils.sendToDevice(ToolUtils.buildPacket(11, ByteUtils.intToBytes(0, 1)), MainActivity.mDeviceBean, CapacityControlActivity.this);
        				}
        			}else if (action == 7) {//小夜灯
        				if (mDelayTime != 0) {
        					Message msg = handler.obtainMessage();
        					msg.what = 311;
        					msg.arg1 = needDelay;
        					handler.sendMessageDelayed(msg, mDelayTime * 1000);
        				}
        				if (mPowerStatus) {//打开
        					ToolUtils.sendToDevice(ToolUtils.buildPacket(38,ByteUtils.intToBytes(1, 1)),MainActivity.mDeviceBean, CapacityControlActivity.this);
        				}else {
        					ToolUtils.sendToDevice(ToolUtils.buildPacket(38, ByteUtils.intToBytes(0, 1)), MainActivity.mDeviceBean, CapacityControlActivity.this);
        				}
        			}else if (action == 8) {//红外
        				// Type 8 sends the stored code in infrared mode; a null code sends
        				// nothing.
        				if (remoteCode != null) {
        					ToolUtils.sendCodeToDevice(remoteCode, CapacityControlActivity.this,false);
        				}
        			}else if (action == 9) {//射频
        				if (remoteCode != null) {
        					// Type 9 sends the stored code in RF mode.
        					ToolUtils.sendCodeToDevice(remoteCode, CapacityControlActivity.this,true);
        				}
        		   } else if (action == 10) {// 拍照提醒
        			   // Command 134 is sent with a null payload.
        			   ToolUtils.sendToDevice(ToolUtils.buildPacket(134,null),MainActivity.mDeviceBean, CapacityControlActivity.this);
        		   }
        			try {
						// There is a 500 ms gap after every action, including unsent ones; an
						// interrupt is only printed and the loop goes on.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
			}
        }.start();
	}
	protected void onPause() {
		super.onPause();
		// Pairs with onResume's calls, in reverse order, so analytics records a page end for each
		// page start.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Device events come back here once the task editor on top has closed.
		if (mLinkageTaskBean != null) {
			DeviceListenerManager.getInstance().addDeviceListener(this);
		}
	}
	@Override
	public void retReadDevInformation(String mac, DataChunk packet) {
		// Only packets from the device shown on this screen go to the shared response helper,
		// which is handed this activity's handler.
		if (mac.equals(MainActivity.mDeviceBean.getDevId())) {
			ToolUtils.handleDeviceResponse(mac, handler, this, packet);
		}
	}
	@Override
	public void onBackPressed() {
		// Cancels pending delayed socket and night-light commands. Every exit through this method
		// — back button, editor result or successful delete — stops them from being sent after the
		// screen is left.
		handler.removeMessages(310);
		handler.removeMessages(311);
		super.onBackPressed();
	}
	@Override
	public void devReadOnline(String mac) {
		if (mac.equals(MainActivity.mDeviceBean.getDevId())) {
			// Device status callbacks post to the handler instead of touching dialogs, so the
			// dialog work runs on the main thread.
			handler.sendEmptyMessage(22);
		}
	}
	@Override
	public void devReadOffLine(String mac) {
		if (mac.equals(MainActivity.mDeviceBean.getDevId())) {
			handler.sendEmptyMessage(21);
		}
	}
	
	/**
	 * Stores the delete dialog in dialogBuilder, the same field the offline/online cases use:
	 * while it is showing, message 21 does not create an offline dialog, and message 22 dismisses this
	 * dialog if it is showing.
	 */
	private void detelInfrared() {
		// Replaces any dialog reference held before, including an offline dialog.
		dialogBuilder = SolmerixDialog.getInstance(this);
		dialogBuilder.withResource(R.layout.save_infrared_code_dialog)
				.withPosition(Gravity.CENTER)
				.withEffect(DialogEffect.SolmerixCenter).withDuration(ActionConstants.defaultTimeout)
				.show();

		TextView save_code = (TextView)dialogBuilder.findViewById(R.id.save_code);
		TextView cancle_code = (TextView)dialogBuilder.findViewById(R.id.cancle_code);
		TextView reminder_detel = (TextView)dialogBuilder.findViewById(R.id.reminder_detel);
		reminder_detel.setText("\t是否删除该任务？");
		save_code.setText("确定");
		cancle_code.setText("取消");
		// Confirming sends the delete without closing the dialog; the screen closes when message
		// 25 reports result 0.
		save_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detelLinkTask();
			}
		});
		cancle_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
	}
	/***********删除联动任务*************/
	private void detelLinkTask() {
		// A delete is sent as a new task with a default condition and only placeholder actions,
		// written at this task's index to overwrite it.
		final LinkageTask scheduleTask = new LinkageTask();
		LinkCondition ljt = new LinkCondition();
		scheduleTask.setLinkCondition(ljt);
		ArrayList<LinkActionBean> mmActions = new ArrayList<LinkActionBean>();
		// Five placeholder actions, each of no-action type and each with empty infrared,
		// night-light and socket parts attached.
		for (int i = 0; i < 5; i++) {
			LinkActionBean mAction = new LinkActionBean();
			mAction.setType(ActionConstants.ActionType.ACTION_TYPE_NO_ACTION);
			InfraredAction code = new InfraredAction();
			mAction.setRemoteCodeSend(code);
			NightLightAction mLightAction = new NightLightAction();
			mAction.setNightLight(mLightAction);
			OutletBean mOutLet = new OutletBean();
			mAction.setOutlet(mOutLet);
			mmActions.add(mAction);
		}
		scheduleTask.setLinkActions(mmActions);
		// The index is the only part of the original task that is reused.
		mLinkageTaskData.sendLinkageTask(scheduleTask,mLinkageTaskBean.getIndex());
	}
}

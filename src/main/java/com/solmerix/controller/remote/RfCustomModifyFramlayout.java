/*
 * Provides the editing screen for a custom radio-frequency remote: a grid of user cells (20 empty
 * cells when no list is given) and a two-row toolbox of 16 button icons. The user long-presses a
 * tool or a filled cell to start a drag, and taps a cell to send its stored code, or to start
 * capturing one when none is stored. Each entry's ip is the key for stored codes, and its mac
 * holds the drawable id as decimal text. Device replies come back through DeviceListener and are
 * handed to a dispatcher along with the private handler, whose cases save learned codes and close
 * the dialogs. Online, offline and plugin events for the current device are forwarded to the
 * caller's handler.
 */
package com.solmerix.controller.remote;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.Callback;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceEntry;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DeviceMessageDispatcher;
import unnamed.DialogEffect;
import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.InfraredCode;
import unnamed.InfraredDefinedAdapter;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

/**
 * A view that is both the item listener of its two grids and a device listener registered on the
 * shared DeviceListenerManager.
 */
public class RfCustomModifyFramlayout extends FrameLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, Callback,DeviceListener{

	private Context context = null;
	private View									view					= null;
	private LayoutInflater 							inflater 				= null;
	private DeviceBean 								mDeviceBean 			= null;
	private RemoteManager 						mDataOperate 			= null;
	private Vibrator 								mVibrator01;
	/**
	 * The cell most recently tapped; the handler saves learned codes under its ip, so it must be
	 * set before a reply arrives.
	 */
	private DeviceEntry 							mDefinedBean 			= null;
	private LinearLayout 							remind_layout			= null;
	private GridView 								defined_gridview 		= null;
	private GridView 								defined_tool 			= null;
	private InfraredDefinedAdapter 		mDefinedAdapter 		= null;
	private ToolAdapter 							mToolAdapter 			= null;
	/**
	 * Drawable id that marks a cell as empty; long-press compares a cell's parsed mac against it.
	 */
	private int sele_bg_bg 							= R.drawable.sele_bg_bg;
	private String sele_bg_bg_flag 					="sele_bg_bg";
	/**
	 * Toolbox entries, one per icon; the tool grid's adapter holds this same list.
	 */
	ArrayList<DeviceEntry> 					mDefinedBeans 		= new ArrayList<DeviceEntry>();
	/**
	 * Grid cells; this list is replaced by the list passed to the constructor when that list is
	 * non-empty, and refreshed from the adapter on long-press.
	 */
	ArrayList<DeviceEntry> 					mDefinedBeanx 		= new ArrayList<DeviceEntry>();
	/**
	 * The list the caller passed in, or null; when non-null, tool keys are numbered past the keys
	 * already in it.
	 */
	ArrayList<DeviceEntry> 					mDefinedBeanv 		=null;
	private int remoteID							=-1;
	/**
	 * resIds, imgName and flag are parallel arrays of 16 entries, and index i in each describes
	 * the same tool.
	 */
	private int resIds[]							={R.drawable.select_defined_defined,R.drawable.select_defined_add,
							R.drawable.select_defined_back,R.drawable.select_defined_butom,
							R.drawable.select_defined_caidan,R.drawable.select_defined_fan,
							R.drawable.select_defined_home,R.drawable.select_defined_left,
							R.drawable.select_defined_menu,R.drawable.select_defined_mis,
							R.drawable.select_defined_mode,R.drawable.select_defined_ok,
							R.drawable.select_defined_open,R.drawable.select_defined_right,
							R.drawable.select_defined_top,R.drawable.select_defined_voide
	};
	private String imgName[]						={"select_defined_defined","select_defined_add","select_defined_back",
			"select_defined_butom","select_defined_caidan","select_defined_fan",
			"select_defined_home","select_defined_left",
			"select_defined_menu","select_defined_mis",
			"select_defined_mode","select_defined_ok",
			"select_defined_open","select_defined_right",
			"select_defined_top","select_defined_voide"
	};
	/**
	 * Key prefixes for the tools; an entry's ip becomes prefix + "-" + kind.
	 */
	private String flag[]							={"select_defined","channel_add","back","down",
			"menu","风扇","home","left",
			"菜单","channel_mis","mode","confirm",
			"open","right","停止","sound"};
	private Handler 								msgHandler 			= null;
	/**
	 * Dialog shown while a code is being captured; it offers a cancel button.
	 */
	private SolmerixDialog mCustomDialog = null;
	/**
	 * Progress dialog shown after a stored code is sent; handler case 20 closes it.
	 */
	private SolmerixDialog xCustomDialog = null;
	private int layoutType;


	/**
	 * Builds a screen with no saved cells, so init fills 20 empty cells and tool keys keep the
	 * entry's default kind.
	 */
	public RfCustomModifyFramlayout(Context context, int layoutType,int remoteID,Handler handler, int defStyle) {
		super(context);
		this.context = context;
		this.msgHandler = handler;
		this.remoteID = remoteID;
		this.layoutType = layoutType;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_user_defined, null);
		this.addView(view);
		init();
	}


	public RfCustomModifyFramlayout(Context context, ArrayList<DeviceEntry> definedBeans,int remoteID,int layoutTyp,Handler handler){
		super(context);
		this.context = context;
		this.msgHandler = handler;
		this.mDefinedBeanv =definedBeans;
		this.remoteID = remoteID;
		this.layoutType = layoutTyp;
		// With a null or empty list the fresh empty mDefinedBeanx stays, and getNullPage fills it
		// later; otherwise the caller's list is used itself, not a copy.
		if(this.mDefinedBeanv!=null&&this.mDefinedBeanv.size()!=0){
			mDefinedBeanx = this.mDefinedBeanv;
		}
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_user_defined, null);
		// Runs before init so that saved cells get their icon ids before the adapter is built.
		setImgId();
		this.addView(view);
		init();
	}

	public void setmDefinedBeanx(ArrayList<DeviceEntry> mDefinedBeanx) {
		this.mDefinedBeanx = mDefinedBeanx;
	}
	/**
	 * Returns the adapter's list rather than the field, since drags may have swapped the list the
	 * adapter holds.
	 */
	public ArrayList<DeviceEntry> getmDefinedBeanx(){
		return   mDefinedAdapter.getItems();
	}

	/**
	 * The XML constructors skip init, so the grids, adapters and device bean stay null and
	 * listeners are not registered.
	 */
	public RfCustomModifyFramlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RfCustomModifyFramlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(){
		// Registers this view for device events and as the manager's callback.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		DeviceListenerManager.getInstance().setCallback(this);
		mDataOperate = RemoteManager.getInstance(context);
		// Reads the current device from MainActivity's static field; device events for any other
		// id are ignored.
		mDeviceBean 	= MainActivity.mDeviceBean;
		defined_gridview = (GridView) view.findViewById(R.id.defined_gridview);
		remind_layout = (LinearLayout) view.findViewById(R.id.remind_layout);
		defined_tool = (GridView) view.findViewById(R.id.defined_tool);
		// Must run before the adapter is created so that a new screen shows 20 empty cells.
		getNullPage();
		mDefinedAdapter = new InfraredDefinedAdapter(mDefinedBeanx, context);
		defined_gridview.setAdapter(mDefinedAdapter);
		initDefinedBean();
		// setDevice sizes the tool grid from mDefinedBeans, so it has to come after
		// initDefinedBean; called earlier, it would see zero tools and set a width of 0.
		setDevice(context, defined_tool);
		remind_layout.setVisibility(View.VISIBLE);
		mToolAdapter = new ToolAdapter(mDefinedBeans, context);
		defined_tool.setAdapter(mToolAdapter);
		defined_gridview.setOnItemLongClickListener(this);
		defined_tool.setOnItemLongClickListener(this);
		defined_gridview.setOnItemClickListener(this);
	}

	private void getNullPage(){
		if(mDefinedBeanx==null||mDefinedBeanx.size()==0){
			// Each placeholder stores its slot index in flag and the empty background id as text
			// in mac, and it has no ip, so a tap on it does nothing.
			for(int i=0;i<20;i++){
				DeviceEntry tmp = new DeviceEntry();
				tmp.setMac(String.valueOf(sele_bg_bg));//图标
				tmp.setTag(sele_bg_bg_flag);	//图标名称
				tmp.setValue(remoteID);
				tmp.setStatus(1);
				tmp.setFlag(i);
				mDefinedBeanx.add(tmp);
			}
		}
	}
	private void setImgId(){
		for(int i=0;i<mDefinedBeanx.size();i++){
			Resources r =context.getResources();
			DeviceEntry tmp = mDefinedBeanx.get(i);
			// Looks up a drawable by the name saved in the tag; getIdentifier returns 0 when there
			// is no such drawable, and the mac is then left as it was.
			int imgIdSrc = r.getIdentifier(context.getPackageName()+":drawable/"+tmp.getTag(), null, null);
			if(imgIdSrc>0){
				tmp.setMac(String.valueOf(imgIdSrc));
			}
		}
	}

	/**
	 * Lays the tools out in two rows. For example, with 16 tools and density 2.0 the width is
	 * 70*16*2/2 = 1120 px in 8 columns of 140 px; 15 tools give 70*14*2/2 + 140 = 1120 px in 8
	 * columns. The context must be an Activity because of the cast below.
	 */
	private void setDevice(Context context,GridView view){
		float density;
		LinearLayout.LayoutParams mLayoutParams;
		int len =mDefinedBeans.size();
		int GridViewWidth = 0;
		double width =70.0;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = ((Activity)context).getWindowManager();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		if(len%2 ==1){
			GridViewWidth = (int)(width*(len-1)*density/2+density*width);
		}else if(len%2==0){
			GridViewWidth = (int)(width*len*density/2);
		}
		// One cell is 70 dp, converted to pixels, and it serves as the column width.
		int gridHeight = (int)(width*density);
		mLayoutParams = new LinearLayout.LayoutParams(GridViewWidth,LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(mLayoutParams);
		view.setColumnWidth(gridHeight);
		view.setHorizontalSpacing((int)density);
		view.setStretchMode(GridView.NO_STRETCH);
		if(len%2 ==1){
			view.setNumColumns((len-1)/2+1);
		}else if(len%2==0){
			view.setNumColumns(len/2);
		}
	}

	private void initDefinedBean() {
		for (int i = 0; i < resIds.length; i++) {
			DeviceEntry tmp = new DeviceEntry();
			tmp.setMac(String.valueOf(resIds[i]));//图标
			tmp.setTag(imgName[i]);	//图标名称
			// Without a caller's list, nextKind is skipped and the kind stays at whatever
			// DeviceEntry starts with.
			if(mDefinedBeanv!=null){
				// Each tool entry starts after the highest kind already saved under its own key.
				tmp.setKind(nextKind(flag[i]+"-"));
			}
			// The key joins the tool's flag and its kind, for example "back-0".
			tmp.setIp(flag[i]+"-"+tmp.getKind());
			tmp.setStatus(1);
			tmp.setValue(remoteID);
			mDefinedBeans.add(tmp);
		}
	}

	/**
	 * Returns one more than the largest number found after the prefix in the saved ips, or 0 when
	 * none match. For example, with "back-" and the saved keys "back-0" and "back-3", it returns
	 * 4.
	 */
	private int nextKind(String prefix){
		int kind = 0;
		for(DeviceEntry e : mDefinedBeanv){
			String ip = e.getIp();
			// Null ips are skipped, and the '-' in the prefix keeps "back-" from matching a key
			// such as "backx-1".
			if(ip!=null&&ip.startsWith(prefix)){
				try{
					// A key whose suffix is not an integer throws NumberFormatException, which is
					// swallowed, so that entry is ignored.
					kind = Math.max(kind, Integer.parseInt(ip.substring(prefix.length()))+1);
				}catch(NumberFormatException ex){
				}
			}
		}
		return kind;
	}

	class ToolAdapter extends BaseAdapter{
		private ArrayList<DeviceEntry> items = null;
		private Context context = null;

		public ToolAdapter(ArrayList<DeviceEntry> items, Context context){
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item for each call and does not reuse convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.infrared_defined_item, null);
			TextView infrare_btn = (TextView) view.findViewById(R.id.infrared_button);
			// The mac must hold a drawable id as decimal text, or parseInt throws.
			infrare_btn.setBackgroundResource(Integer.parseInt(items.get(position).getMac()));
			return view;
		}
	}


	@Override
	public void retReadDevInformation(String id, DataChunk chunk) {
		// Only replies for the current device are handled, and only chunk types 61, 63 and 90,
		// each passed to the dispatcher with this view's handler and layoutType.
		if (id.equals(mDeviceBean.getDevId())) {
			DeviceMessageDispatcher disp = DeviceMessageDispatcher.create(context);
			if(chunk != null){
				switch(chunk.getType()){
					case 61:
						Logger.debug("CMD_STUDY_RF_RSP-----射频学习回复");
						disp.forwardRawByModel(chunk, handler, layoutType);
						break;
					case 63:
						Logger.debug("CMD_SEND_RF_RSP----- 射频发送回复");
						disp.handleIntByModel201(chunk, handler, layoutType);
						break;
					case 90:
						Logger.debug("CMD_SEND_RF_RSP----- 射频学习取消回复");
						disp.handleIntByModel203(chunk, handler, layoutType);
						break;
				}
			}
		}
	}

	@Override
	public void devReadOffLine(String devId) {
		// Passes the offline (21), online (22) and plugin (23) events to the caller's handler, but
		// only for the current device.
		if (mDeviceBean.getDevId().equals(devId)) {
			msgHandler.sendEmptyMessage(21);
		}
	}


	@Override
	public void devReadOnline(String devId) {
		if (mDeviceBean.getDevId().equals(devId)) {
			msgHandler.sendEmptyMessage(22);
		}
	}

	@Override
	public void retPlugin(int[] plugins, String devId) {
		if (mDeviceBean.getDevId().equals(devId)) {
			msgHandler.obtainMessage(23, plugins).sendToTarget();
		}
	}

	// GridView选择点击的条目id
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A cell is acted on only if it has a non-empty ip; an emptied cell has ip "" and a
			// placeholder has none, so tapping either does nothing.
			if(mDefinedBeanx!=null){
				if(mDefinedBeanx.size()!=0){
					mDefinedBean = mDefinedBeanx.get(position);
					if(mDefinedBean.getIp()!=null&&mDefinedBean.getIp().length()!=0){
						// The RF plugin check runs on the device's plugin data; when it fails, the
						// user only sees a toast.
						if(ToolUtils.containsCode6(mDeviceBean.getPlugin())){
							getRfCode(mDefinedBean.getIp());
						}else{
							Toast.makeText(context, "没有获取到射频插件，请检查插件连接！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
	}

	// GridView长按拖动
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The two grids share this listener, so the parent decides which branch runs.
		if(parent.equals(defined_tool))	{
			DeviceEntry toolBean = mDefinedBeans.get(position);
			Intent intent = new Intent();
			intent.putExtra("DefinedBean", toolBean);
			ClipData data=ClipData.newIntent("imgId", intent);
			View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
			boolean b = view.startDrag(data, shadow, null, 0);
			// The key changes only when the drag actually started, so the dragged copy keeps the
			// old key and the next drag gets a new one.
			if (b) {
				toolBean.setKind(toolBean.getKind() + 1);
				// Replaces the number after the last '-' with the new kind, so "back-3" becomes
				// "back-4". Each successful drag gives the next copy a different key.
				toolBean.setIp(toolBean.getIp().substring(0, toolBean.getIp().lastIndexOf('-')+1)+toolBean.getKind());
				mDefinedBeans.set(position, toolBean);
			}
		}else if(parent.equals(defined_gridview)){
			if(mDefinedBeanx!=null&&mDefinedBeanx.size()!=0){
				if(mDefinedAdapter!=null){
					// Takes the adapter's current list first, since the adapter may hold items
					// that the field does not.
					mDefinedBeanx = mDefinedAdapter.getItems();
				}
				DeviceEntry cell = mDefinedBeanx.get(position);
				// A cell can be dragged if it shows an icon other than the empty background or has
				// a name. The dragged cell is then replaced by an empty cell that keeps its slot
				// index in flag and has ip "".
				if(Integer.parseInt(cell.getMac())!=sele_bg_bg||cell.getName()!=null){
					Intent intent = new Intent();
					intent.putExtra("DefinedBean", cell);
					ClipData data=ClipData.newIntent("definedId", intent);
					View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);
					view.startDrag(data, shadow, null, 0);
					DeviceEntry emptyCell = new DeviceEntry();
					emptyCell.setMac(String.valueOf(sele_bg_bg));
					emptyCell.setName(null);
					emptyCell.setStatus(1);
					emptyCell.setFlag(position);
					emptyCell.setIp("");
					emptyCell.setTag(sele_bg_bg_flag);
					emptyCell.setValue(remoteID);
					mDefinedBeanx.set(position, emptyCell);
				}else{
					// An empty cell returns here, so it neither vibrates nor triggers a refresh.
					return false;
				}
				mDefinedAdapter.setItems(mDefinedBeanx);
				mDefinedAdapter.notifyDataSetChanged();
			}
		}
		// A successful long-press on either grid vibrates for 800 ms.
		mVibrator01 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mVibrator01.vibrate(800);
		// Returns false in every path, so the grid's click handling is not consumed.
		return false;
	}

	//	************************************射频码处理************************************
	private void getRfCode(String patternPosition){

		// Looks up a stored code by device id, remoteID and the cell's key. If one is found it is
		// sent and a progress dialog opens; otherwise a type-60 packet is sent and the capture
		// dialog is shown.
		InfraredCode mInfraredCode = RemoteDao.getInstance(context).queryCode(MainActivity.mDeviceBean.getDevId(), remoteID, patternPosition);
		if(mInfraredCode!=null){
			String code = mInfraredCode.getCode();
			// A record whose code is null leads to nothing at all: no send and no dialog.
			if(code!=null){
				ToolUtils.sendCodeToDevice(code, context, true);
				xCustomDialog = ToolUtils.showProgressDialog(context, handler);
			}
		}else{
			ToolUtils.sendToDevice ( ToolUtils.buildPacket(60, null), MainActivity.mDeviceBean, context);
			mCustomDialog = SolmerixDialog.getInstance(context);
			mCustomDialog.withResource(R.layout.infrared_dialog)
					.withPosition(Gravity.BOTTOM)
					.withEffect(DialogEffect.SolmerixBottom)
					.withDuration(ActionConstants.defaultTimeout)
					.withDefault_width(ToolUtils.dpFromScreenWidth(context, 0));
			// Touching outside does not close the dialog; only its cancel button, which sends a
			// type-89 packet, or a handler reply closes it.
			mCustomDialog.setCanceledOnTouchOutside(false);
			TextView solmerix_cancel = (TextView)mCustomDialog.findViewById(R.id.solmerix_cancel);
			solmerix_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelRFStudy();
				}
			});
			mCustomDialog.show();
		}
	}
	/**
	 * Field initializers run before the constructor body, so this handler already exists when init
	 * and getRfCode use it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 250:{
					// The first byte is the status (0 success, 1 failure); a length is read from
					// bytes 1–2, and the code bytes are taken from offset 3.
					byte[] bytes = (byte[]) msg.obj;
					int rc = ByteUtils.toUnsignedInt(bytes[0]);
					if (rc == 0) {// 状态结果0：成功 1：失败
						int len = ByteUtils.bytesToInt(ByteUtils.copyRange(bytes, 1, 2));// 长度
						byte[] code = ByteUtils.copyRange(bytes, 3, len);
						InfraredCode mInfraredCode = new InfraredCode();
						if(mDefinedBean.getIp()!=null){
							try {
								// ISO-8859-1 maps each byte to one character, so the bytes can be
								// stored as text and recovered unchanged.
								String code_str = new String(code, "ISO-8859-1");
								mInfraredCode.setCode(code_str);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mInfraredCode.setFlag(mDefinedBean.getIp());
							mInfraredCode.setRemoteId(remoteID);
							mInfraredCode.setDevId(MainActivity.mDeviceBean.getDevId());
							Logger.info("/***********保存RF遥控code**********唯一表识符：/"+mInfraredCode.getRemoteId());
							long resultVal = RemoteDao.getInstance(context).insertCode(mInfraredCode);
							// Only a return value of exactly 1 counts as saved; any other value
							// shows the save-failed toast.
							if(resultVal==1){
								if(mCustomDialog !=null) {
									if ( mCustomDialog.isShowing() ) {
										mCustomDialog.dismiss();
									}
								}
								mDataOperate.setEnabled(true);
								Toast.makeText(context, "射频学习成功！",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "数据保存失败！",Toast.LENGTH_SHORT).show();
								if(mCustomDialog !=null) {
									mCustomDialog.dismiss();
								}
							}
						}
					}else if(rc==1){
						if(mCustomDialog !=null) {
							mCustomDialog.dismiss();
						}
						Toast.makeText(context,"射频学习失败！" , Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case 251:{
					int status = (Integer)msg.obj;
					// Drops any pending 20 before scheduling a new one, so the progress dialog
					// closes once, retryInterval after the latest send reply.
					handler.removeMessages(20);
					handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
					if(status==1){
						Toast.makeText(context, "rf发送失败！！", Toast.LENGTH_SHORT).show();
					}else if(status==0){
						Logger.info("Acme","--rf发送成功--");
					}
				}
				break;
				case 252:{
					// A positive result runs the lookup again for the selected cell, so what
					// happens next depends on whether a code is still stored under its key.
					Long de_resut = (Long)msg.obj;
					if(de_resut>0){
						Logger.info("Acme","删除成功！");
						getRfCode(mDefinedBean.getIp());
					}else{
						Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case 20:
					if(xCustomDialog !=null) {
						if(xCustomDialog.isShowing()){
							xCustomDialog.dismiss();
						}
					}
					break;
				case 253:{
					// The capture dialog closes whatever the result; only a non-zero value shows
					// the failure toast.
					int rcCancel = (Integer)msg.obj;
					if(mCustomDialog !=null) {
						mCustomDialog.dismiss();
					}
					if(rcCancel==0) {
						Logger.info("Acme","取消成功！");
					}else{
						Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
					}
				}break;
			}
		}

	};
	/****************射频***********************/
	private void cancelRFStudy() {
		ToolUtils.sendToDevice(ToolUtils.buildPacket(89, null), MainActivity.mDeviceBean, context);
	}
}

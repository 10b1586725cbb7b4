/*
 * Shows a grid of user-placed infrared buttons and a two-row toolbar of button icons that can be
 * dragged onto the grid. Each constructor inflates the layout and then calls init, which registers
 * this view as a device listener, fills the grid (20 blank cells when nothing was passed), builds
 * the toolbar entries and sizes the toolbar. Tapping a grid cell looks up the code stored for the
 * device, elecType and the cell's ip key; with classify 0 it sends the code or opens a learning
 * dialog, and with classify 1 it hands the work to msgHandler. Device replies reach handler
 * through retReadDevInformation, and a learned code is saved under the key of the cell tapped
 * last.
 */
package com.solmerix.controller.remote;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceEntry;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.InfraredCode;
import unnamed.InfraredDefinedAdapter;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

@SuppressLint("ResourceAsColor")
public class InfraredCustomFrameLayout extends FrameLayout implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener,DeviceListener{
		
	private Context context = null;
	private View view = null;
	private LayoutInflater inflater = null;
	
	private DeviceBean mDeviceBean  = null;
	private RemoteManager mDataOperate  = null; 
	
	//操作的模式
	private int modeType = 0 ;
	/**
	 * Used as the remote id when codes are stored and queried, and copied into every cell's value.
	 */
	private int elecType = 0 ;
	
	/**
	 * Cell tapped last; the learning-result branch reads its ip as the key for the new code, so a
	 * tap must come before any learning reply.
	 */
	private DeviceEntry mDefinedBean = null;

	private LinearLayout remind_layout = null;
	private GridView defined_gridview = null;
	private GridView defined_tool = null;
	
	private InfraredDefinedAdapter mDefinedAdapter = null;
	private ToolAdapter mToolAdapter= null;
	
	/**
	 * Drawable id of an empty cell; long-press compares a cell's mac with it to spot blanks.
	 */
	private int  sele_bg_bg= R.drawable.sele_bg_bg;
	private String  sele_bg_bg_flag= "sele_bg_bg";
	
	/**
	 * Toolbar entries, one per resIds element and in the same order.
	 */
	private ArrayList<DeviceEntry> mDefinedBeans =  new ArrayList<DeviceEntry>();
	/**
	 * Grid cells. This is either the list passed in, when it is non-empty, or a fresh list that
	 * getNullPage pads with blanks.
	 */
	private ArrayList<DeviceEntry> mDefinedBeanx =  new ArrayList<DeviceEntry>();
	
	/**
	 * List as passed in; when it is non-null, toolbar keys continue after the ones already saved
	 * in the grid.
	 */
	private ArrayList<DeviceEntry> mDefinedBeanv = null;

	/**
	 * resIds, imgName and flag are parallel arrays read with the same index in initDefinedBean, 16
	 * entries each, so they must keep the same length and order.
	 */
	private int[] resIds = { R.drawable.select_defined_defined, R.drawable.select_defined_add,
			R.drawable.select_defined_back, R.drawable.select_defined_butom, R.drawable.select_defined_caidan,
			R.drawable.select_defined_fan, R.drawable.select_defined_home, R.drawable.select_defined_left,
			R.drawable.select_defined_menu, R.drawable.select_defined_mis, R.drawable.select_defined_mode,
			R.drawable.select_defined_ok, R.drawable.select_defined_open, R.drawable.select_defined_right,
			R.drawable.select_defined_top, R.drawable.select_defined_voide};
	
	private String[] imgName = { "select_defined_defined", "select_defined_add", "select_defined_back","select_defined_butom", "select_defined_caidan", 
			"select_defined_fan", "select_defined_home", "select_defined_left", "select_defined_menu", 
			"select_defined_mis", "select_defined_mode", "select_defined_ok", "select_defined_open", 
			"select_defined_right", "select_defined_top", "select_defined_voide"};
	
	/**
	 * Each entry becomes the prefix of a tool's key, e.g. "back" gives keys like "back-4".
	 */
	private String[] flag = {"select_defined","channel_add","back","down","menu","风扇","home","left","菜单","channel_mis","mode","confirm","open","right","停止","sound"};
	
	private Vibrator mVibrator01;
	/**
	 * 0 sends and learns codes here; 1 forwards the work to msgHandler as messages 340 and 341.
	 */
	private int classify = 0;
	
	private Handler msgHandler = null;
	private SolmerixDialog  bottomDialog = null;
	private SolmerixDialog  progressDialog = null;
	
	public InfraredCustomFrameLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public InfraredCustomFrameLayout(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	/**
	 * <p>Title: 空红外</p>
	 * @param context
	 * @param modeType
	 */
	public InfraredCustomFrameLayout(Context context, int modeType, int elecType, Handler msgHandler, int classify ) {
		super(context);
		this.context = context;
		this.classify = classify;
		this.msgHandler = msgHandler;
		
		// With no saved list, mDefinedBeanv stays null, so init pads the grid with blanks and
		// toolbar keys are not offset by saved ones.
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_user_defined, null);
		
		this.modeType = modeType; //模式
		this.elecType = elecType;
		
		addView(view);
		
		init();

	}
	
	/**
	 * <p>Title: 有红外</p>
	 * @param context
	 * @param mDefinedBeanv
	 * @param modeType
	 */
	public InfraredCustomFrameLayout(Context context,ArrayList<DeviceEntry> mDefinedBeanv, int modeType, int elecType, Handler msgHandler, int classify) {
		super(context);
		this.context = context;
		this.classify = classify;
		
		this.modeType = modeType; //模式
		this.elecType = elecType;
		
		this.msgHandler = msgHandler;
		
		this.mDefinedBeanv  = mDefinedBeanv;
		// A null or empty list keeps the fresh ArrayList for getNullPage to fill; a non-empty one
		// is shared by reference, so grid edits change the caller's list.
		if(mDefinedBeanv != null && mDefinedBeanv.size()!=0){
			mDefinedBeanx = mDefinedBeanv;
		}

		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_user_defined, null);
		
		// Runs before init so saved cells carry this build's drawable ids when the adapter first
		// reads their mac values.
		setImgId();
		
		addView(view);
		
		init();
	}
	
	private void getNullPage(){
		Logger.debug("/***************mDefinedBeanx************/" + mDefinedBeanx.size());
		// Only an empty grid is padded: 20 blank cells whose flag is their position.
		if(mDefinedBeanx == null || mDefinedBeanx.size()==0) {
			Logger.debug("/***************mDefinedBeanx************/");
			for (int i = 0; i < 20 ; i++) {
				DeviceEntry mDefinedBean = new DeviceEntry();
				mDefinedBean.setMac(String.valueOf(sele_bg_bg));
				mDefinedBean.setTag(sele_bg_bg_flag);
				mDefinedBean.setValue(elecType);
				mDefinedBean.setFlag(i);
				mDefinedBean.setStatus(0);
				mDefinedBeanx.add(mDefinedBean);
			}
		}
	}
	
	private void init(){

		// Registering here makes device callbacks reach this view from construction onward.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		
		mDataOperate = RemoteManager.getInstance(context);
		// Captured once; retReadDevInformation compares against this copy, while the online and
		// offline callbacks read MainActivity's current value.
		mDeviceBean = MainActivity.mDeviceBean;

		defined_gridview = (GridView) view.findViewById(R.id.defined_gridview);
		remind_layout = (LinearLayout) view.findViewById(R.id.remind_layout);
		defined_tool = (GridView) view.findViewById(R.id.defined_tool); // 工具栏

		// 设置列表数据
		getNullPage();

		mDefinedAdapter = new InfraredDefinedAdapter(mDefinedBeanx, context);
		defined_gridview.setAdapter(mDefinedAdapter);

		// 放置按键
		initDefinedBean();
		// setDevice sizes from mDefinedBeans, so initDefinedBean has to fill it first.
		setDevice(context, defined_tool);
		mToolAdapter = new ToolAdapter(mDefinedBeans, context);
		defined_tool.setAdapter(mToolAdapter);

		defined_gridview.setOnItemLongClickListener(this);
		defined_tool.setOnItemLongClickListener(this);
		// Only the grid reacts to taps; the toolbar reacts only to long-press.
		defined_gridview.setOnItemClickListener(this);
	}
		
	private void initDefinedBean() {
		
		for (int i = 0; i < resIds.length; i++) {
			DeviceEntry mDefinedBean = new DeviceEntry();
			mDefinedBean.setMac(String.valueOf(resIds[i]));
			mDefinedBean.setTag(imgName[i]);
			mDefinedBean.setStatus(0);
			
			// The highest saved kind for this tool plus one gives a key that has not been used yet.
			if(mDefinedBeanv != null)
				mDefinedBean.setKind(maxSavedKind(flag[i]+"-")+1);
			
			// Example: if saved cells hold "back-1" and "back-3", maxSavedKind returns 3, kind
			// becomes 4 and the key is "back-4".
			mDefinedBean.setIp(flag[i]+"-"+mDefinedBean.getKind());
			mDefinedBean.setValue(elecType);
			
			mDefinedBeans.add(mDefinedBean);
		}
	}
	
	/**
	 * Parses the text after the prefix of each matching grid key as an int, skips suffixes that
	 * are not numbers and returns 0 when nothing matches; the dash in the prefix keeps "back-"
	 * from matching other tags.
	 */
	private int maxSavedKind(String prefix) {
		int max = 0;
		for (DeviceEntry cell : mDefinedBeanx) {
			String ip = cell.getIp();
			if (ip != null && ip.startsWith(prefix)) {
				try {
					max = Math.max(max, Integer.parseInt(ip.substring(prefix.length())));
				} catch (NumberFormatException e) {
				}
			}
		}
		return max;
	}
	
	@SuppressWarnings("deprecation")
	private void setDevice(Context context, GridView gridview) {
		// Lays the tools out in two rows, each column 70 dp wide. Example: 16 tools at density 2
		// give 8 columns and a width of 16*70*2/2 = 1120 px; 15 tools give 14*70*2/2+140 = 1120
		// px, also 8 columns.
		int nowNum = mDefinedBeans.size();
		int gridviewW = 0;
		int item = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		float density = metrics.density;

		// 两行排列，奇数个时多占一列
		if (nowNum % 2 == 1) {
			gridviewW = (int) ((nowNum - 1) * 70.0 * density / 2.0
					+ density * 70.0);
		} else if (nowNum % 2 == 0) {
			gridviewW = (int) (nowNum * 70.0 * density / 2.0);
		}

		int width = (int) (70.0 * density);
		gridview.setLayoutParams(new LinearLayout.LayoutParams(gridviewW,
				LayoutParams.WRAP_CONTENT));
		gridview.setColumnWidth(width);

		// One dp of spacing, truncated to whole pixels, e.g. density 1.5 gives 1 px.
		item = (int) density;

		gridview.setHorizontalSpacing(item);
		gridview.setStretchMode(GridView.NO_STRETCH);
		if (nowNum % 2 == 1) {
			gridview.setNumColumns((nowNum - 1) / 2 + 1);
		} else if (nowNum % 2 == 0) {
			gridview.setNumColumns(nowNum / 2);
		}

	}
	
	private void setImgId(){
		for (int i = 0; i < mDefinedBeanx.size(); i++) {
			
			Resources res=context.getResources();
			DeviceEntry tag = mDefinedBeanx.get(i);
			
			// Resolves the saved tag name to a drawable id; getIdentifier returns 0 when there is
			// no match, and then the stored mac is kept.
			int imgId = res.getIdentifier(context.getPackageName()+":drawable/"+tag.getTag(), null, null);
			
			if(imgId > 0)
				tag.setMac(String.valueOf(imgId));
		}
	}
	
	@Override
	public void devReadOffLine(String did) {
		// Only the device currently shown triggers message 21 (offline) or 22 (online) to
		// msgHandler.
		if(MainActivity.mDeviceBean.getDevId().equals(did)){
			msgHandler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String did) {
		if(MainActivity.mDeviceBean.getDevId().equals(did)){
			msgHandler.sendEmptyMessage(22);
		}
	}

	public ArrayList<DeviceEntry> getmDefinedBeanx() {
		// Returns the adapter's list, which reflects drags and clears made by long-press.
		return mDefinedAdapter.getItems();
	}

	public void setmDefinedBeanx(ArrayList<DeviceEntry> mDefinedBeanx) {
		// Replaces only the field; the adapter keeps the list it was built with.
		this.mDefinedBeanx = mDefinedBeanx;
	}
	
	

	/**
	 * 操作事件
	 * @param mInfraredCode
	 * */
	public void handleInfrafed(InfraredCode mInfraredCode, String ip){

		// 操作有数据
		if (mInfraredCode != null) {
			// The progress dialog is tied to handler, so timeout message 20 can dismiss it.
			if (classify == 0) {
				String code = mInfraredCode.getCode();
				if (code != null) {
					ToolUtils.sendCodeToDevice(code, context, false);
					progressDialog = ToolUtils.showProgressDialog(context,
							handler);
				}
			} else if (classify == 1) {
				msgHandler.obtainMessage(340,
						mInfraredCode).sendToTarget();
			}

		}
		// 操作无数据
		else {
			if (classify == 0) {
				// No stored code: the learning dialog is opened, and a later reply 110 saves the
				// learned code under the tapped key.
				bottomDialog = ToolUtils.showInfraredDialog(context, handler);
			} else if (classify == 1) {
				msgHandler
						.sendEmptyMessage(341);
			}
		}
	}
	
	/**
	 * Gets device replies that ToolUtils.dispatchInfraredResponse turns into messages; 26 and 20
	 * are timeouts that close the open dialog.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20: // 发送超时
					if(progressDialog!=null && progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				case 111: // 发送结果
					int sendResult = (Integer) msg.obj;
					// Each send result restarts the timeout: the pending 20 is removed and a new
					// one fires after retryInterval to close the progress dialog.
					handler.removeMessages(20);
					handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
					if (sendResult == 1) {
						Toast.makeText(context, "红外发送失败！！", Toast.LENGTH_SHORT).show();
					} else if (sendResult == 0) {
						Logger.info("Solmerix", "--红外发送成功--");
					}
					break;
				case 112: // 取消学习
					int cancel = (Integer) msg.obj;
					Logger.info("Solmerix", "--红外取消回复--cancel=="+cancel);
					if (cancel == 0) {
						if(bottomDialog!=null)
							bottomDialog.dismiss();
					} else {
						if(bottomDialog!=null)
							bottomDialog.dismiss();
						Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 110: // 学习结果
					// A learning reply arrived, so the pending learning timeout is cancelled.
					handler.removeMessages(26);
					byte[] learnReply = (byte[]) msg.obj;
					if (learnReply == null || learnReply.length < 1) {
						if(bottomDialog!=null)
							bottomDialog.dismiss();
						Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// Reply layout: byte 0 is the status, bytes 1 and 2 hold the code length and
					// the code follows from byte 3. Example: a 10-byte reply accepts a length of
					// up to 7 and fails with 8.
					int learnResult = ByteUtils.toUnsignedInt(learnReply[0]);
					if (learnResult == 0 ) {
						if (learnReply.length < 3) {
							if(bottomDialog!=null)
								bottomDialog.dismiss();
							Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT)
									.show();
							break;
						}
						byte[] lengthBytes = ByteUtils.copyRange(learnReply, 1, 2);
						int codeLength = ByteUtils.bytesToInt(lengthBytes);
						if (codeLength < 0 || codeLength > learnReply.length - 3) {
							if(bottomDialog!=null)
								bottomDialog.dismiss();
							Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT)
									.show();
							break;
						}
						byte[] codeBytes = ByteUtils.copyRange(learnReply, 3, codeLength);
						Log.i("Solmerix", "--sendData--" + codeBytes.length);
						InfraredCode mInfraredCode = new InfraredCode();
						if (mDefinedBean.getIp() != null) {
							try {
								// ISO-8859-1 maps each byte to one char, so the code bytes pass
								// through the String unchanged.
								mInfraredCode.setCode(new String(codeBytes, "ISO-8859-1"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							
							mInfraredCode.setDevId(MainActivity.mDeviceBean.getDevId());
							mInfraredCode.setRemoteId(elecType);
							// Storing under the tapped cell's key lets the next tap on that cell
							// find the code through queryCode.
							mInfraredCode.setFlag(mDefinedBean.getIp());
							RemoteDao mRemoteDao = RemoteDao.getInstance(context);
							int result = mRemoteDao.insertCode(mInfraredCode);
							if (result == 1) {
								mDataOperate.setEnabled(true);
								if(bottomDialog!=null && bottomDialog.isShowing())
									bottomDialog.dismiss();
								
								Toast.makeText(context, "红外学习成功！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT).show();
								if(bottomDialog!=null)
									bottomDialog.dismiss();
							}
						}
					} else if (learnResult == 1) {
						if(bottomDialog!=null)
							bottomDialog.dismiss();
						Toast.makeText(context, "红外学习失败！！", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 26: // 学习超时
					if(bottomDialog!=null && bottomDialog.isShowing())
						bottomDialog.dismiss();
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty grid has no cell to pick, so taps do nothing.
		if(mDefinedBeanx == null || mDefinedBeanx.size() == 0)
			return;
		
		mDefinedBean = mDefinedBeanx.get(position);

		// A cell with no key has nothing to look up or learn into, so the tap is ignored.
		if(mDefinedBean.getIp() == null || mDefinedBean.getIp().length()==0)
			return;
		
		RemoteDao mRemoteDao = RemoteDao.getInstance(context);
		InfraredCode mInfraredCode = mRemoteDao.queryCode(MainActivity.mDeviceBean.getDevId(),
				elecType, mDefinedBean.getIp());
		handleInfrafed(mInfraredCode, mDefinedBean.getIp());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Toolbar drag: the entry travels as an Intent extra inside the ClipData, labelled
		// "imgId".
		if (parent.equals(defined_tool)) {
			Logger.debug("position0===" + position);
			DeviceEntry bean = mDefinedBeans.get(position);

			Intent ClipIntent = new Intent();
			ClipIntent.putExtra("DefinedBean", bean);
			ClipData mClipData = ClipData.newIntent("imgId", ClipIntent);

			View.DragShadowBuilder mDragShadowBuilder = new View.DragShadowBuilder(view);

			// Only a started drag uses up a key. Kind goes up and the part of the key after the
			// dash is replaced, so the next copy of this tool gets a different key.
			if (view.startDrag(mClipData, mDragShadowBuilder, null, 0)){
				// Example: after "back-4" is dragged, kind becomes 5 and the key "back-5", so the
				// next drop of this tool gets its own stored code.
				bean.setKind(bean.getKind()+1);
				bean.setIp(bean.getIp().substring(0, bean.getIp().lastIndexOf('-')+1)+bean.getKind());
				mDefinedBeans.set(position, bean);
			}
		}else if(parent.equals(defined_gridview)){
			Logger.debug("position1===" + position);

			if (mDefinedBeanx != null && mDefinedBeanx.size() != 0) {
			
				if (mDefinedAdapter != null) {
					// Reads the adapter's current list first, so position indexes the cells that
					// are on screen.
					mDefinedBeanx = mDefinedAdapter.getItems();
				}
				
				DeviceEntry bean = mDefinedBeanx.get(position);
				// A blank cell with no name starts no drag and returns before the vibration; mac
				// must parse as an int here.
				if (Integer.parseInt(bean.getMac()) == sele_bg_bg) {
					if (bean.getName()==null) {
						return false;
					}
				}

				Intent ClipIntent = new Intent();
				ClipIntent.putExtra("DefinedBean", bean);
				ClipData mClipData = ClipData.newIntent("definedId", ClipIntent);

				View.DragShadowBuilder mDragShadowBuilder = new View.DragShadowBuilder(view);
				view.startDrag(mClipData, mDragShadowBuilder, null, 0);
				// The dragged cell is cleared at once: a blank with an empty key takes its
				// position, keeping flag equal to the position.
				DeviceEntry mDefinedBean = new DeviceEntry();
				mDefinedBean.setMac(String.valueOf(sele_bg_bg));
				mDefinedBean.setName(null);
				mDefinedBean.setFlag(position);
				mDefinedBean.setIp("");
				mDefinedBean.setStatus(0);
				mDefinedBean.setTag(sele_bg_bg_flag);
				mDefinedBean.setValue(elecType);
				
				mDefinedBeanx.set(position, mDefinedBean);
				
				mDefinedAdapter.setItems(mDefinedBeanx);
				mDefinedAdapter.notifyDataSetChanged();
			}
		}

		mVibrator01 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Every long-press that reaches here vibrates for 800 ms, including toolbar presses whose
		// drag did not start.
		mVibrator01.vibrate(800);
		
		return false;
	}

	
	/**
	 * Inflates a new item view for every position without reusing convertView, and uses each
	 * entry's mac, parsed as an int, as the background drawable id.
	 */
	class ToolAdapter extends BaseAdapter {
		
		private ArrayList<DeviceEntry> items = null;
		private Context context = null;
		
		public ToolAdapter(ArrayList<DeviceEntry> items, Context context) {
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
			 View view = LayoutInflater.from(context).inflate(R.layout.infrared_defined_item, null);  
			 TextView textView = (TextView) view.findViewById(R.id.infrared_button);
			 textView.setBackgroundResource(Integer.parseInt(items.get(position).getMac()));
			 
			 return view;
		}
	}
	
	/**
	 * 红外通道返回
	 */
	@Override
	public void retReadDevInformation(String did, DataChunk dataChunk) {

		// Only replies from the device captured in init are passed on; ToolUtils turns them into
		// handler messages.
		if (did.equals(mDeviceBean.getDevId())) {
			ToolUtils.dispatchInfraredResponse(handler, dataChunk, context);
		}
	}

	public void visibileRemind() {
		// Shows the reminder layout, which stays hidden until this is called.
		remind_layout.setVisibility(View.VISIBLE);
	}
}

/*
 * Shows a TV-box infrared remote as a frame layout. Each key view maps to a string flag, and that
 * flag is used to look up the learned code stored for this device and remote, which is then sent
 * or offered for learning. In action type 0 a tap sends a code or prompts learning, and a long
 * press on a main key offers to relearn by deleting the stored code. In action type 1 the main
 * keys get no long-press handling, and the outcome is posted to the caller's handler. A second tab
 * manages a swipeable channel list whose entries are stored as codes with numeric flags. Device
 * replies arrive through the DeviceListener callbacks and are routed to the inner handler, which
 * closes the shared dialog and saves learned codes under the flag set last.
 */
package com.solmerix.controller.remote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.linktask.CapacityTranscribeActivity;
import com.solmerix.controller.swipemenu.SwipeMenuListView;
import com.solmerix.controller.ui.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.ChannelSetAdapter;
import unnamed.DataChunk;
import unnamed.DeviceGroup;
import unnamed.DeviceInfo;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.InfraredCode;
import unnamed.Logger;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.SwipeMenuCreator;
import unnamed.ToolUtils;

/**
 * Acts as its own listener for clicks, long clicks, touches, tab changes and device events, so
 * each callback tells keys apart by view id rather than by separate listener objects.
 */
public class InfraredTVBoxFramLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, DeviceListener {
	/**menu controller key*/
	private ImageView open = null;
	private ImageView add_channel = null;
	private ImageView solmerix_light = null;
	private ImageView solmerix_left = null;
	private ImageView minus_volume = null;
	private ImageView confirm = null;
	private ImageView add_volume = null;
	private ImageView minus_channel = null;
	private ImageView sound = null;
	private LinearLayout infrared_main_handle = null;
	private LinearLayout reminber_infor = null;
	private ImageView ch_add = null;
	private ImageView ch_minus = null;
	private ImageView menu = null;
	private ImageView back = null;
	private ImageView home = null;
	private ImageView tv_function = null;
	
	private SwipeMenuListView lvCh;
	private Button btnAddCh;
	private EditText et1;
	private EditText et2;
	private TextView tvHint;
	private ChannelSetAdapter adapter;
	
	/**
	 * Name of the last key pressed or long-pressed, set by setButtonFlag. It is the lookup key for
	 * every RemoteDao query, and the learning reply saves its code under it. It stays null until a
	 * mapped key has been touched.
	 */
	private String flag = null;

	private Context context = null;
	
	private String devID = null;
	private RemoteManager remoteOperate = null;
	private View view = null;
	private LayoutInflater inflater = null;
	private int remoteID = 0;
	/**
	 * 1 hides the AV entry in the function popup and 0 shows it; any other value leaves the
	 * layout's own visibility.
	 */
	private int layoutType = 0;
	/**
	 * 0 makes taps send a code or prompt learning and enables relearning by long press; 1 hides
	 * the reminder row and reports results to msgHandler instead.
	 */
	private int actionType = 0;
	/**
	 * Caller-supplied handler: it gets 340 with the code object, 341 when no code exists, and 21
	 * or 22 when the current device goes offline or online.
	 */
	private Handler msgHandler = null;
	/**
	 * One dialog slot shared by the progress, learning, relearn and channel dialogs; the inner
	 * handler dismisses whichever dialog was stored here last.
	 */
	private SolmerixDialog dialog;

	private RadioGroup radioGroup;

	private PopupWindow popupWindow;

	/**
	 * Backs the channel adapter and holds only entries with numeric flags, so swipe-menu positions
	 * index directly into it.
	 */
	private ArrayList<InfraredCode> chList = new ArrayList<InfraredCode>();
	
	/**
	 * All fields are set before init() runs, because init reads context and actionType while
	 * wiring listeners.
	 */
	public InfraredTVBoxFramLayout(Context cxt, RemoteInfoBean ri,
			Handler handler, int actionType) {
		super(cxt);
		this.context = cxt;
		this.devID = ri.getDevId();
		this.remoteID = ri.getRemoteId();
		this.layoutType = ri.getType();
		this.msgHandler = handler;
		this.actionType = actionType;
		
		inflater = LayoutInflater.from(context);
		// Inflated without a parent and attached by addView only after init, so init finds its
		// views through view rather than through this layout.
		view = inflater.inflate(R.layout.infrared_tv_layout, null);
		init();
		this.addView(view);
	}
	
	public InfraredTVBoxFramLayout(Context cxt, String devID, int remoteID, int layoutType, Handler handler, int actionType) {
		super(cxt);
		this.context = cxt;
		this.layoutType = layoutType;
		this.actionType = actionType;
		this.msgHandler = handler;
		this.devID = devID;
		this.remoteID = remoteID;
		
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.infrared_tv_layout, null);
		init();
		this.addView(view);
	}
	
	/* 学习和发送结果 */
	private Handler handler = new Handler() {
		// Handles device replies forwarded by retReadDevInformation, as well as its own delayed
		// timeout messages 20 and 26.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 110: //发送学习成功
					byte[] learnReply = (byte[]) msg.obj;
					// A learning reply has arrived, so the pending learning timeout is cancelled
					// before the result is read.
					handler.removeMessages(26);
					// Byte 0 is the result code. The bytes at offsets 1 and 2 give the code
					// length, which is used to copy the code bytes starting at offset 3.
					int resultNum = ByteUtils.toUnsignedInt(learnReply[0]);
					if(resultNum == 0){ //学习成功
						int key_length = (ByteUtils.bytesToInt(ByteUtils.copyRange(learnReply, 1, 2)));
						byte[] remote_data = ByteUtils.copyRange(learnReply, 3, key_length);
						Log.i("Solmerix", "--sendData--" + remote_data.length);
						InfraredCode ib = new InfraredCode();
						
						if (flag != null) {
							try {
								// ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so
								// the binary code survives being stored as a String and converted
								// back.
								ib.setCode(new String(remote_data, "ISO-8859-1"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
				    		// The code is stored under the current device from MainActivity, this
				    		// remote, and the key flag that opened learning.
				    		ib.setDevId(MainActivity.mDeviceBean.getDevId());
				    		ib.setRemoteId(remoteID);
				    		ib.setFlag(flag);
				    		long backNum = RemoteDao.getInstance(context).insertCode(ib);
				    		// Only an insert result of exactly 1 counts as saved. In that case the
				    		// learning dialog closes and the remote manager is enabled again.
				    		if(backNum == 1){
				    			dialog.dismiss();

				    			remoteOperate.setEnabled(true);
				    			Toast.makeText(context, "红外学习成功！", Toast.LENGTH_SHORT).show();
				    		} else Toast.makeText(context, "数据保存失败！", Toast.LENGTH_SHORT).show();
				    	}
					} else if (resultNum == 1) {
						dialog.dismiss();
						Toast.makeText(context, "红外学习失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 111:   //发送红外状态回复
					// Each send reply restarts the message-20 timer with retryInterval, so the
					// progress dialog closes that long after the latest reply.
					int senderRET = (Integer) msg.obj;
					handler.removeMessages(20);
					handler.sendEmptyMessageDelayed(20, ActionConstants.retryInterval);
					if(senderRET == 1){ 
						//发送失败
						Toast.makeText(context, "红外发送失败！！", Toast.LENGTH_SHORT).show();
					}else if(senderRET == 0){
						//发送成功
						Logger.debug("Solmerix", "--红外发送成功--");
					}
					break;
				case 112:  //取消学习的返回
					// The dialog is closed whatever the cancel result is; a nonzero result also
					// shows a failure toast.
					int cancle = (Integer) msg.obj;
					Logger.debug("Solmerix", "--红外取消回复--cancel=="+cancle);
					if(cancle == 0){
						dialog.dismiss();						
					}else{
						dialog.dismiss();
						Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 162:
					// Carries a Long delete count. When something was deleted,
					// handleInfrafed(null) opens the learning prompt in action type 0 or posts 341
					// in type 1.
					long deletedCount = (Long)msg.obj;
					if(deletedCount > 0){
						Logger.debug("Solmerix", "删除成功！");
						handleInfrafed(null);
					}else{
						Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 20: //发送超时
					// Inside CapacityTranscribeActivity the dialog is closed only while items
					// remain and a dialog exists; in any other context it is dismissed
					// unconditionally.
					if(context instanceof CapacityTranscribeActivity) {
						if(((CapacityTranscribeActivity) context).getRemainSize() > 0 && dialog != null){
							dialog.dismiss();			
						}
					} else {
						dialog.dismiss();			
					}
					break;
				case 26: //学习超时
					dialog.dismiss();
					break;
			}
		}
	};
	
	/**
	 * Runs once from each constructor. It wires every key to this object and builds the channel
	 * list with its swipe menu.
	 */
	private void init() {

		remoteOperate = RemoteManager.getInstance(context);
		// Registering here means device callbacks for any device reach this view; the callback
		// methods filter by device id.
		DeviceListenerManager.getInstance().addDeviceListener(this);
		
		open = (ImageView) view.findViewById(R.id.open);
		add_channel = (ImageView) view.findViewById(R.id.solmerix_up);
		minus_volume = (ImageView) view.findViewById(R.id.minus_volume);
		confirm = (ImageView) view.findViewById(R.id.confirm);
		add_volume = (ImageView) view.findViewById(R.id.add_volume);
		minus_channel = (ImageView) view.findViewById(R.id.solmerix_down);
		solmerix_light = (ImageView) view.findViewById(R.id.solmerix_light);
		solmerix_left = (ImageView) view.findViewById(R.id.solmerix_left);
		infrared_main_handle = (LinearLayout) view.findViewById(R.id.infrared_main_handle);
		reminber_infor = (LinearLayout) view.findViewById(R.id.reminber_infor);
		
		sound = (ImageView) view.findViewById(R.id.sound);
		ch_add = (ImageView) view.findViewById(R.id.ch_add);
		ch_minus = (ImageView) view.findViewById(R.id.ch_minus);
		menu = (ImageView) view.findViewById(R.id.menu);
		back = (ImageView) view.findViewById(R.id.back);
		home = (ImageView) view.findViewById(R.id.home);
		tv_function = (ImageView) view.findViewById(R.id.tv_function);

		radioGroup = (RadioGroup) view.findViewById(R.id.tv_rg);
		radioGroup.check(R.id.tv_rd1);

		 open.setOnClickListener(this);
		 add_channel.setOnClickListener(this);
		 minus_volume.setOnClickListener(this);
		 confirm.setOnClickListener(this);
		 add_volume.setOnClickListener(this);
		 minus_channel.setOnClickListener(this);
		 sound.setOnClickListener(this);
		 ch_add.setOnClickListener(this);
		 ch_minus.setOnClickListener(this);
		 menu.setOnClickListener(this);
		 back.setOnClickListener(this);
		 home.setOnClickListener(this);
		 tv_function.setOnClickListener(this);
		 solmerix_left.setOnClickListener(this);
		 solmerix_light.setOnClickListener(this);
		 radioGroup.setOnCheckedChangeListener(this);
		
		 // Touch listeners sit only on the four direction keys, to swap the pad image. onTouch
		 // returns false, so clicks still arrive.
		 solmerix_left.setOnTouchListener(this);
		 solmerix_light.setOnTouchListener(this);
		 add_channel.setOnTouchListener(this);
		 minus_channel.setOnTouchListener(this);
		
		lvCh = (SwipeMenuListView) view.findViewById(R.id.tv_lv_ch);
		btnAddCh = (Button) view.findViewById(R.id.btn_add_ch);


		// The adapter shares the chList object, so every change to chList below is followed by
		// notifyDataSetChanged.
		adapter = new ChannelSetAdapter(context, chList);
		lvCh.setAdapter(adapter);
		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			// Builds two swipe items, each 90dp wide: "edit" at index 0 and "delete" at index 1.
			// These indexes must match the switch in onMenuItemClick.
			@Override
			public void create(DeviceGroup menu) {
				// create "edit" item
				DeviceInfo openItem = new DeviceInfo(context);
				// set item background
				openItem.setSelectedIcon(new ColorDrawable(Color.rgb(0x08, 0xc9,
						0xad)));
				// set item width
				openItem.setStatus(dp2px(90));
				// set item title
				openItem.setName("编辑");
				// set item title fontsize
				openItem.setItemType(18);
				// set item title font color
				openItem.setSortOrder(-1);
				// add to menu
				menu.addItem(openItem);

				// create "delete" item
				DeviceInfo deleteItem = new DeviceInfo(context);
				// set item background
				deleteItem.setSelectedIcon(new ColorDrawable(Color.rgb(0xff, 0x00,
						0x00)));
				// set item width
				deleteItem.setStatus(dp2px(90));
				// set item title
				deleteItem.setName("删除");
				// set item title fontsize
				deleteItem.setItemType(18);
				// set item title font color
				deleteItem.setSortOrder(-1);
				// add to menu
				menu.addItem(deleteItem);
			}
		};

		// set creator
		lvCh.setMenuCreator(creator);
		
		// step 2. listener item click event
		lvCh.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			// Index 0 opens the edit dialog for the row. Index 1 deletes the row's code from the
			// database first and removes it from the list only if the delete count is positive.
			@Override
			public void onMenuItemClick(int position, DeviceGroup menu, int index) {
				switch (index) {
				case 0:
					showDialogChSet(position);
					break;
				case 1: // delete
					if(RemoteDao.getInstance(context).deleteCode(chList.get(position).getDevId(), chList.get(position).getRemoteId(),chList.get(position).getFlag()) > 0){
						chList.remove(position);
					}
			        adapter.notifyDataSetChanged(); 
					break;
				}
			}
		});
		
		btnAddCh.setOnClickListener(this);
		
		tvHint = (TextView) view.findViewById(R.id.tv_hint);

		// tv_function and the channel button never get long-press handling; every other main key
		// gets it only outside action type 1.
		if(actionType == 1){
			reminber_infor.setVisibility(View.GONE);
		}else{
			reminber_infor.setVisibility(View.VISIBLE);
			open.setOnLongClickListener(this);
			add_channel.setOnLongClickListener(this);
			minus_volume.setOnLongClickListener(this);
			confirm.setOnLongClickListener(this);
			add_volume.setOnLongClickListener(this);
			minus_channel.setOnLongClickListener(this);
			sound.setOnLongClickListener(this);
			ch_add.setOnLongClickListener(this);
			ch_minus.setOnLongClickListener(this);
			menu.setOnLongClickListener(this);
			back.setOnLongClickListener(this);
			home.setOnLongClickListener(this);
			solmerix_left.setOnLongClickListener(this);
			solmerix_light.setOnLongClickListener(this);
		}
	}

	/**
	 * The first tab shows the key pad. The second tab shows the channel list and fills it from the
	 * database on its first visit.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.tv_rd1){
			view.findViewById(R.id.tv_layout_1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.tv_layout_2).setVisibility(View.GONE);
			tvHint.setText("单击即可学习适配按键, 学习之后再发出指令，长按可重新学习");
		}else if (checkedId == R.id.tv_rd2){
			view.findViewById(R.id.tv_layout_1).setVisibility(View.GONE);
			view.findViewById(R.id.tv_layout_2).setVisibility(View.VISIBLE);
			tvHint.setText("为保证频道有效控制，设定频道列表之前，请先学习0~9按键");
			
			showChView();
		}
	}

	/**
	 * 选台方式
	 */
	private void showChView() {
		// Loads only while the list is empty, so switching tabs again does not add duplicates.
		// Only entries whose flag passes ToolUtils.isNumeric are kept; channel entries store the
		// typed number as their flag.
		if(chList != null && chList.size() == 0){
		   ArrayList<InfraredCode> ibList = RemoteDao.getInstance(context).queryCodes(devID,remoteID);
		   for(int i = 0;i < ibList .size();i++){
			   if(ToolUtils.isNumeric(ibList.get(i).getFlag())){
				   chList.add(ibList.get(i));
			   }
		   }
		   adapter.notifyDataSetChanged();  
		} 
	}
	
	/**
	 * The function key opens the digit popup, and the add button opens an empty channel dialog.
	 * Every other key, including popup digits, sets the flag, looks up its stored code and sends
	 * it; if no code is stored, it starts the learning flow.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_function){
			showFucntionPopupWindow(v);
		}else if(v.getId() == R.id.btn_add_ch){
			showDialogChSet(-1);
		}else{
				setButtonFlag(v.getId());
				Logger.debug(this.getClass().getSimpleName() +"  flag == " + flag + "  remoteID == " +remoteID);
				InfraredCode rib = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
				Logger.debug("devID=="+devID+"remoteID=="+remoteID+"flag=="+flag);
				handleInfrafed(rib);
		}
	}

	/**
	 * With no stored code, only a hint is shown. Otherwise, confirming the relearn asks RemoteDao
	 * to delete the code, with the result arriving at the inner handler. Returning true keeps the
	 * click from also firing.
	 */
	@Override
	public boolean onLongClick(View v) {
		setButtonFlag(v.getId());
		InfraredCode rib = RemoteDao.getInstance(context).queryCode(devID, remoteID, flag);
		if(rib == null){
			Toast.makeText(context, this.getResources().getString(R.string.infrared_study_sign), Toast.LENGTH_SHORT).show();
		}else{
			dialog = SolmerixDialog.getInstance(context);
			dialog.withResource(R.layout.detele_code_layout)
					.withPosition(Gravity.CENTER)
					.withEffect(DialogEffect.SolmerixCenter)
					.withDuration(ActionConstants.defaultTimeout)
					.withDefault_width(ToolUtils.dpFromScreenWidth(context,0)).show();
			TextView reminder = (TextView) dialog.findViewById(R.id.reminder_detel);
			TextView btn_cancle_detel = (TextView) dialog.findViewById(R.id.cancel_detel);
			TextView btn_confirm_detel = (TextView) dialog.findViewById(R.id.confirm_detel);
			reminder.setText("当前按键是否需要重新学习遥控码？");
			btn_confirm_detel.setText("重新学习");
			btn_cancle_detel.setText("取消");
			btn_cancle_detel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btn_confirm_detel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion is keyed on MainActivity's device id, the remote and the current
					// flag; the delete count comes back to the inner handler.
					RemoteDao.getInstance(context).sendDeleteCodeMessage(handler,MainActivity.mDeviceBean.getDevId(), remoteID, flag);
					dialog.dismiss();
				}
			});
		}
		return true;
	}

	/**
	 * On ACTION_DOWN the pad background switches to the pressed direction, and ACTION_UP restores
	 * the full image. Returning false lets the click and long-click listeners still run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			switch (id) {
			case R.id.solmerix_up:
				infrared_main_handle.setBackgroundResource(R.drawable.hw_up);
				break;
			case R.id.solmerix_left:
				infrared_main_handle.setBackgroundResource(R.drawable.hw_left);
				break;
			case R.id.solmerix_light:
				infrared_main_handle.setBackgroundResource(R.drawable.hw_right);
				break;
			case R.id.solmerix_down:
				infrared_main_handle.setBackgroundResource(R.drawable.hw_down);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			infrared_main_handle.setBackgroundResource(R.drawable.hw_totel);
			break;
		}
		return false;
	}
	
	/**
	 * Converts with the screen density, then truncates: 90dp at density 2.0 gives 180px, and at
	 * 1.5 gives 135px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 显示菜单界面
	 * @param view
	 */
	private void showFucntionPopupWindow(View view) {
		// The content is inflated afresh on every call. The PopupWindow object is reused, and its
		// content is replaced below.
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_tv_popu_function, null);
		if(popupWindow == null){
			popupWindow = new PopupWindow(view);
		}
		
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(contentView);
		RelativeLayout relat = (RelativeLayout) findViewById (R.id.relativeLayout1);
		// Anchored below relativeLayout1 in this layout, not below the view passed in.
		popupWindow.showAsDropDown(relat);
		TextView tv_0 = (TextView) contentView.findViewById(R.id.tv_0);
		TextView tv_av = (TextView) contentView.findViewById(R.id.tv_av);
		TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_3);
		TextView tv_4 = (TextView) contentView.findViewById(R.id.tv_4);
		TextView tv_5 = (TextView) contentView.findViewById(R.id.tv_5);
		TextView tv_6 = (TextView) contentView.findViewById(R.id.tv_6);
		TextView tv_7 = (TextView) contentView.findViewById(R.id.tv_7);
		TextView tv_8 = (TextView) contentView.findViewById(R.id.tv_8);
		TextView tv_9 = (TextView) contentView.findViewById(R.id.tv_9);
		 // The digit and AV entries reuse this object's onClick and onLongClick, and setButtonFlag
		 // maps them to tv_0 through tv_9 and tv_av.
		 tv_0.setOnClickListener(this);
		 tv_1.setOnClickListener(this);
		 tv_2.setOnClickListener(this);
		 tv_3.setOnClickListener(this);
		 tv_4.setOnClickListener(this);
		 tv_5.setOnClickListener(this);
		 tv_6.setOnClickListener(this);
		 tv_7.setOnClickListener(this);
		 tv_8.setOnClickListener(this);
		 tv_9.setOnClickListener(this);
		 tv_av.setOnClickListener(this);
		 
		 tv_0.setOnLongClickListener(this);
		 tv_1.setOnLongClickListener(this);
		 tv_2.setOnLongClickListener(this);
		 tv_3.setOnLongClickListener(this);
		 tv_4.setOnLongClickListener(this);
		 tv_5.setOnLongClickListener(this);
		 tv_6.setOnLongClickListener(this);
		 tv_7.setOnLongClickListener(this);
		 tv_8.setOnLongClickListener(this);
		 tv_9.setOnLongClickListener(this);
		 tv_av.setOnLongClickListener(this);
		 
		 if(layoutType == 1){
			 tv_av.setVisibility(View.GONE);
		 }else if(layoutType == 0){
			 tv_av.setVisibility(View.VISIBLE);
		 }
	}
	
	/**
	 * 进行频道设置
	 * @param pos
	 */
	public void showDialogChSet(final int pos) {
		// pos -1 opens an empty add dialog. Any other pos prefills the fields from chList at that
		// index. et1 and et2 are kept in fields so confirmAddCh can read them.
		dialog = SolmerixDialog.getInstance(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.withEffect(DialogEffect.SolmerixBottom)
				.withResource(R.layout.layout_dialog_ch_set)
				.withDefault_height(240)
				.withDefault_width(ToolUtils.dpFromScreenWidth(context ,0))
				.withDuration(ActionConstants.defaultTimeout).withPosition(Gravity.BOTTOM)
				.show();
		Button btnCancel = (Button) dialog.findViewById(R.id.dialog_ch_set_btn1);
		Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_ch_set_btn2);
		 et1 = (EditText) dialog.findViewById(R.id.dialog_ch_set_et1);
		 et2 = (EditText) dialog.findViewById(R.id.dialog_ch_set_et2);
		 if(pos == -1){
			 // 添加空频道
			 et1.setText("");
			 et2.setText("");
		 }else{
			 // 编辑频道
			 et1.setText(chList.get(pos).getFlag());
			 et2.setText(chList.get(pos).getDescribe());
		 }
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmAddCh(pos);
			}
		});
	}

	/**
	 * Checks run in a fixed order: both fields non-empty, number numeric, name free of spaces,
	 * number unique, name unique. For example, with channel 5 "News" already listed, adding 5
	 * "Sports" stops at the number check with a toast.
	 */
	private void confirmAddCh(int pos) {
		if(TextUtils.isEmpty(et1.getText().toString())||TextUtils.isEmpty(et2.getText().toString())){
			Toast.makeText(context, "输入为空",Toast.LENGTH_SHORT).show();
		}else{
			if(!ToolUtils.isNumeric(et1.getText().toString())){
				Toast.makeText(context, "频道数字输入异常",Toast.LENGTH_SHORT).show();
			}else if(et2.getText().toString().contains(" ")){
				Toast.makeText(context, "频道名称包含异常字符",Toast.LENGTH_SHORT).show();
			}else if(hasRepeatNum(et1.getText().toString(),pos)){
				Toast.makeText(context, "已设置频道数字:"+et1.getText().toString(),Toast.LENGTH_SHORT).show();
			}else if(hasRepeatDescribe(et2.getText().toString(),pos)){
				Toast.makeText(context, "已设置频道名称:"+et2.getText().toString(),Toast.LENGTH_SHORT).show();
			}else{
				if(pos == -1){
				// The typed number becomes the flag and the name becomes the description, with an
				// empty code string.
				InfraredCode ib = new InfraredCode(devID,remoteID,et1.getText().toString(),"",et2.getText().toString(),1);
				long num = RemoteDao.getInstance(context).insertCode(ib);
					if(num > 0){
						if(dialog != null){
							dialog.dismiss();
						}
						chList.add(ib);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, "添加频道失败",Toast.LENGTH_SHORT).show();
					}
				}else{
					InfraredCode ib = new InfraredCode(devID,remoteID,et1.getText().toString(),"",et2.getText().toString(),1);
					// The row is updated by its old flag, so editing can change the channel number
					// itself.
					long num = RemoteDao.getInstance(context).updateCode(chList.get(pos).getFlag(),ib);
					if(num > 0){
						if(dialog != null){
							dialog.dismiss();
						}
						chList.set(pos, ib);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, "编辑频道失败",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * The loop stops at the first matching name. When adding, any match is a repeat; when editing,
	 * a match at the row's own index is not. With names ["A","B"] and pos 0, "A" gives false and
	 * "B" gives true.
	 */
	private boolean hasRepeatDescribe(String text,int pos) {
		// 编辑时作去重判断
		boolean repeat = false;
		for(int i = 0;i <chList.size();i++){
			if(text.equals(chList.get(i).getDescribe())){
				if(pos == -1){
					repeat = true;
					break;
				}else if(pos >= 0){
					if(i != pos){
						repeat = true;
					}
					break;
				}
			}
		}
		return repeat;
	}

	/**
	 * Works the same way for channel numbers: when editing row 0 of ["3","7"], keeping "3" passes
	 * and entering "7" is rejected.
	 */
	private boolean hasRepeatNum(String text,int pos) {
		//编辑时作去重判断
		boolean repeat = false;
		for(int i = 0;i <chList.size();i++){
			if(text.equals(chList.get(i).getFlag())){
				if(pos == -1){
					repeat = true;
					break;
				}else if(pos >= 0){
					if(i != pos){
						repeat = true;
					}
					break;
				}
			}
		}
		return repeat;
	}

	/**
	 * 设置标志
	 * @param id
	 */
	private void setButtonFlag(int id) {
		// These strings are the keys RemoteDao stores codes under, so changing one means codes
		// saved under the old string are no longer found. Ids not listed here leave flag
		// unchanged.
		switch (id) {

		case R.id.open: //电源
			flag = "on/off";

			break;
		case R.id.solmerix_up:
			flag = "up";

			break;
		case R.id.solmerix_left:
			flag = "left";

			break;
		case R.id.confirm:
			flag = "confirm";

			break;

		case R.id.solmerix_light:
			flag = "right";

			break;
		case R.id.solmerix_down:
			flag = "down";

			break;
		case R.id.menu:
			flag = "menu";

			break;
		case R.id.home:
			flag = "home";
			
			break;
		case R.id.sound:
			flag = "sound";

			break;
		case R.id.back:
			flag = "back";

			break;
		case R.id.add_volume:// 声音加
			flag = "volume_add";

			break;
		case R.id.minus_volume://  声音减
			flag = "volume_mis";

			break;
		case R.id.ch_add://  频道加
			flag = "channel_add";
			
			break;
		case R.id.ch_minus://   频道下
			flag = "channel_mis";
			
			break;
		case R.id.tv_0:
			flag = "tv_0";
			
			break;
		case R.id.tv_1:
			flag = "tv_1";
			
			break;
		case R.id.tv_2:
			flag = "tv_2";
			
			break;
		case R.id.tv_3:
			flag = "tv_3";
			
			break;
		case R.id.tv_4:
			flag = "tv_4";
			
			break;
		case R.id.tv_5:
			flag = "tv_5";
			
			break;
		case R.id.tv_6:
			flag = "tv_6";
			
			break;
		case R.id.tv_7:
			flag = "tv_7";
			
			break;
		case R.id.tv_8:
			flag = "tv_8";
			
			break;
		case R.id.tv_9:
			flag = "tv_9";
			
			break;
		case R.id.tv_av:
			flag = "tv_av";
			
			break;
		}

	}

	/**
	 * With a code in type 0, the code is sent and a progress dialog tied to the inner handler
	 * opens. In type 1 the code is sent, a progress dialog opens only when
	 * CapacityTranscribeActivity has more than one item left, and 340 is posted either way. With
	 * no code, type 0 opens the learning dialog and type 1 posts 341.
	 */
	public void handleInfrafed(InfraredCode rib) {
		Logger.info("==========="+"mInfraredCodeBean"+"================"+rib);
		Logger.info("==========="+"classify"+"================"+ actionType);
		if(rib != null){
			if(actionType == 0){
				
				String reCode = rib.getCode();
		    	if(reCode != null){
		    		ToolUtils.sendCodeToDevice(reCode, context,false);
		    		dialog = ToolUtils.showProgressDialog(context, handler);
		    	}
			}else if(actionType == 1){
					String reCode = rib.getCode();
			    	if(reCode != null){
			    		ToolUtils.sendCodeToDevice(reCode, context,false);
			    		if(context instanceof CapacityTranscribeActivity){
			    			if(((CapacityTranscribeActivity) context).getRemainSize() > 1){
			    				dialog = ToolUtils.showProgressDialog(context, handler);
			    			}
			    		}
			    	}
				msgHandler.obtainMessage(340,rib).sendToTarget();
			}
		}else{
			if(actionType == 0){
				// 弹出未注册红外按键学习提示框
				dialog = ToolUtils.showInfraredDialog(context, handler);
			}else if(actionType == 1){
				msgHandler.sendEmptyMessage(341);
			}
		}
	}
	
	@Override
	public void devReadOffLine(String mDeviceBeanId) {
		// Compared with the device currently selected in MainActivity, not with devID.
		if(MainActivity.mDeviceBean.getDevId().equals(mDeviceBeanId)){
			msgHandler.sendEmptyMessage(21);
		}
	}

	@Override
	public void devReadOnline(String mDeviceBeanId) {
		if(MainActivity.mDeviceBean.getDevId().equals(mDeviceBeanId)){
			msgHandler.sendEmptyMessage(22);
		}
	}

	@Override
	public void retReadDevInformation(String retDeviceID, DataChunk receData) {
		// Replies for other devices are dropped. The rest are passed, with the inner handler, to
		// ToolUtils.dispatchInfraredResponse for decoding.
		if(retDeviceID.equals(devID)){
			ToolUtils.dispatchInfraredResponse(handler, receData, context);
		}
	}
	
}

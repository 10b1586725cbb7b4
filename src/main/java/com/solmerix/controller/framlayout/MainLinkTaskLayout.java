/*
 * Hosts the pull-to-refresh list of linkage tasks for the device held in MainActivity's static
 * fields. The list model mLinkageTaskBeans always ends with a blank LinkageTask that stands for
 * the add row, and real tasks are inserted before it. A pull-down posts message 320. It resets the
 * list and, for an online, authorised device, sends a burst of packets on a background thread and
 * arms a 5-second timeout (322). freshAdapter posts 321, which rebuilds the list from the device's
 * task slots, records free slot indexes in linkNull and cancels that timeout. Item clicks open the
 * add screen for a free slot or the edit screen for an existing task.
 */
package com.solmerix.controller.framlayout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.linktask.CapacityAddActivity;
import com.solmerix.controller.linktask.CapacityControlActivity;
import com.solmerix.controller.pullrefresh.PullToRefreshBase;
import com.solmerix.controller.pullrefresh.PullToRefreshListView;
import com.solmerix.controller.ui.MainActivity;

import java.util.ArrayList;

import unnamed.ByteUtils;
import unnamed.LinkageTask;
import unnamed.TaskListAdapter;
import unnamed.ToolUtils;

public class MainLinkTaskLayout extends FrameLayout implements AdapterView.OnItemClickListener,
		PullToRefreshBase.a<ListView> {

	private PullToRefreshListView dev_linkage_list = null;// 安防，联动listview
	private LayoutInflater inflater = null;
	private Context context = null;
	private View view = null;
	private TaskListAdapter mMainCapacityAdapter = null;
	/**
	 * Indexes of tasks whose repeat is 0, treated as free slots. The add flow offers the last one.
	 */
	private ArrayList<Integer> linkNull = new ArrayList<Integer>();
	/**
	 * Rows handed to the adapter. Every clear in this class is followed by adding the blank
	 * placeholder, so the list is never empty after init.
	 */
	private ArrayList<LinkageTask> mLinkageTaskBeans = new ArrayList<LinkageTask>();

	public MainLinkTaskLayout(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.function_capacity_layout, null);
		init();
		addView(view);
	}

	/**
	 * Only the Context constructor inflates the content and calls init. These two just pass
	 * through to FrameLayout.
	 */
	public MainLinkTaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainLinkTaskLayout(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	
	private View getBottomView(){
		View bottom = LayoutInflater.from(context).inflate(R.layout.capacity_layout_bottom, null);
		TextView name = (TextView) bottom.findViewById(R.id.task_name);
		TextView describe = (TextView) bottom.findViewById(R.id.task_add);
		ImageView img = (ImageView) bottom.findViewById(R.id.task_img);
		img.setImageResource(R.drawable.task_add_h80);
		name.setText("添加智控任务");
		describe.setText("可设置多种条件触发执行多项任务");
		return bottom;
	}
	
	private void init() {
		dev_linkage_list = (PullToRefreshListView) view
				.findViewById(R.id.dev_linkage_list);
		// Seeds the placeholder before the adapter is built, so the add row shows even before any
		// refresh.
		mLinkageTaskBeans.add(new LinkageTask());
		mMainCapacityAdapter = new TaskListAdapter(context, getBottomView() , mLinkageTaskBeans);
		ListView actualListView = dev_linkage_list.getRefreshableView();
		dev_linkage_list.setScrollLoadEnabled(true);
		dev_linkage_list.setVerticalScrollBarEnabled(false);
		dev_linkage_list.setOnRefreshListener(this);
		actualListView.setSelector(R.color.all_imgbtn_bg);
		actualListView.setHeaderDividersEnabled(false);// 顶部无间隔线
		actualListView.setDivider(null);
		actualListView.setAdapter(mMainCapacityAdapter);
		actualListView.setOnItemClickListener(this);
	}
	
	/**
	 * Seeds ten null slots at indexes 0 to 9 only when a device is selected, more than one device
	 * bean exists and the device has no tasks yet. It then starts the pull refresh from code.
	 */
	public void doPullRefresh(){
		if(MainActivity.mDeviceBean!=null&&MainActivity.mDeviceBeans.size()>1&&MainActivity.mDeviceBean.getLinTasks().size()==0){
			for(int i = 0 ; i < 10 ;i++){
				MainActivity.mDeviceBean.getLinTasks().add(i, null);
			}
		}
		dev_linkage_list.doPullRefreshing(true, 100);
	}
	
	public void freshAdapter(){
		handler.sendEmptyMessage(321);
		
	}
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets the list to the placeholder alone. It then either ends the refresh at once
			// (no device, status -1, or not authorised) or calls sendLink and schedules 322.
			case 320:
				linkNull.clear();
				mLinkageTaskBeans.clear();
				mLinkageTaskBeans.add(new LinkageTask());
				if(mMainCapacityAdapter!=null){
					mMainCapacityAdapter.notifyDataSetChanged();
				}
				if(MainActivity.mDeviceBean!=null&&MainActivity.mDeviceBeans.size()>1){
					if(MainActivity.mDeviceBean.getDevStatus()==-1){//网络不正常
						ToolUtils.finishRefresh(dev_linkage_list,true);
					}else{//网路正常的情况下
						if(MainActivity.mDeviceBean.getDevValidate()==1){//已经授权
							sendLink();//发送智控任务
                            // Removing first keeps a single pending timeout when pulls repeat. A
                            // 321 handled within 5 s cancels it.
                            handler.removeMessages(322);
                            handler.sendEmptyMessageDelayed(322,5000);
						}else{//未授权
							ToolUtils.finishRefresh(dev_linkage_list,true);
						}
					}
				}else{//未添加设备
					ToolUtils.finishRefresh(dev_linkage_list,true);
				}
				break;
				
			// Each non-null task with a nonzero repeat is inserted just before the placeholder,
			// keeping device order. A task with repeat 0 only adds its index to linkNull, and null
			// slots are skipped. For example, slots [A(repeat 1, index 0), B(repeat 0, index 1),
			// null] give rows [A, placeholder] and linkNull [1].
			case 321:
				mLinkageTaskBeans.clear();
				mLinkageTaskBeans.add(new LinkageTask());
				linkNull.clear();
				if(MainActivity.mDeviceBean!=null&&MainActivity.mDeviceBeans.size()>1){
					ArrayList<LinkageTask> array = MainActivity.mDeviceBean.getLinTasks();
					if(array!=null&&array.size()!=0){
						for(int i =0 ; i < array.size() ; i++){
							LinkageTask linkageTask = array.get(i);
							if(linkageTask!=null){
								int repeat = linkageTask.getRepeat();
								int index = linkageTask.getIndex();
								if(repeat!=0){
									mLinkageTaskBeans.add(mLinkageTaskBeans.size()-1, linkageTask);
								}else if(repeat==0){
									linkNull.add(index);
								}
								
							}
						}
					}
					// The spinner is stopped and the timeout cancelled only when a device is
					// present.
					ToolUtils.finishRefresh(dev_linkage_list,true);
					handler.removeMessages(322);
				}
				
				if(mMainCapacityAdapter!=null){
					mMainCapacityAdapter.notifyDataSetChanged();
				}
				break;
			// Reached when no 321 arrives within 5 s of sendLink. It shows a fetch-failure toast
			// and ends the refresh.
			case 322:
                Toast.makeText(context,"获取智控任务失败!",Toast.LENGTH_SHORT).show();
				ToolUtils.finishRefresh(dev_linkage_list,true);
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Checks run in order: no device, offline (status -1), unauthorised (validate -1), empty
		// list. Only after these is the position read.
		if(MainActivity.mDeviceBean==null){
			Toast.makeText(context, "您还没有添加设备!", Toast.LENGTH_SHORT).show();
		}else if(MainActivity.mDeviceBean.getDevStatus()==-1){
			Toast.makeText(context, "设备已离线,检查设备连接!", Toast.LENGTH_SHORT)
			.show();
		}else if(MainActivity.mDeviceBean.getDevValidate()==-1){
			Toast.makeText(context, "设备未授权,请先进行授权操作!", Toast.LENGTH_SHORT)
			.show();
		}else if(mLinkageTaskBeans==null||mLinkageTaskBeans.size()==0){
			
		}else if (position == mLinkageTaskBeans.size()-1) {//默认是10条,底部恒定添加任务按钮
			// The add row's position equals the number of real tasks, so position 10 means ten
			// tasks are already listed. Adding is then refused with a toast.
			if(position==10){
				Toast.makeText(context, "最多可添加10个智控！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(context,
						CapacityAddActivity.class);
				// 判断index中有无可用的位置
				if (linkNull == null || linkNull.size() == 0) {
				} else {
					// Opens the add screen for the last free index with repeat 1, an empty name
					// and empty condition and action lists. With no free index recorded, the click
					// does nothing.
					intent.putExtra("index", linkNull.get(linkNull.size() - 1));
					intent.putExtra("repeat", 1);
					intent.putExtra("name", "");
					intent.putExtra("condition", new ArrayList());
					intent.putExtra("action", new ArrayList());
					context.startActivity(intent);
				}
			}
		} else {//跳修改界面
			// Any other row is a real task and is passed whole to the edit screen.
			Intent intent = new Intent(context, CapacityControlActivity.class);
			intent.putExtra("LinkageTaskBean", mLinkageTaskBeans.get(position));
			context.startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The refresh work runs on the handler through message 320. The time label is updated at
		// once.
		handler.sendEmptyMessage(320);
		ToolUtils.setRefreshTimeLabel(dev_linkage_list);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up has nothing to load, so it only ends the gesture.
		ToolUtils.finishRefresh(dev_linkage_list,true);
	}
	
	public void sendLink(){
		// Runs on a new thread so the 50 ms pauses don't hold up the UI thread. It sends packet
		// 40, then packet 54 for each slot 0 to 9 with ByteUtils.intToBytes(i, 1) as payload, then
		// packets 1, 69 and 110, all to MainActivity.mDeviceBean. Nothing here reads replies.
		new Thread() {
			@Override
			public void run() {
				ToolUtils.sendToDevice(ToolUtils.buildPacket(40, null), MainActivity.mDeviceBean, context);
				for(int i = 0 ; i < 10 ; i++){
					ToolUtils.sendToDevice(ToolUtils.buildPacket(54, ByteUtils.intToBytes(i, 1)), MainActivity.mDeviceBean, context);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the loop goes on with the next slot.
						e.printStackTrace();
					}
				}
				ToolUtils.sendToDevice(ToolUtils.buildPacket(1, null), MainActivity.mDeviceBean, context);
				ToolUtils.sendToDevice(ToolUtils.buildPacket(69, null), MainActivity.mDeviceBean, context);
				ToolUtils.sendToDevice(ToolUtils.buildPacket(110, null), MainActivity.mDeviceBean, context);
			};
		}.start();
	}
	
	
	
}

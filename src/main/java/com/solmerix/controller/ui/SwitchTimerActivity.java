/*
 * Lists the device's timers below a header row used to add new ones, and opens the editor to add
 * or change a timer. Each resume sends a timer query. The reply is split into 8-byte entries; all
 * of them are kept for the editor, and those whose type is not 2 are shown. mTimerBeanReal keeps
 * an empty placeholder at index 0 ahead of the shown timers, and list positions are read with that
 * offset. A successful change reply triggers a new query, and result 100 from the editor closes
 * this screen too.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.Logger;
import unnamed.TimerAdapter;
import unnamed.TimerBean;
import unnamed.ToolUtils;

public class SwitchTimerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceListener{

    private ImageButton actionbar_back = null;
    private ListView timer_list = null;
    private TextView dev_name = null;

    private TimerAdapter mTimerAdapter = null;
    /**
     * Every parsed entry, including type 2, passed whole to the editor.
     */
    private ArrayList<TimerBean> mTimerBeanAll = new ArrayList<TimerBean>();;
    /**
     * Entries shown in the list: an empty TimerBean at index 0 followed by the entries whose type
     * is not 2.
     */
    private ArrayList<TimerBean> mTimerBeanReal = new ArrayList<TimerBean>();;
    
    /**
     * Number of timer slots in the last reply, used as the limit for adding.
     */
    private int timeCount;
    
    private SolmerixDialog offdialogBuilder = null;
    
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    if (offdialogBuilder == null) {
                        offdialogBuilder = ToolUtils.createOfflineDialog(SwitchTimerActivity.this);
                    }
                    offdialogBuilder.show();
                break;
                case 22:
                    if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
                    	offdialogBuilder.dismiss();
                        Toast.makeText(SwitchTimerActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 170:
                    byte[] data = (byte[])msg.obj;
                    // each timer entry takes 8 bytes
                    timeCount = data.length / 8;
                    Logger.debug("====获取定时器个数==="+timeCount);
                    ArrayList<TimerBean> tmpBeanAll = ToolUtils.parseTimerItems(data);
                    mTimerBeanAll.clear();
                    // If parsing yields a different count, mTimerBeanAll stays empty, and
                    // onItemClick then opens nothing for a tapped row.
                    if (tmpBeanAll != null && tmpBeanAll.size() == timeCount) {
                        mTimerBeanAll.addAll(tmpBeanAll);
                    }
                    ArrayList<TimerBean> tmpBeanReal = new ArrayList<TimerBean>();
                    ToolUtils.logTimerItems(tmpBeanAll);
                    for (int i = 0; i < tmpBeanAll.size(); i++) {
                        TimerBean bean = tmpBeanAll.get(i);
                        // Type 2 entries are kept out of the visible list but stay in
                        // mTimerBeanAll.
                        if (bean.getType() != 2) {
                            tmpBeanReal.add(bean);
                        }
                    }
                    mTimerBeanReal.clear();
                    if (tmpBeanReal != null && tmpBeanReal.size() != 0) {
                        mTimerBeanReal.addAll(tmpBeanReal);
                    }
                    // Clearing removed the placeholder, so it is put back at index 0 before the
                    // adapter refreshes.
                    if(mTimerAdapter != null){
                        TimerBean bean = new TimerBean();
                        mTimerBeanReal.add(0, bean);
                        mTimerAdapter.notifyDataSetChanged();
                    }
                break;

                case 172:
                    int ret = (Integer) msg.obj;
                    // A zero result starts a new query, so the list shows the device's timers
                    // rather than local edits.
                    if (ret == 0) {                    	
                        sendGetTimer();
                        Logger.info("操作成功");
                    } else {
                        Toast.makeText(SwitchTimerActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        };
    };
    
    private void init() {
        DeviceListenerManager.getInstance().addDeviceListener(this);
        actionbar_back = (ImageButton)findViewById(R.id.actionbar_back);
        timer_list = (ListView)findViewById(R.id.timer_list);
        dev_name = (TextView)findViewById(R.id.dev_name);
        
        // The placeholder must be in place before the adapter is built, to match the offset used
        // in onItemClick.
        TimerBean bean = new TimerBean();
        mTimerBeanReal.add(0, bean);

        mTimerAdapter = new TimerAdapter(setHeadView(),mTimerBeanReal,mTimerBeanAll,SwitchTimerActivity.this,R.layout.switch_timer_item);
        timer_list.setAdapter(mTimerAdapter);
        
        actionbar_back.setOnClickListener(this);
        timer_list.setOnItemClickListener(this);
        dev_name.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
    }
    
    private void sendGetTimer(){
        ToolUtils.sendToDevice(ToolUtils.buildPacket(21, null), MainActivity.mDeviceBean, SwitchTimerActivity.this);
    }

    /**
     * Inflates the header view that the adapter receives as its first argument.
     */
    private View setHeadView(){
        View view = LayoutInflater.from(this).inflate(R.layout.timer_head_layout, null);
        ImageView tv = (ImageView)view.findViewById(R.id.add_timer_task);
        return view;
    }
    
    @Override
    public void devReadOffLine(String devId) {
        if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public void devReadOnline(String devId) {
        if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
            handler.sendEmptyMessage(22);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Editor result 100 is passed to this screen's caller and this screen closes too.
        if (requestCode == 300 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(actionbar_back)){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_timer);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Logger.debug("===onItemClick====position==="+position);
        if(position == 0){
            // Subtracting 1 discounts the placeholder. With 5 slots and 5 visible timers, 6 - 1 >=
            // 5, so adding is refused. Before any reply timeCount is 0 and the size is 1, so
            // adding is also refused.
            if(mTimerBeanReal.size() - 1 >= timeCount){                
                Toast.makeText(this, "定时器最多"+timeCount+"条，请先删除再添加!", Toast.LENGTH_LONG).show();
            }else{
                Intent mIntent = new Intent(this, TimerEditActivity.class);
                // Index -1 marks the add path, as opposed to position - 1 for a tapped row.
                mIntent.putExtra("index", -1);
                mIntent.putExtra("mTimerBeanAll", mTimerBeanAll);
                startActivityForResult(mIntent, 300);
            }
        }else{
            if(mTimerBeanAll != null && mTimerBeanAll.size() != 0){
                Intent mIntent = new Intent(this, TimerEditActivity.class);
                // Row positions count the header, so row 1 maps to index 0.
                mIntent.putExtra("index", position - 1);
                mIntent.putExtra("mTimerBeanAll", mTimerBeanAll);
                startActivityForResult(mIntent, 300);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Registering and querying on every resume keeps the list current after returning from the
        // editor.
        DeviceListenerManager.getInstance().addDeviceListener(this);
        sendGetTimer();
    }
    
    @Override
    public void retReadDevInformation(String devId, DataChunk data) {
        if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
            ToolUtils.handleDeviceResponse(devId, handler, this, data);
        }
    }   
}

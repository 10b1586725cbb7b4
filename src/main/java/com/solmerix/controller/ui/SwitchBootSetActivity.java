/*
 * Lets the user pick how a device behaves at power-up from three fixed options, and keeps the
 * highlighted row in step with the device. onCreate builds the list and then queries the current
 * setting. Tapping a different row sends that row's index, and a success reply starts a fresh
 * query instead of moving the highlight locally. Device listener callbacks and parsed replies all
 * go through one main-thread handler, which also shows or hides a shared offline dialog.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.SwitchItem;
import unnamed.SwitchListAdapter;
import unnamed.ToolUtils;

public class SwitchBootSetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceListener {

    private ImageButton ibBack;
    
    private ListView listView;
    private SwitchListAdapter adapter;
    private List<SwitchItem> list = new ArrayList<SwitchItem>();
    
    /**
     * Row index the device last reported as its setting. It is 0 until the first reply arrives,
     * and tapping this same row sends nothing.
     */
    private int position = 0;
    
    /**
     * Created on the first offline event and reused for every later one.
     */
    private SolmerixDialog offdialogBuilder = null;
    
    /**
     * Created with the activity on the main thread, so every case below may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    if (offdialogBuilder == null) {
                        offdialogBuilder = ToolUtils.createOfflineDialog(SwitchBootSetActivity.this);
                    }
                    offdialogBuilder.show();
                break;
                case 22:
                    if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
                    	offdialogBuilder.dismiss();
                        Toast.makeText(SwitchBootSetActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
                    }
                break;
                // Carries the device's current choice as an Integer, which becomes both the stored
                // position and the adapter's highlighted row.
                case 370:
                    SwitchBootSetActivity.this.listView.setEnabled(true);
                    position = (Integer)msg.obj;
                    adapter.setSelectedPosition(position);
                break;
                case 371:
                	// Result 0 means the change was accepted. The screen then asks the device
                	// again rather than trusting the tapped row, so the highlight only moves once
                	// the device reports the new value.
                	int result = (Integer)msg.obj;
                	SwitchBootSetActivity.this.listView.setEnabled(true);
                	if(result == 0)
                		getSwitchBootSet();
                	else
                    	Toast.makeText(SwitchBootSetActivity.this, "插座开机设置失败，请重试!", Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };
    
    /**
     * Sends a packet with command 106 and no payload to the current device.
     */
    private void getSwitchBootSet() {
        ToolUtils.sendToDevice(ToolUtils.buildPacket(106, null), MainActivity.mDeviceBean, this);
    }
    
    private void init() {
        DeviceListenerManager.getInstance().addDeviceListener(this);
        ibBack = (ImageButton) findViewById(R.id.actionbar_back);
        TextView actionbar_devname = (TextView) findViewById(R.id.actionbar_devname);
        actionbar_devname.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");
        listView = (ListView) findViewById(R.id.switch_bootset_listview);
        
        ibBack.setOnClickListener(this);

        // Insertion order matters: a row's position is the exact value setSwitchBootSet sends, so
        // these three must stay at 0, 1 and 2.
        list.add(0, new SwitchItem(R.drawable.switch_boot_off, "默认关闭(断电)"));
        list.add(1, new SwitchItem(R.drawable.switch_boot_on, "默认开启(通电)"));
        list.add(2, new SwitchItem(R.drawable.switch_boot_last, "恢复上次断电时状态"));
        
        adapter = new SwitchListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    
    /**
     * Packs the row index into a single byte as the payload of command 104; tapping the third row,
     * for example, sends one byte holding 2.
     */
    private void setSwitchBootSet(int index) {
        ToolUtils.sendToDevice(ToolUtils.buildPacket(104, ByteUtils.intToBytes(index, 1)), MainActivity.mDeviceBean, this);
    }
    
    @Override
    public void devReadOffLine(String devId) {
        // Events for other devices are ignored; matching ones are posted so the dialog is handled
        // on the handler's thread.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_bootset);
        init();
        getSwitchBootSet();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Tapping the already-selected row does nothing. A status of -1 is treated as offline, so
        // only the toast is shown and no packet is sent.
        if(position != this.position){
        	if(MainActivity.mDeviceBean.getDevStatus() == -1)
        		Toast.makeText(this, "设备已离线", Toast.LENGTH_SHORT).show();
        	else
        		setSwitchBootSet(position);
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
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so no dialog or toast is raised after the activity is gone, then
        // closes a visible offline dialog.
        handler.removeCallbacksAndMessages(null);
        if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
            offdialogBuilder.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void retReadDevInformation(String devId, DataChunk data) {
        // Only replies for the device in MainActivity.mDeviceBean are handed, with this screen's
        // handler, to ToolUtils.handleDeviceResponse.
        if (devId.equals(MainActivity.mDeviceBean.getDevId())) {
            ToolUtils.handleDeviceResponse(devId, handler, this, data);
        }
    }    
}

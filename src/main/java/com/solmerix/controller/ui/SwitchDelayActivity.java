/*
 * Shows the device's pending delayed on/off task and counts its remaining time down once per
 * second. onResume requests the task; the reply fills status and time. fresh() then renders them
 * and queues the next tick while time is non-zero, so fresh and the tick message keep each other
 * going. A popup menu and the modify button open the editor with the current values, while delete
 * asks for confirmation before sending a removal packet. Offline and online events drive a shared
 * offline dialog through the same handler.
 */
package com.solmerix.controller.ui;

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
import com.umeng.analytics.MobclickAgent;

import unnamed.ActionConstants;
import unnamed.ByteUtils;
import unnamed.DataChunk;
import unnamed.DeviceBean;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.Logger;
import unnamed.ToolUtils;

public class SwitchDelayActivity extends Activity implements View.OnClickListener, DeviceListener {

    private TextView tvTime;
    private TextView tvStatus;
    private ImageButton ibBack;
    private ImageButton ibModify;
    private ImageButton ibFunction;

    private int status;// 1开启 0关闭 2无延时任务
    /**
     * Remaining seconds of the task. It is set from a reply and lowered by one on each tick, and
     * fresh() forces it to 0 whenever status is 2.
     */
    private int time;
    
    /**
     * Holds the most recent function menu, so its item clicks can dismiss it and the menu button
     * can avoid opening a second one.
     */
    private PopupWindow popupWindow;
    private SolmerixDialog delDialog;
    private DeviceBean mDevice;
    
    private SolmerixDialog offdialogBuilder = null;
    
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 180:
                    // Reply layout: byte 0 is the status and bytes 1 to 4 are the remaining
                    // seconds, so a reply holds at least 5 bytes.
                    byte[] info = (byte[]) msg.obj;
                    status = ByteUtils.bytesToInt(ByteUtils.copyRange(info, 0, 1));
                    time = ByteUtils.bytesToInt(ByteUtils.copyRange(info, 1, 4));
                    Logger.debug("获取延时回复,动作==" + status + ",time==" + time);
                    // Cancels any queued tick before fresh() queues its own. A new reply therefore
                    // restarts a single countdown instead of adding a second chain that would take
                    // two seconds off per second.
                    handler.removeMessages(182);
                    fresh();
                    break;
                case 181:
                    int ret = (Integer) msg.obj;
                    Logger.info("===========sucess===========" + ret);
                    // On success the task is treated as gone locally (status 2) and the countdown
                    // stops, without querying the device again.
                    if (ret == 0) {
                        Toast.makeText(SwitchDelayActivity.this, "删除延时任务成！", Toast.LENGTH_SHORT).show();
                        handler.removeMessages(182);
                        status = 2;
                        fresh();
                    } else {
                        Toast.makeText(SwitchDelayActivity.this, "删除延时任务失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 21:
                    if (offdialogBuilder == null) {
                        offdialogBuilder = ToolUtils.createOfflineDialog(SwitchDelayActivity.this);
                    }
                    offdialogBuilder.show();
                    break;
                case 22:
                    if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
                    	offdialogBuilder.dismiss();
                        Toast.makeText(SwitchDelayActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 182:
                    // Each tick takes off one second and clears any duplicate tick; fresh() then
                    // queues the next one unless time has reached 0.
                    time--;
                    handler.removeMessages(182);
                    fresh();

                    break;
            }
        };
    };

    /**
     * Splits time into hours, minutes and seconds. For example, 3725 gives hh 1, mm (3725 - 3600)
     * / 60 = 2 and ss 3725 - 3600 - 120 = 5, shown as 01时02分05秒.
     */
    private void fresh() {
        int hh = time / 3600;
        int mm = (time - hh * 3600) / 60;
        int ss = time - hh * 3600 - mm * 60;
        // 剩余时间取整
        if (status == 2) {
            // No tick is queued in this branch, so any running countdown ends here.
            time = 0;//无延时任务
            tvTime.setText("--时--分 --秒");
            tvStatus.setText("--");
        } else {
            if (status == 1)
                tvStatus.setText("ON/开启");
            else if (status == 0) {
                tvStatus.setText("OFF/关闭");
            }
            // A status other than 0 or 1 still counts down but leaves the status text unchanged.
            if (time != 0) {
                tvTime.setText(String.format("%02d", hh) + "时" + String.format("%02d", mm) + "分"
                        + String.format("%02d", ss) + "秒");
                // 通知UI 一直循环
                handler.sendEmptyMessageDelayed(182, 1000);
            } else {
            	// Reaching zero turns the task into status 2, so the menu's delete then reports
            	// that there is no task.
            	status = 2;
            	time = 0;
                tvTime.setText("--时--分 --秒");
                tvStatus.setText("--");
            }
        }
    }

    /**
     *  设置延时
     */
    private void modifyDelay(Intent value) {
    	// Passes the current status and remaining seconds so the editor starts from them.
    	Intent intent = new Intent(this, ModifyDelayActivity.class);
    	intent.putExtra("status", status);
    	intent.putExtra("time", time);
        // Its offline dialog's result 100 comes back as request 300. onResume reads the delay again
        // when this screen returns.
        startActivityForResult(intent, 300);
    }
    
    /**
     *  删除延时
     */
    private void delDelayTsk() {
        // The 5-byte payload is a one-byte 2 followed by the remaining seconds in 4 bytes, sent
        // with command 27.
        byte[] data = ByteUtils.concat(ByteUtils.intToBytes(2, 1), ByteUtils.intToBytes(time, 4));
        ToolUtils.sendToDevice(ToolUtils.buildPacket(27, data), MainActivity.mDeviceBean, this);
    }

    private void init() {
        DeviceListenerManager.getInstance().addDeviceListener(this);
        // Captured once: retReadDevInformation filters on this copy, while the other callbacks
        // read MainActivity.mDeviceBean directly.
        mDevice = MainActivity.mDeviceBean;
        tvTime = (TextView) findViewById(R.id.delay_time);
        tvStatus = (TextView) findViewById(R.id.delay_status);
        ibBack = (ImageButton) findViewById(R.id.actionbar_back);
        ibFunction = (ImageButton) findViewById(R.id.actionbar_function);
        ibModify = (ImageButton) findViewById(R.id.delay_ibmodify);
        TextView actionbar_devname = (TextView) findViewById(R.id.actionbar_devname);
        actionbar_devname.setText("(" + mDevice.getDevName() + ")");

        ibModify.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ibFunction.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 is forwarded to this screen's own caller and this screen closes as well, so
        // the stack of screens unwinds.
        if (requestCode == 300 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
			case R.id.popuwindow_layout1:
				if (popupWindow != null)
	                popupWindow.dismiss();
				modifyDelay(null);
				break;
			case R.id.popuwindow_layout2:
				if (popupWindow != null)
	                popupWindow.dismiss();
				// With no task, the confirmation dialog is never built.
				if(status == 2){
				    Toast.makeText(SwitchDelayActivity.this, "当前无延时任务!", Toast.LENGTH_SHORT).show();
				    return;
				}
				// A bottom dialog 240 high, with its width from ToolUtils.dpFromScreenWidth.
				// Confirm closes it and sends the delete; cancel only closes it.
				delDialog = SolmerixDialog.getInstance(SwitchDelayActivity.this);
		        delDialog.setCanceledOnTouchOutside(true);
		        delDialog.withEffect(DialogEffect.SolmerixBottom)
		            .withResource(R.layout.layout_dialog_delay_del)
		            .withDefault_height(240)
		            .withDefault_width(ToolUtils.dpFromScreenWidth(this, 0))
		            .withDuration(ActionConstants.defaultTimeout)
		            .withPosition(Gravity.BOTTOM).show();
		        delDialog.show();
			    Button btn_confirm = (Button) delDialog.findViewById(R.id.delay_del_confirm);
			    Button btn_cancel = (Button) delDialog.findViewById(R.id.delay_del_cancel);

			    btn_confirm.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
			            if (delDialog != null && delDialog.isShowing())
			                delDialog.dismiss();
			            delDelayTsk();
			        }
			    });
			    btn_cancel.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
			            if (delDialog != null && delDialog.isShowing())
			                delDialog.dismiss();
			        }
			    });
				break;
			case R.id.actionbar_function:
		        // A tap while the menu is already open is ignored rather than stacking a second
		        // popup.
		        if (popupWindow != null && popupWindow.isShowing())
		        	return;
		        showFucntionPopupWindow(ibFunction);
				break;
			case R.id.delay_ibmodify:
				modifyDelay(null);
				break;
			case R.id.actionbar_back:
				finish();
				break;
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_delay);
        init();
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
        // Each resume registers the listener again and requests the task with command 25 and no
        // payload. This is the only request here that refreshes status and time from the device.
        DeviceListenerManager.getInstance().addDeviceListener(this);
        ToolUtils.sendToDevice(ToolUtils.buildPacket(25, null), MainActivity.mDeviceBean, this);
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

    /**
     * Builds a new popup on each call. The non-null background, together with outside-touchable
     * and focusable, lets a tap outside or Back close it.
     */
    public void showFucntionPopupWindow(View parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_popu_function, null);
        popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        // Anchored below the menu button and shifted 10 pixels to the left.
        popupWindow.showAsDropDown(parent, -10, 0);
        
        LinearLayout layout1 = (LinearLayout)layout.findViewById(R.id.popuwindow_layout1);
        LinearLayout layout2 = (LinearLayout)layout.findViewById(R.id.popuwindow_layout2);
        
        ImageView imgUpdate = (ImageView)layout.findViewById(R.id.popuwindow_img1);
        ImageView imgDel = (ImageView)layout.findViewById(R.id.popuwindow_img2);
        
        TextView text1 = (TextView)layout.findViewById(R.id.popuwindow_text1);
        TextView text2 = (TextView)layout.findViewById(R.id.popuwindow_text2);
        
        imgUpdate.setImageResource(R.drawable.delay_modify_task);
        text1.setText("编辑任务");
        imgDel.setImageResource(R.drawable.delay_del_task);
        text2.setText("删除任务");
        
        // Item clicks go back into onClick, whose first two cases dismiss this popup before
        // acting.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
    }

    @Override
    public void retReadDevInformation(String devId, DataChunk data) {
        // Filters on mDevice rather than MainActivity.mDeviceBean; matching replies go to the
        // handler.
        if (devId.equals(mDevice.getDevId())) 
            ToolUtils.handleDeviceResponse(devId, handler, this, data);
    }
}

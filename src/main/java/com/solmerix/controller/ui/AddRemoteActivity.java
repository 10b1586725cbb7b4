/*
 * Lets the user pick a remote type for the current device (MainActivity.mDeviceBean) from an
 * infrared grid and an RF grid. Each pick presets a remote id equal to the AppConfig counter plus
 * one. Most types then open RemoteStudyActivity with request code 300, and its result is passed
 * straight on. The two box entries at grid positions 5 and 6 skip learning. For them a save dialog
 * inserts the remote through RemoteDao and copies that box's codes from a bundled database table.
 * As a DeviceListener and Callback, the activity turns device offline, online and plugin events
 * into handler messages 21, 22 and 23, so dialogs and RF visibility change on the main thread.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.remote.RemoteStudyActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.ActionConstants;
import unnamed.AppConfig;
import unnamed.Callback;
import unnamed.DataChunk;
import unnamed.DatabaseManager;
import unnamed.DeviceListener;
import unnamed.DeviceListenerManager;
import unnamed.DialogEffect;
import unnamed.GridAdapter;
import unnamed.InfraredCode;
import unnamed.RemoteDao;
import unnamed.RemoteInfoBean;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

public class AddRemoteActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener , Callback,DeviceListener {

    private ImageButton ibBack;

    private GridView gvInfrared, gvRF;

    private LinearLayout layoutRf1, layoutRf2;

    private RelativeLayout layoutOffline;

    private SolmerixDialog mDialogBuilder = null;

    private EditText control_name;

    /**
     * The remote chosen from the infrared grid, which the save dialog shows and confirm_save fills
     * in and stores.
     */
    private RemoteInfoBean mRemoteInfoBean;

    private GridAdapter infraredAdapter, rfAdapter;

    private ArrayList<RemoteInfoBean> mInfraredRemotes = new ArrayList<RemoteInfoBean>();

    private ArrayList<RemoteInfoBean> mRfRemotes = new ArrayList<RemoteInfoBean>();

    /**
     * Bundled code database and the table name within it; both are set in onItemClick before
     * getAssertRemoteCodeList reads them.
     */
    private SQLiteDatabase assertDb;
    private String boxName;

    /**
     * Device events arrive through the listener methods below and are posted here so UI work runs
     * on this handler's thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 21:
                mDialogBuilder = ToolUtils.createOfflineDialog(AddRemoteActivity.this);
                mDialogBuilder.show();
                setRfVisiable();
                break;
            case 22:
                // Only a dialog that is still showing is dismissed and announced, so an online
                // event with no prior offline dialog does nothing visible.
                if(mDialogBuilder != null && mDialogBuilder.isShowing()){
                    mDialogBuilder.dismiss();
                    Toast.makeText(AddRemoteActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
                }
                break;
            case 23:
                // Re-reads the plugin list from MainActivity.mDeviceBean rather than from the
                // message object.
                setRfVisiable();
                break;
            }
        }
    };

    /**
     * Runs again on every box selection and opens the bundled assert_remote_code.db through
     * DatabaseManager.
     */
    private void assertDB() {
        DatabaseManager.init(getApplication());
        assertDb = DatabaseManager.getInstance().getDatabase(
                "assert_remote_code.db");
    }

    private ArrayList<InfraredCode> getAssertRemoteCodeList() {
        // The table name is boxName, so each box has its own table; rows are read only after
        // moveToFirst succeeds, and an empty table yields an empty list.
        String sql = "select * from " + boxName;
        Cursor cursor = assertDb.rawQuery(sql, null);
        ArrayList<InfraredCode> remoteCodeList = new ArrayList<InfraredCode>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                InfraredCode remoteCode = new InfraredCode();
                remoteCode.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
                remoteCode.setCode(cursor.getString(cursor.getColumnIndex("code")));
                remoteCodeList.add(remoteCode);
            }
        }
        cursor.close();
        return remoteCodeList;
    }

    private void init() {
        // Registers this activity to receive the device and plugin events handled below; onResume
        // registers again.
        DeviceListenerManager.getInstance().setCallback(this);
        DeviceListenerManager.getInstance().addDeviceListener(this);

        ibBack = (ImageButton)findViewById(R.id.actionbar_back);
        gvInfrared = (GridView)findViewById(R.id.addremote_infrared);
        gvRF = (GridView)findViewById(R.id.addremote_rf);
        layoutRf1 = (LinearLayout)findViewById(R.id.addremote_layout_rf1);
        layoutRf2 = (LinearLayout)findViewById(R.id.addremote_layout_rf2);
        layoutOffline = (RelativeLayout)findViewById(R.id.addremote_layout_offline);

        TextView tvTitle = (TextView)findViewById(R.id.actionbar_devname);
        // Shows the current device name in parentheses, so MainActivity.mDeviceBean must be set
        // before this screen opens.
        tvTitle.setText("(" + MainActivity.mDeviceBean.getDevName() + ")");

        gvInfrared.setOnItemClickListener(this);
        ibBack.setOnClickListener(this);
        layoutOffline.setOnClickListener(this);

        // 红外
        setInfraredGridView();
        infraredAdapter = new GridAdapter(mInfraredRemotes, this);
        gvInfrared.setAdapter(infraredAdapter);

        // 射频
        mRfRemotes.add(new RemoteInfoBean(R.drawable.bg_circle2, R.drawable.rf_curtain,
                getResources().getString(R.string.rf_curtain), 7));
        mRfRemotes.add(new RemoteInfoBean(R.drawable.bg_circle6, R.drawable.rf_garage,
                getResources().getString(R.string.rf_garage), 8));
        mRfRemotes.add(new RemoteInfoBean(R.drawable.bg_circle5, R.drawable.auto_door,
                getResources().getString(R.string.auto_door), 9));
        mRfRemotes.add(new RemoteInfoBean(R.drawable.bg_circle4, R.drawable.infaredremote_custom,
                getResources().getString(R.string.user_defined), 10));
        rfAdapter = new GridAdapter(mRfRemotes, this);
        gvRF.setAdapter(rfAdapter);
        gvRF.setOnItemClickListener(this);

        setRfVisiable();
    }

    private void setInfraredGridView() {
        // List order matters: onItemClick treats indices 5 and 6 as the box entries, which here
        // are the mi box (type 11) and the magic box (type 12).
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle2,
                R.drawable.infaredremote_tv, getResources().getString(R.string.infrared_mode_tv), 0));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle6,
                R.drawable.infaredremote_topbox, getResources()
                        .getString(R.string.infrared_mode_topbox), 1));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle5, R.drawable.infaredremote_airconditioning,
                getResources().getString(R.string.infrared_mode_airconditioning), 2));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle1, R.drawable.infaredremote_sound,
                getResources().getString(R.string.infrared_mode_sound), 3));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle7, R.drawable.infaredremote_funner,
                getResources().getString(R.string.infrared_mode_funner), 4));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle1, R.drawable.infaredremote_mibox,
                getResources().getString(R.string.infrared_mode_mibox), 11));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle9, R.drawable.infaredremote_magic_box,
                getResources().getString(R.string.infrared_mode_tmall_magic_box), 12));
        mInfraredRemotes.add(new RemoteInfoBean(R.drawable.bg_circle4, R.drawable.infaredremote_custom,
                getResources().getString(R.string.infrared_mode_custom), 5));
    }

    /**
     * Shows layoutRf1 when ToolUtils.containsCode6 finds code 6 among the device's plugins, and
     * layoutRf2 otherwise, so exactly one of the two is visible.
     */
    private void setRfVisiable() {
        int[] codes = MainActivity.mDeviceBean.getPlugin();
        if (ToolUtils.containsCode6(codes)) {
            layoutRf1.setVisibility(View.VISIBLE);
            layoutRf2.setVisibility(View.GONE);
        } else {
            layoutRf1.setVisibility(View.GONE);
            layoutRf2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示对话框
     */
    private void showInfDialog() {
        // Builds a centered dialog whose width comes from ToolUtils.dpFromScreenWidth(this, 40);
        // its confirm and cancel buttons are routed to onClick.
        mDialogBuilder = SolmerixDialog.getInstance(this);
        mDialogBuilder
                .withResource(R.layout.infrared_save_dialog)
                .withPosition(Gravity.CENTER)
                .withEffect(DialogEffect.SolmerixCenter)
                .withDuration(ActionConstants.defaultTimeout)
                .withDefault_width(ToolUtils.dpFromScreenWidth(this, 40))
                .show();

        control_name = (EditText)mDialogBuilder.findViewById(R.id.control_name);
        ImageView image_infrared = (ImageView)mDialogBuilder.findViewById(R.id.image_infrared);
        ImageView image_infrared_bg = (ImageView)mDialogBuilder.findViewById(R.id.image_infrared_bg);
        TextView confirm_save = (TextView)mDialogBuilder.findViewById(R.id.confirm_save);
        TextView cancel_save = (TextView)mDialogBuilder.findViewById(R.id.cancel_save);
        // Pre-fills the name field with the type's default name, which the user can edit before
        // saving.
        control_name.setText(mRemoteInfoBean.getName());
        if (mRemoteInfoBean != null) {
            image_infrared_bg.setBackgroundResource(mRemoteInfoBean.getBgRes());
            image_infrared.setImageResource(mRemoteInfoBean.getIconRes());
        }
        confirm_save.setOnClickListener(this);
        cancel_save.setOnClickListener(this);
    }

    @Override
    public void devReadOffLine(String devId) {
        // Events for other devices are ignored; only the current device's id triggers a UI update.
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
        // Passes on both outcomes of the learning screen (RESULT_OK or 100) and closes; other
        // results leave this screen open.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }else if(requestCode == 300 && resultCode == 100){
            setResult(100);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        RemoteDao remotedao;
        switch (v.getId()) {
        case R.id.actionbar_back: {
            onBackPressed();
            break;
        }
        case R.id.confirm_save:
            String remoteName = control_name.getText().toString();
            // Rejects empty names and names containing spaces before the duplicate check.
            if (ToolUtils.isEmptyOrContainsSpace(remoteName)) {
                Toast.makeText(AddRemoteActivity.this, "包含异常字符", Toast.LENGTH_SHORT).show();
                return;
            }
            // Looks up the name through RemoteManager.hasRemote; a match blocks the save and keeps
            // the dialog open for another name.
            if (RemoteManager.hasRemote(remoteName, this, false, "")) {
                Toast.makeText(AddRemoteActivity.this, "遥控器名称不能相同，请重新输入!",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Status 0, the current device id and the typed name are written onto the bean just
            // before it is inserted.
            mRemoteInfoBean.setStatus(0);
            mRemoteInfoBean.setDevId(MainActivity.mDeviceBean.getDevId());
            mRemoteInfoBean.setName(remoteName);
            long result = RemoteDao.getInstance(this).insertRemoteInfo(mRemoteInfoBean);
            // An insert result of at least 1 counts as success; the preset id is then recorded
            // with markIdUsed if it is positive, and the box codes are copied.
            if (result >= 1) {
                int id = mRemoteInfoBean.getRemoteId();
                if (id > 0) {
                    AppConfig.getInstance(this).markIdUsed(id);
                }
                ArrayList<InfraredCode> codeList = getAssertRemoteCodeList();
                for (int i = 0; i < codeList.size(); i++) {
                    InfraredCode code = codeList.get(i);
                    // Each copied code is bound to this device and the new remote id, with status
                    // 0, so it belongs to the remote just saved.
                    code.setDevId(MainActivity.mDeviceBean.getDevId());
                    code.setRemoteId(mRemoteInfoBean.getRemoteId());
                    code.setStatus(0);
                    remotedao = RemoteDao.getInstance(this);
                    remotedao.insertCode(code);
                }
                Toast.makeText(AddRemoteActivity.this,
                        getResources().getString(R.string.save_suc), Toast.LENGTH_SHORT)
                        .show();
                // Uses result code 100, the same code that onActivityResult forwards from the
                // learning screen.
                setResult(100);
                this.finish();
            } else
                Toast.makeText(AddRemoteActivity.this,
                        getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT)
                        .show();
            // The dialog is dismissed after either a successful or a failed insert.
            mDialogBuilder.dismiss();
            break;
        case R.id.cancel_save:
            mDialogBuilder.dismiss();
            break;
        case R.id.addremote_layout_offline:
            // The offline layout responds to a tap only with a message that the RF plugin is not
            // inserted.
            Toast.makeText(AddRemoteActivity.this, "射频插件未插入，请检查插件连接!", Toast.LENGTH_SHORT).show();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addremote);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gvInfrared) {
            if (mInfraredRemotes == null || mInfraredRemotes.size() == 0) {
                return;
            } else {
                mRemoteInfoBean = mInfraredRemotes.get(position);
                //预设一个ID
                mRemoteInfoBean.setRemoteId(AppConfig.getInstance(this).getRemoteIdCounter() + 1);
                // Box entries choose their code table by position: 5 uses mi_box and 6 uses
                // tmall_magic_box.
                if (position == 5 || position == 6) {
                    // 迷你盒子和魔盒不用进入学习页面
                    assertDB();
                    if (position == 5) {
                        boxName = "mi_box";
                    } else if (position == 6) {
                        boxName = "tmall_magic_box";
                    }
                    showInfDialog();
                } else {
                    Intent intent = new Intent(AddRemoteActivity.this, RemoteStudyActivity.class);
                    intent.putExtra("remoteInfoBean", mRemoteInfoBean);
                    startActivityForResult(intent, 300);
                }
            }
        } else if (parent == gvRF) {
            if (mRfRemotes == null || mRfRemotes.size() == 0) {
                return;
            } else {
                RemoteInfoBean addRemotebean = mRfRemotes.get(position);
                //预设一个ID
                addRemotebean.setRemoteId(AppConfig.getInstance(this).getRemoteIdCounter() + 1);
                Intent intent = new Intent(AddRemoteActivity.this, RemoteStudyActivity.class);
                intent.putExtra("remoteInfoBean", addRemotebean);
                startActivityForResult(intent, 300);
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
        // Registers again and refreshes the RF section on each resume, so plugin changes made
        // while another screen was in front appear here.
        DeviceListenerManager.getInstance().setCallback(this);
        DeviceListenerManager.getInstance().addDeviceListener(this);
        setRfVisiable();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void retReadDevInformation(String devId, DataChunk dataChunk) {
    }

    @Override
    public void retPlugin(int[] type, String devId) {
        // Only plugin reports for the current device trigger a refresh.
        if (MainActivity.mDeviceBean.getDevId().equals(devId)) {
            handler.obtainMessage(23,type).sendToTarget();
        }
    }
}

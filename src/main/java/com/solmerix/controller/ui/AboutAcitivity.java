/*
 * Shows the installed version name and lets the user check a server for a newer build. The update
 * button starts a background thread that calls RemoteManager.checkAppUpdate with the shared
 * handler and oldVersion. The handler reads message 43 as a JSON string, parses it into newVersion
 * and compares it with oldVersion, then shows a toast or opens the bottom update dialog; message
 * 44 reports a connection error. The dialog's confirm button downloads the new package with a
 * DownloadThread built from newVersion, so a check must have succeeded before confirm can do
 * anything useful.
 */
package com.solmerix.controller.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActionConstants;
import unnamed.DownloadNotifier;
import unnamed.DownloadThread;
import unnamed.DialogEffect;
import unnamed.NetworkInfo2;
import unnamed.RemoteManager;
import unnamed.ToolUtils;

/**
 * 关于界面，显示当前软件版本号并检查更新
 */
public class AboutAcitivity extends Activity implements View.OnClickListener{
	private TextView versionname;
	private Button btnUpdate;
	/**
	 * Set in onCreate and may be null there: the version label skips it when null, but the update
	 * check and the comparison receive it unchanged.
	 */
	private PackageInfo oldVersion;
	/**
	 * 服务端返回的最新版本信息
	 */
	private NetworkInfo2 newVersion;
	/**
	 * Bound to the thread that creates the activity, so messages posted from the check thread are
	 * handled on the UI thread, where toasts and dialogs can be shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取到最新的版本信息
			case 43:
				String jsonString = (String)msg.obj;
				// Replaced on every check result; null means the reply could not be turned into
				// version info, and the user only gets a toast.
				newVersion = RemoteManager.parseUpdateInfo(jsonString);
				if (newVersion == null){
					Toast.makeText(AboutAcitivity.this, "未获取到新版本", Toast.LENGTH_SHORT).show();
				}else if(RemoteManager.isUpdateAvailable(oldVersion, AboutAcitivity.this, newVersion)){
					showUpdateDialog();
				}else{
					Toast.makeText(AboutAcitivity.this, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 44:
				Toast.makeText(AboutAcitivity.this, "服务器连接异常,无法获取到最新版本信息", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	private SolmerixDialog upDialog;
	/**
	 * 显示升级确认对话框
	 */
	private void showUpdateDialog() {
		// A fresh dialog reference is taken each time; the cancel and confirm cases dismiss
		// whichever one is held here.
		upDialog = SolmerixDialog.getInstance(this);
		upDialog.setCanceledOnTouchOutside(true);
		upDialog.withEffect(DialogEffect.SolmerixBottom)
			    .withResource(R.layout.layout_dialog_main_appupdate)
				.withDefault_height(240)
				.withDefault_width(ToolUtils.dpFromScreenWidth(this,0))
				.withDuration(ActionConstants.defaultTimeout)
				.withPosition(Gravity.BOTTOM).show();
		TextView version = (TextView) upDialog.findViewById(R.id.appupdate_version);
		TextView describe = (TextView)upDialog.findViewById(R.id.appupdate_descrip);
		version.setText("发现新版本:"+newVersion.getVersion());
		// Lets a long change description scroll inside its own text view rather than being cut
		// off.
		describe.setMovementMethod(new ScrollingMovementMethod());
		describe.setText(newVersion.getDescription());
		Button cancle = (Button)upDialog.findViewById(R.id.appupdate_cancel);
		Button confirm = (Button)upDialog.findViewById(R.id.appupdate_confirm);
		cancle.setText("取消升级");
		// Both dialog buttons share the activity's onClick with the update button and are told
		// apart there by view id.
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_update:
			// The network check runs off the UI thread; its results come back to the screen only
			// as messages to handler.
			new Thread() {
				public void run() {
					RemoteManager.checkAppUpdate(AboutAcitivity.this, handler,
							oldVersion, true);
				};
			}.start();
			break;
		case R.id.appupdate_cancel://取消升级
			if(upDialog!=null && upDialog.isShowing()){
				upDialog.dismiss();
			}
			break;
		case R.id.appupdate_confirm://开始升级
			// 构造软件安装包文件名，开始下载升级
			String apkName = "solmerix_" + newVersion.getVersion() + ".apk";
			String downloadUrl = newVersion.getUrl();
			DownloadThread downloadThread = new DownloadThread(AboutAcitivity.this, downloadUrl,
					ToolUtils.getStorageDir(AboutAcitivity.this), apkName, 0,
					new DownloadNotifier(AboutAcitivity.this));
			downloadThread.start();
			if(upDialog!=null && upDialog.isShowing()){
				upDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutAcitivity.this.onBackPressed();
			}
		});
		versionname = (TextView) findViewById(R.id.about_versionname);
		oldVersion = ToolUtils.getPackageInfo(this);
		if (oldVersion != null
				&& !TextUtils.isEmpty(oldVersion.versionName)) {
			versionname.setText("软件版本："+oldVersion.versionName);
		}
		btnUpdate = (Button) findViewById(R.id.about_update);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
	}
}

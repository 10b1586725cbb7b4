/*
 * Shows a download's progress as a status-bar notification with a bar and a percentage, and acts
 * when the download ends. onProgress and reset pass a percentage to setProgress, which redraws one
 * shared Notification only when the value changes. onFinished passes 100 or -1, which removes the
 * notification, and then installs the file on success or deletes it on failure. The AppConfig
 * downloading flag is set true on each progress call and false on finish.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solmerix.controller.R;

import java.io.File;

public class DownloadNotifier {

	private Context context;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Holds the last value shown, where -1 means failed or idle. Because it starts at -1, a
	 * failure reported before any progress change is ignored by setProgress and shows no toast.
	 */
	private int progress = -1;

	public DownloadNotifier(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that comparing and storing progress and updating the notification happen as
	 * one step. Both 100 and -1 cancel the notification under the same id that notify uses.
	 */
	@SuppressLint("NewApi")
	private synchronized void setProgress(int progress){
		if(this.progress != progress){
			this.progress = progress;
			if(progress == 100){
				getNotificationManager().cancel(R.id.download_bar);
			}else if(progress == -1){
				getNotificationManager().cancel(R.id.download_bar);
				// The download thread has no looper: the toast is shown on the main one.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				// Built once and reused, so later calls only replace its contentView.
				if(notification == null){
					notification = new Notification.Builder(context).setSmallIcon(R.drawable.logo).
							setWhen(System.currentTimeMillis()).
							build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.tickerText = "下载中....";

				}
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_appupdate);
					remoteViews.setViewVisibility(R.id.download_bar, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.download_txtProcess, View.VISIBLE);
					remoteViews.setTextViewText(R.id.download_txtProcess, progress+"%");
					remoteViews.setProgressBar(R.id.download_bar, 100, progress, false);
				notification.contentView = remoteViews;
				// R.id.download_bar also serves as the notification id, which matches the cancel
				// calls above.
				getNotificationManager().notify(R.id.download_bar, notification);
			}
		}
	}
	

	private NotificationManager getNotificationManager() {
		if(notificationManager == null){
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}


	public void reset() {
		setProgress(0);
	}

	public void onProgress(int current, int total) {
		AppConfig.getInstance(context).setDownloading(true);
		// Float division keeps the fraction: 512 of 2048 gives 0.25, which is shown as 25. With a
		// total of 0, a current of 0 gives NaN, which casts to 0, and any other current gives
		// Infinity, which casts to Integer.MAX_VALUE.
		float targetProcess = (float)current / (float)total;
		setProgress((int)(targetProcess * 100));
	}

	public void onFinished(boolean sucess, String path,String reason) {
		AppConfig.getInstance(context).setDownloading(false);
		if(sucess){
			Logger.info("download sucess!");
			// 100 cancels the progress notification before the install starts.
			setProgress(100);
			if(!TextUtils.isEmpty(path)){  
				File file = new File(path);
				if(file.exists()){
					if(file.isFile()){
						RemoteManager.installApk(context,path);
					}
				}
			}
		}else{
			Logger.info("downLoad failed reason = "+reason);
			// Cancels the notification and posts the failure toast, and then the partial file
			// below is removed.
			setProgress(-1);
			if(!TextUtils.isEmpty(path)){  
				File file = new File(path);
				if(file.exists()){
					if(file.isFile()){
						file.delete();
					}
				}
			}

		}
	}


}

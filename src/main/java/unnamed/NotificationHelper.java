/*
 * Fills in a Notification's standard title, text and click intent, sets its full-screen intent,
 * and returns the same object.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationHelper {

	public static Notification updateNotification(Notification notification,Context context, CharSequence contentTitle,
            CharSequence contentText, PendingIntent contentIntent,
            PendingIntent fullScreenIntent){
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		
			// Passing a null fullScreenIntent clears any earlier one.
			notification.fullScreenIntent = fullScreenIntent;
		
		return notification;
		
	}

}

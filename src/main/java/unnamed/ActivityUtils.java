package unnamed;

import android.app.Activity;

/**
 * Closes a screen that hands over to another one (the guide pages to the main screen).
 */
public class ActivityUtils {

	public static void closeActivity(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}

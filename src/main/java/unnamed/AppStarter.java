package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets going at launch what the app needs and nothing else starts: the image loader that
 * ToolUtils.IMAGE_OPTIONS and the photo screens rely on.
 */
public class AppStarter {

	private static AppStarter instance;

	private final Context context;

	private AppStarter(Context context) {
		this.context = context;
	}

	public static synchronized AppStarter getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new AppStarter(app);
		}
		return instance;
	}

	public void start() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		Logger.info("AppStarter", "image loader ready");
	}
}

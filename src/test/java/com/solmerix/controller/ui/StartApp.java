package com.solmerix.controller.ui;

import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.online;
import static unnamed.PlugTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.guide.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import unnamed.DeviceBean;
import unnamed.PlugTestSupport;

/**
 * Starts the app under Robolectric beside the stand-in plug on loopback (README: mvn -B test -Dtest=StartApp):
 * guide -> main screen, Wi-Fi connected, search, connect, log in; prints the main screen and saves
 * target/start-main.png. Not a test of its own (its name is outside surefire's default includes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp", shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class })
public class StartApp {

	/** Lets TabHost run its own code (Robolectric's shadow keeps the tab contents out of the window). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Rule
	public final PlugTestSupport link = new PlugTestSupport();

	@Test
	public void start() throws Exception {
		link.plug.name = "智能插座";
		System.out.println("stand-in " + link.plug);
		link.store(link.plug.password, 0); // the plug was added on an earlier run

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
		waitFor(() -> false, 500);
		guide.findViewById(R.id.guide_btn).performClick();
		MainActivity main = link.startMain(shadowOf(guide).getNextStartedActivity()).get();
		waitFor(() -> online(1), 30000);
		waitFor(() -> false, 3000); // the status replies after the log-in

		System.out.println("devices:");
		for (DeviceBean device : MainActivity.mDeviceBeans) {
			System.out.println("  " + device.getDevName() + " (" + device.getDevId() + ") status " + device.getDevStatus()
					+ ", logged in " + (device.getDevValidate() == 1));
		}
		System.out.println("switch: " + (MainActivity.mDeviceBean.getOutletSwitch() == 1 ? "on" : "off"));
		System.out.println("main screen:");
		print(main.getWindow().getDecorView());
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** The texts the screen shows, in view order. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

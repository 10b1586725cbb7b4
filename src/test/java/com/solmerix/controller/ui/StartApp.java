package com.solmerix.controller.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.guide.GuideActivity;
import com.solmerix.controller.service.SolmerixDevService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowNetworkInfo;

import plug.PlugStandIn;
import unnamed.AppConfig;
import unnamed.DeviceBean;
import unnamed.RemoteDao;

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

	@Test
	public void start() throws Exception {
		PlugStandIn plug = new PlugStandIn("SOLMERIX-PLUG-01", "智能插座", "12345678", 0, 0, 0, 0, 0, 0);
		System.out.println("stand-in " + plug);
		AppConfig.searchHost = AppConfig.multicastHost = AppConfig.serverHost = AppConfig.configHost = "127.0.0.1";
		AppConfig.searchPort = plug.searchPort;
		AppConfig.multicastPort = plug.multicastPort;
		AppConfig.devicePort = plug.tcpPort;
		AppConfig.serverPort = plug.relayPort;
		AppConfig.deviceLogPort = plug.logPort;
		AppConfig.configPort = plug.logPort + 2;
		AppConfig.updateServer = "http://127.0.0.1:" + plug.httpPort;
		Application app = RuntimeEnvironment.getApplication();
		// The plug was added on an earlier run.
		RemoteDao.getInstance(app).insertDevice(new DeviceBean(plug.name, plug.password, null, plug.id, -1));
		// The phone's part: the bound device service and a Wi-Fi connection.
		SolmerixDevService service = Robolectric.setupService(SolmerixDevService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SolmerixDevService.class),
				service.onBind(null));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
		run(500);
		guide.findViewById(R.id.guide_btn).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity())
				.setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && !(MainActivity.mDeviceBean != null
				&& MainActivity.mDeviceBean.getDevStatus() != -1 && MainActivity.mDeviceBean.getDevValidate() == 1)) {
			run(100);
		}
		run(3000); // the status replies after the log-in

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
		plug.stop();
	}

	/** Runs the main looper for ms of real time while the app's threads work. */
	private static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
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

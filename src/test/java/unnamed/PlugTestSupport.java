package unnamed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.solmerix.controller.service.SolmerixDevService;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.wheel.WheelView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import plug.PlugStandIn;

/**
 * The tests' stand-in plug on loopback (a rule: started before each test, stopped after), the app's host settings
 * pointed at it. {@link #joined()} also joins it as the selected, logged-in LAN device, its frames read by the app's
 * own DevMsgReadThread, as the main screen leaves it for the device screens; otherwise {@link #startMain} opens the
 * main screen on a phone with Wi-Fi, which finds the plug itself.
 */
public final class PlugTestSupport extends ExternalResource {
	private static int plugs;
	private final boolean join;
	/** The screens opened through the rule, closed after the test as the user leaves them (their threads stop). */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private DevMsgReadThread reader;
	public PlugStandIn plug;
	/** The joined device. */
	public DeviceBean device;

	public PlugTestSupport() {
		this(false);
	}

	private PlugTestSupport(boolean join) {
		this.join = join;
	}

	public static PlugTestSupport joined() {
		return new PlugTestSupport(true);
	}

	@Override
	protected void before() throws Exception {
		// each test its own id, so that nothing left running by an earlier test takes this plug for its own
		plug = new PlugStandIn(String.format("SOLMERIX-PLUG-%02d", ++plugs), "客厅插座", "12345678", 0, 0, 0, 0, 0, 0, 0);
		AppConfig.searchHost = AppConfig.multicastHost = AppConfig.serverHost = AppConfig.configHost = "127.0.0.1";
		AppConfig.searchPort = plug.searchPort;
		AppConfig.multicastPort = plug.multicastPort;
		AppConfig.devicePort = plug.tcpPort;
		AppConfig.serverPort = plug.relayPort;
		AppConfig.deviceLogPort = plug.logPort;
		AppConfig.configPort = plug.configPort;
		AppConfig.updateServer = "http://127.0.0.1:" + plug.httpPort;
		AppConfig.vendorWeb = AppConfig.updateServer + "/app/M1/web/";
		AppConfig.shopUrl = AppConfig.updateServer + "/shop/";
		AppConfig.snapshotServer = AppConfig.updateServer + "/Images/";
		RemoteDao.instance = null;
		MainActivity.mDeviceBeans = null;
		MainActivity.mDeviceBean = null;
		if (!join) {
			return;
		}
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), plug.tcpPort);
		device = new DeviceBean(plug.name, plug.password, socket, plug.id, 0);
		device.setDevValidate(1);
		device.setPlugin(plug.plugins); // as the plug reports them (41): 5 is the camera
		device.setIp2("127.0.0.1"); // as the search found it
		DeviceBean add = new DeviceBean();
		add.setDevName("添加设备");
		MainActivity.mDeviceBeans = new ArrayList<DeviceBean>(Arrays.asList(device, add));
		MainActivity.mDeviceBean = device;
		// the main screen is not open: its listeners only have to take the calls until a screen registers
		DeviceListenerManager.getInstance().addDevEventListener((DevEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {DevEventListener.class}, (p, m, a) -> null));
		DeviceListenerManager.getInstance().addDeviceListener((DeviceListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {DeviceListener.class}, (p, m, a) -> null));
		reader = new DevMsgReadThread(plug.id, socket, RuntimeEnvironment.getApplication());
		reader.start();
	}

	@Override
	protected void after() {
		if (reader != null) {
			reader.setRunning(false);
			try {
				device.getSocket().close();
			} catch (java.io.IOException e) {
				// closed already
			}
		}
		plug.stop();
		if (!screens.isEmpty()) {
			waitFor(() -> false, 300); // the main screen's threads see the plug gone
		}
		for (ActivityController<? extends Activity> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		// the closed screens stay registered on the one manager: late search replies go nowhere instead
		DeviceListenerManager.getInstance().addNetworkListener(found -> { });
		DeviceListenerManager.getInstance().addMainCallback(found -> { });
	}

	/** Keeps the plug as the device added on an earlier run. */
	public void store(String password, int pirPush) {
		DeviceBean bean = new DeviceBean(plug.name, password, null, plug.id, -1);
		bean.setPirPush(pirPush);
		dao().insertDevice(bean);
	}

	/**
	 * Opens the main screen (launched by the intent, or as the launcher opens it when null) on the phone: the bound
	 * device service, a connected Wi-Fi whose gateway is the loopback, the screen on top; then Wi-Fi comes up.
	 */
	public ActivityController<MainActivity> startMain(Intent launch) {
		Application app = RuntimeEnvironment.getApplication();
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
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
		ActivityController<MainActivity> main = screen(MainActivity.class, launch);
		onTop(MainActivity.class);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		waitFor(() -> false, 200);
		return main;
	}

	/** Opens a screen that is closed after the test. */
	public <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen;
	}

	/** The selected device is found (on the LAN or through the relay) and its log-in state is validate. */
	public static boolean online(int validate) {
		return MainActivity.mDeviceBean != null && MainActivity.mDeviceBean.getDevStatus() != -1
				&& MainActivity.mDeviceBean.getDevValidate() == validate;
	}

	/** Makes the system report the screen as the top activity, as it is once opened. */
	public static void onTop(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	/** Runs the main looper (its clock at twice real time) until cond holds or ms of real time pass; says if it holds. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return cond.getAsBoolean();
	}

	/** Fails unless cond comes to hold within 8 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		if (!waitFor(cond, 8000)) {
			fail("timed out waiting for " + what);
		}
	}

	public static RemoteDao dao() {
		return RemoteDao.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a remote of the plug and, when a flag is given, one code for it, as learning leaves them. */
	public RemoteInfoBean storeRemote(int id, int type, String flag, String code) {
		dao().insertRemoteInfo(new RemoteInfoBean(plug.id, id, "遥控" + id, 0, 0, type, 0));
		if (flag != null) {
			dao().insertCode(new InfraredCode(plug.id, id, flag, code, null, 0));
		}
		return dao().queryRemoteInfo(plug.id, id);
	}

	/** The linkage task the plug holds in a slot. */
	public LinkageTask task(int index) {
		synchronized (plug) {
			return ToolUtils.parseLinkageTask(plug.tasks[index]);
		}
	}

	/** The plug got a frame with this command. */
	public boolean got(int cmd) {
		synchronized (plug) {
			return plug.log.stream().anyMatch(l -> l.contains(" cmd " + cmd + " "));
		}
	}

	/** The plug sent out this IR/RF code. */
	public boolean sent(String code) {
		synchronized (plug) {
			return plug.sent.contains(code);
		}
	}

	public String lastLearned() {
		synchronized (plug) {
			return plug.learned.isEmpty() ? null : plug.learned.get(plug.learned.size() - 1);
		}
	}

	/** The content of the popup menu shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	public static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	public static boolean dialogClosed() {
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	/** A tap by the user (the screens act only on pressed buttons). */
	public static void tap(CompoundButton button) {
		button.setPressed(true);
		button.performClick();
		button.setPressed(false);
	}

	/** Drags a wheel up until it shows the item, then lets go. */
	public static void spin(WheelView wheel, int item) {
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 0; i < 20000 && wheel.getCurrentItem() != item; i++) {
			y -= 2;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 60000, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the caller started for a result (the caller goes to the background). */
	public static <T extends Activity> T open(ActivityController<?> caller, Class<T> screen) {
		Intent started = shadowOf(caller.get()).peekNextStartedActivityForResult().intent;
		caller.pause();
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Hands the screen's result back to the caller, which comes to the front again. */
	public static void giveBack(ActivityController<?> caller, Activity screen) {
		Intent started = shadowOf(caller.get()).getNextStartedActivityForResult().intent;
		shadowOf(caller.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		caller.resume();
	}

	/** Drops a toolbar key on a grid cell, as the drag started by a long press on the key ends. */
	public static void drop(GridView tools, int tool, GridView grid, int cell) throws Exception {
		Intent intent = new Intent().putExtra("DefinedBean", (DeviceEntry) tools.getAdapter().getItem(tool));
		ClipData clip = ClipData.newIntent("imgId", intent);
		Method obtain = null;
		for (Method m : DragEvent.class.getDeclaredMethods()) {
			if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
				obtain = m;
			}
		}
		Class<?>[] types = obtain.getParameterTypes();
		Object[] args = new Object[types.length];
		boolean action = true;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == int.class) {
				args[i] = action ? DragEvent.ACTION_DROP : 0;
				action = false;
			} else if (types[i] == float.class) {
				args[i] = 0f;
			} else if (types[i] == boolean.class) {
				args[i] = true;
			} else if (types[i] == ClipData.class) {
				args[i] = clip;
			} else if (types[i] == ClipDescription.class) {
				args[i] = clip.getDescription();
			}
		}
		obtain.setAccessible(true);
		DragEvent event = (DragEvent) obtain.invoke(null, args);
		View cellView = grid.getAdapter().getView(cell, null, grid);
		Method listenerInfo = View.class.getDeclaredMethod("getListenerInfo");
		listenerInfo.setAccessible(true);
		Object info = listenerInfo.invoke(cellView);
		Field dragListener = info.getClass().getDeclaredField("mOnDragListener");
		dragListener.setAccessible(true);
		((View.OnDragListener) dragListener.get(info)).onDrag(cellView, event);
	}
}

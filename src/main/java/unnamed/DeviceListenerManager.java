package unnamed;

import java.net.Socket;
import java.util.ArrayList;

/**
 * Holds the registered listeners (one per kind; the last registered one gets the events), the
 * device list of the main screen and the relay server socket.
 */
public class DeviceListenerManager {
	private static DeviceListenerManager instance;

	private DeviceListener deviceListener;
	private DevEventListener devEventListener;
	private NetworkEventListener networkEventListener;
	private MainCallback mainCallback;
	private Callback callback;
	private ArrayList<DeviceBean> devices;
	private Socket serverSocket;

	public static synchronized DeviceListenerManager getInstance() {
		if (instance == null) {
			instance = new DeviceListenerManager();
		}
		return instance;
	}

	public void addDeviceListener(DeviceListener listener) {
		deviceListener = listener;
	}

	public DeviceListener getDeviceListener() {
		return deviceListener;
	}

	public void addDevEventListener(DevEventListener listener) {
		devEventListener = listener;
	}

	public DevEventListener getMainDevListener() {
		return devEventListener;
	}

	public void addNetworkListener(NetworkEventListener listener) {
		networkEventListener = listener;
	}

	public NetworkEventListener getNetworkEventListener() {
		return networkEventListener;
	}

	public void addMainCallback(MainCallback listener) {
		mainCallback = listener;
	}

	public MainCallback getMainCallback() {
		return mainCallback;
	}

	public void setCallback(Callback listener) {
		callback = listener;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setDeviceList(ArrayList<DeviceBean> devices) {
		this.devices = devices;
	}

	public ArrayList<DeviceBean> getDevices() {
		return devices;
	}

	public void setServerSocket(Socket serverSocket) {
		this.serverSocket = serverSocket;
	}

	public Socket getServerSocket() {
		return serverSocket;
	}
}

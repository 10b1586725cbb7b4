package unnamed;

/**
 * The main screen takes a device found by the configuration search.
 */
public interface MainCallback {
	void configDev(DeviceBean deviceBean);
}

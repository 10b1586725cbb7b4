package unnamed;

/**
 * Receives each device found by the LAN search.
 */
public interface NetworkEventListener {
	void udpResult(DeviceBean deviceBean);
}

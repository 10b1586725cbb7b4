package unnamed;

/**
 * A screen that waits for device replies and online/offline changes (one registered at a time).
 */
public interface DeviceListener {
	void devReadOffLine(String devId);

	void devReadOnline(String devId);

	void retReadDevInformation(String devId, DataChunk chunk);
}

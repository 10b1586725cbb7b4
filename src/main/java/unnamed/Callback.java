package unnamed;

/**
 * Receives the plugin codes of a device (reply 41 / push 42).
 */
public interface Callback {
	void retPlugin(int[] plugin, String devId);
}

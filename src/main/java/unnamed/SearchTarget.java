package unnamed;

/**
 * One address that the LAN search sends "SEARCH" to.
 */
public class SearchTarget {
	private String host;
	private int port;

	public SearchTarget(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}

package unnamed;

/**
 * Holds address, mask and gateway as plain strings with no format check.
 */
public class NetworkInfo2 {
	private String ip;
	private String mask;
	private String gateway;
	public String getMask() {
		return mask;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	
	
}

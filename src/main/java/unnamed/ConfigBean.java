package unnamed;

import java.io.Serializable;

/**
 * A Wi-Fi network picked for configuration: SSID and password.
 */
public class ConfigBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ssid;
	private String pwd;

	public ConfigBean(String ssid, String pwd) {
		this.ssid = ssid;
		this.pwd = pwd;
	}

	public String getSsid() {
		return ssid;
	}
}

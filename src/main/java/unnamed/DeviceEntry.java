/*
 * Describes one entry with an id, name, IP, MAC, tag, kind, value, flag and status, stored and
 * read back without checks.
 */
package unnamed;

import java.io.Serializable;

public class DeviceEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id = 0;
	private String name = null;
	private String ip = null;
	private String mac = null;
	private String tag = null;
	private int kind = 0;
	private int value = 0;
	private int flag = 0;
	/**
	 * status starts at -1, while the other int fields start at 0.
	 */
	private int status = -1;

	/**
	 * This form leaves every string null and status at -1.
	 */
	public DeviceEntry() {
		
	}
	
	/**
	 * mac is not a parameter, so an entry built this way keeps mac null until setMac is called.
	 */
	public DeviceEntry(int id, String name, String ip, String tag, int kind, int value, int flag, int status) {
		super();
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.tag = tag;
		this.kind = kind;
		this.value = value;
		this.flag = flag;
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setIp(String  ip) {
		this.ip = ip;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setMac(String  mac) {
		this.mac = mac;
	}
	


	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setTag(String  tag) {
		this.tag = tag;
	}
	public String getName() {
		return name;
	}
	public String getIp() {
		return ip;
	}
	public String getMac() {
		return mac;
	}
	public String getTag() {
		return tag;
	}
	
	
	
	
}

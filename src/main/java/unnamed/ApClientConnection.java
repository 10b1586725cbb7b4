/*
 * Holds one client seen on an access point: MAC, description, IP, an integer status code and a
 * short speed. Each value is set and read through plain accessors with no checks, and toString
 * prints all five.
 */
package unnamed;

/** 
 * AP客户端连接信息
 */
public class ApClientConnection {

	// mac地址
	private String mac;

	// 描述
	private String description;

	// IP地址
	private String ip;

	// 连接状态的标识符
	private int status;

	// 连接速度
	private short speed;

	public String getIp() {
		return ip;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setSpeed(short speed) {
		this.speed = speed;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * status and speed start at 0 until set, and nothing here limits their range.
	 */
	public int getStatus() {
		return status;
	}

	public short getSpeed() {
		return speed;
	}

	@Override
	public String toString() {
		return "APClientConnection [ip=" + ip + ", mac=" + mac + ", description=" + description + ", status=" + status
				+ ", speed=" + speed + "]";
	}

}

package unnamed;

/**
 * The camera settings from reply 70: user name (64 bytes), password (32), then fps (byte 96),
 * resolution (97), video mode (98) and the stream port (99, int32).
 */
public class VideoOptionBean {
	private byte[] rawData;
	private String userName;
	private String password;
	private int fps;
	private int resolution;
	private int videoMode;
	private int port;

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public void setVideoMode(int videoMode) {
		this.videoMode = videoMode;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}

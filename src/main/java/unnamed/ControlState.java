package unnamed;

/**
 * A voice command ready to run: the device, the command word (打开, 关闭...) and its target (插座, 夜灯...).
 */
public class ControlState {
	private DeviceBean deviceBean;
	private String content;
	private String target;

	public DeviceBean getDeviceBean() {
		return deviceBean;
	}

	public void setDeviceBean(DeviceBean deviceBean) {
		this.deviceBean = deviceBean;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}

package unnamed;

import java.io.Serializable;

/**
 * One remote control: a row of table_remote_info, or a tile of the add-remote grid.
 */
public class RemoteInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String devId;
	private int remoteId;
	private String name;
	private int status;
	private int type;
	private int mode;
	private int bgRes;
	private int iconRes;

	public RemoteInfoBean() {
	}

	/** A tile of the add-remote grid: background, icon, title and layout type. */
	public RemoteInfoBean(int bgRes, int iconRes, String name, int type) {
		this.bgRes = bgRes;
		this.iconRes = iconRes;
		this.name = name;
		this.type = type;
	}

	/**
	 * A row of table_remote_info. target and airMode both hold the air conditioner mode; the
	 * update writes only airMode, so that one is kept.
	 */
	public RemoteInfoBean(String devId, int remoteId, String name, int iSwitch, int target, int layoutType, int airMode) {
		this.devId = devId;
		this.remoteId = remoteId;
		this.name = name;
		this.status = iSwitch;
		this.type = layoutType;
		this.mode = airMode;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public int getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(int remoteId) {
		this.remoteId = remoteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The layout type: 0 TV ... 12 magic box. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getISwitch() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The air conditioner mode. */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getBgRes() {
		return bgRes;
	}

	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	/** Every caller passes 0; there is no category to keep. */
	public void setCategory(int category) {
	}

	public Object getTag() {
		return null;
	}
}

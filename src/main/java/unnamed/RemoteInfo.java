package unnamed;

/**
 * One tile of the main function grid. A tile for a stored remote carries its remote id; the
 * three fixed slots carry whether their remote was learned (selected).
 */
public class RemoteInfo {
	private int bgRes;
	private int iconRes;
	private String name;
	private int type;
	private boolean selected;
	private int remoteId;

	public RemoteInfo(int bgRes, int iconRes, String name, int type) {
		this.bgRes = bgRes;
		this.iconRes = iconRes;
		this.name = name;
		this.type = type;
	}

	public RemoteInfo(int bgRes, int iconRes, String name, int type, boolean selected) {
		this(bgRes, iconRes, name, type);
		this.selected = selected;
	}

	public RemoteInfo(int bgRes, int iconRes, String name, int type, int remoteId) {
		this(bgRes, iconRes, name, type);
		this.remoteId = remoteId;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getBgRes() {
		return bgRes;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getRemoteId() {
		return remoteId;
	}
}

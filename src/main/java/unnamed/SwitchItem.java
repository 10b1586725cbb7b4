package unnamed;

/**
 * One row of the power-on behaviour list: icon and title.
 */
public class SwitchItem {
	private int imageRes;
	private String title;

	public SwitchItem(int imageRes, String title) {
		this.imageRes = imageRes;
		this.title = title;
	}

	public int getImageRes() {
		return imageRes;
	}

	public String getTitle() {
		return title;
	}
}

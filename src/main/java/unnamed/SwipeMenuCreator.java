package unnamed;

/**
 * Fills the swipe menu (DeviceGroup) shown behind each row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
	void create(DeviceGroup menu);
}

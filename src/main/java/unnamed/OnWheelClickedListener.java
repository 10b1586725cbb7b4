package unnamed;

import com.solmerix.controller.wheel.WheelView;

/**
 * 滚轮项点击的监听，itemIndex为被点击项的下标
 */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}

package unnamed;

import android.content.Context;

/**
 * 数字滚轮适配器：第i项显示 min+i，按format格式化
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private int textColor = 0xFF333333;
	/** 字号与项高，单位dp */
	private int textSize = 20;
	private int itemHeight = 40;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		return format != null ? String.format(format, minValue + index) : String.valueOf(minValue + index);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** 项高(dp)，至少为字号的1.5倍 */
	public int getItemHeight() {
		return Math.max(itemHeight, textSize * 3 / 2);
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}
}

/*
 * Holds one linkage trigger condition as fifteen int fields: kind, operator, threshold, range
 * bounds, hour and minute, weekday, second, duration, mode, channel, level, value and extra. Each
 * field has a getter and a setter.
 */
package unnamed;

import java.io.Serializable;

public class LinkCondition implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * All fields default to 0, so a freshly made condition cannot be told apart from one
	 * explicitly set to zero.
	 */
	private int kind = 0;
	private int op = 0;
	private int threshold = 0;
	private int minValue = 0;
	private int maxValue = 0;
	private int hour = 0;
	private int minute = 0;
	private int weekday = 0;
	private int second = 0;
	private int duration = 0;
	private int mode = 0;
	private int channel = 0;
	private int level = 0;
	private int value = 0;
	private int extra = 0;
	
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public int getExtra() {
		return extra;
	}
	public void setExtra(int extra) {
		this.extra = extra;
	}
	
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	public int getOp() {
		return op;
	}
	public void setOp(int op) {
		this.op = op;
	}
	
	public int getThreshold() {
		return threshold;
	}
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
	
	public int getMinValue() {
		return minValue;
	}
	/**
	 * Setters store values unchecked. For example, setMinValue(10) after setMaxValue(5) keeps min
	 * above max, and setHour(30) stores 30.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	
	public int getWeekday() {
		return weekday;
	}
	/**
	 * weekday is a single int, and nothing here splits it into separate days.
	 */
	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
	
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}
	
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getChannel() {
		return channel;
	}
	/**
	 * channel, level, value and extra are free integers, with no bounds or relation between them
	 * enforced here.
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}


}

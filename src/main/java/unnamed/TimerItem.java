package unnamed;

/**
 * One on/off occurrence of a timer, as epoch milliseconds.
 */
public class TimerItem {
	private long onTime;
	private long offTime;

	public long getOnTime() {
		return onTime;
	}

	public void setOnTime(long onTime) {
		this.onTime = onTime;
	}

	public long getOffTime() {
		return offTime;
	}

	public void setOffTime(long offTime) {
		this.offTime = offTime;
	}
}

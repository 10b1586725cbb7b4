package unnamed;

/**
 * The next switch times of the outlet: from the delay task and from the timers, as epoch
 * milliseconds.
 */
public class TimerStatus {
	private long delayOnTime;
	private long delayOffTime;
	private long timerOnTime;
	private long timerOffTime;

	public long getDelayOnTime() {
		return delayOnTime;
	}

	public void setDelayOnTime(long delayOnTime) {
		this.delayOnTime = delayOnTime;
	}

	public long getDelayOffTime() {
		return delayOffTime;
	}

	public void setDelayOffTime(long delayOffTime) {
		this.delayOffTime = delayOffTime;
	}

	public long getTimerOnTime() {
		return timerOnTime;
	}

	public void setTimerOnTime(long timerOnTime) {
		this.timerOnTime = timerOnTime;
	}

	public long getTimerOffTime() {
		return timerOffTime;
	}

	public void setTimerOffTime(long timerOffTime) {
		this.timerOffTime = timerOffTime;
	}
}

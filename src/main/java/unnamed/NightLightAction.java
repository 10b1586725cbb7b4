package unnamed;

import java.io.Serializable;

/**
 * The night-light part of a linkage action: switch to (openState 1 on / 0 off), whether a delay is used (enabled), the
 * state after the delay (delayStatus) and the delay in seconds.
 */
public class NightLightAction implements Serializable {
	private static final long serialVersionUID = 1L;
	private int openState;
	private int enabled;
	private int delayStatus;
	private int delaySeconds;

	public NightLightAction() {
	}

	public NightLightAction(int openState, int enabled, int delayStatus, int delaySeconds) {
		this.openState = openState;
		this.enabled = enabled;
		this.delayStatus = delayStatus;
		this.delaySeconds = delaySeconds;
	}

	public int getOpenState() {
		return openState;
	}

	public int getEnabled() {
		return enabled;
	}

	public int getDelayStatus() {
		return delayStatus;
	}

	public int getDelaySeconds() {
		return delaySeconds;
	}
}

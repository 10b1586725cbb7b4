package unnamed;

import java.io.Serializable;

/**
 * One 8-byte timer record of the outlet: [type (0 off, 1 on, 2 empty), repeat bits, start
 * switch, start hour, start minute, end switch, end hour, end minute].
 */
public class TimerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int repeats;
	private int startSwitch;
	private int startHour;
	private int startMinute;
	private int endSwitch;
	private int endHour;
	private int endMinute;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRepeats() {
		return repeats;
	}

	public void setRepeats(int repeats) {
		this.repeats = repeats;
	}

	public int getStartSwitch() {
		return startSwitch;
	}

	public void setStartSwitch(int startSwitch) {
		this.startSwitch = startSwitch;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getEndSwitch() {
		return endSwitch;
	}

	public void setEndSwitch(int endSwitch) {
		this.endSwitch = endSwitch;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}
}

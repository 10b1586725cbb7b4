package unnamed;

/**
 * One word found in a spoken phrase: its text, where it stands in the phrase, and its kind
 * (0 device, 1 command, 2 target, 3 remote name, 4 key flag).
 */
public class CommandMatch {
	private String text;
	private int position;
	private int type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CommandMatch [text=" + text + ", position=" + position + ", type=" + type + "]";
	}
}

package unnamed;

/**
 * One row of the voice chat list: type 0 is what the user said, 1 the app's reply, 2 the help header.
 */
public class ChatMessage {
	private int type;
	private String text;

	public ChatMessage(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}

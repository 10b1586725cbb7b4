/*
 * Holds shared constants: a label table, the kinds of action, two timing defaults, and the air
 * conditioner mode and speed flag words.
 */
package unnamed;

public class ActionConstants {
	public static final String[] labels = new String[] { "", "六", "五", "四", "三", "二", "一", "日" };
	
    public static enum ActionType {
        ACTION_TYPE_NO_ACTION,
        ACTION_TYPE_OUTLET,
        ACTION_TYPE_INFRARED,
        ACTION_TYPE_NIGHT_LIGHT,
        ACTION_TYPE_RF,
        ACTION_TYPE_SNAPSHOT
    }
    
    /**
     * These are not final, so any class can change these shared values.
     */
    public static int defaultTimeout = 300;
    public static int retryInterval = 100;

	/** Key flags of the air conditioner codes: mode-speed-temperature, or vent-speed. */
	public static final String[] modeFlags = { "ref", "hot", "damp", "vent", "auto" };
	public static final String[] speedFlags = { "speed_one", "speed_two", "speed_three", "speed_four" };
}

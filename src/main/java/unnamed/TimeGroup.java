package unnamed;

import java.util.ArrayList;

/**
 * 一天的人体感应记录：日期及当天的各个时间
 */
public class TimeGroup {
	private String date;
	private ArrayList<String> times = new ArrayList<String>();

	public TimeGroup(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void addTime(String time) {
		times.add(time);
	}

	public ArrayList<String> getTimes() {
		return times;
	}
}

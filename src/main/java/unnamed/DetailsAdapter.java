package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 人体感应详情：以日期分组，组头为日期，组内为时间
 */
public class DetailsAdapter extends SectionedListAdapter {
	private Context context;
	private ArrayList<TimeGroup> groups;

	public DetailsAdapter(Context context, ArrayList<TimeGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getSectionCount() {
		return groups.size();
	}

	@Override
	public int getItemCount(int section) {
		return groups.get(section).getTimes().size();
	}

	@Override
	public long getItemIdAt(int sectionIndex, int itemIndex) {
		return itemIndex;
	}

	@Override
	public Object getItemAt(int sectionIndex, int itemIndex) {
		return groups.get(sectionIndex).getTimes().get(itemIndex);
	}

	@Override
	public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(40, 16, 16, 16);
		tv.setText((String) getItemAt(sectionIndex, itemIndex));
		return tv;
	}

	@Override
	public View getSectionView(int sectionIndex, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(16, 8, 16, 8);
		tv.setBackgroundColor(Color.LTGRAY);
		tv.setText(groups.get(sectionIndex).getDate());
		return tv;
	}
}

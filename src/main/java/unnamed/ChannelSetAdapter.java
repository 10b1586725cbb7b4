/*
 * Fills a list with one row per infrared code, showing its flag and its description. A row is
 * inflated only when there is no view to reuse. Its two text views are then kept in a holder
 * stored in the row's tag, so recycled rows skip the lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerix.controller.R;

import java.util.ArrayList;

public class ChannelSetAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InfraredCode> items;

	public ChannelSetAdapter(Context context, ArrayList<InfraredCode> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry's hashCode, so two entries that hash alike share an id.
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChannelViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ch_set, null);
			holder = new ChannelViewHolder();
			holder.flagView = (TextView) convertView.findViewById(R.id.ch_set_flag);
			holder.nameView = (TextView) convertView.findViewById(R.id.ch_set_name);
			convertView.setTag(holder);
		}else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		
		holder.flagView.setText(items.get(position).getFlag());
		holder.nameView.setText(items.get(position).getDescribe());

		return convertView;
	}
	
	/**
	 * Kept as the row's tag so a recycled row reuses its text views without looking them up again.
	 */
	class ChannelViewHolder{
		private TextView flagView;
		private TextView nameView;
	}

}

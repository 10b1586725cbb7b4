/*
 * Lists device names, each row with a checkbox that appears only when the adapter was built with
 * showCheckBox set. Check states are held per position in a map that outside code reads through
 * getCheckedStates. A row that has never been drawn has no entry in that map.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solmerix.controller.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigureDeviceAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;
	private LayoutInflater inflater;
	private boolean showCheckBox;
	/**
	 * Keyed by row position, and created only when checkboxes are shown, so it stays null
	 * otherwise.
	 */
	private Map<Integer, Boolean> checkedStates;

	public ConfigureDeviceAdapter(Context context, List<String> items,
			boolean showCheckBox) {
		this.context = context;
		this.items = items;
		this.showCheckBox = showCheckBox;
		inflater = LayoutInflater.from(this.context);
		if (showCheckBox)
			checkedStates = new HashMap<Integer, Boolean>();
	}

	public Map<Integer, Boolean> getCheckedStates() {
		return checkedStates;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_configuredevice, null);
		}

		CheckBox cb = (CheckBox) convertView.findViewById(R.id.configure_cb);
		TextView nameTv = (TextView) convertView
				.findViewById(R.id.configure_name);
		
		// The listener is swapped in before setChecked runs. Restoring a recycled row's state
		// therefore writes into this position's entry, not the entry of the row it showed before.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				getCheckedStates().put(position, isChecked);
			}
		});
		if (!showCheckBox) {
			cb.setVisibility(View.GONE);
		} else if (showCheckBox) {
			// A row seen for the first time starts checked: a three-name list drawn once maps 0, 1
			// and 2 to true.
			if (checkedStates.get(position) == null) {
				checkedStates.put(position, true);
			}
			cb.setVisibility(View.VISIBLE);
			cb.setChecked(checkedStates.get(position));
		}
		nameTv.setText(items.get(position));
		return convertView;
	}

}

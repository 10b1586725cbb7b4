/*
 * Binds a list of ApClientConnection entries to rows that show a description, an allow or forbid
 * network state and a toggle. The row for this device, matched by Wi-Fi IP or by its MAC appearing
 * within the device id, shows a self label instead of the toggle. Toggling any other row reports
 * the row position and new state to the hosting ConnectManageActivity, then recolors the state
 * text.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.ConnectManageActivity;

import java.util.ArrayList;

public class ApClientListAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ArrayList<ApClientConnection> items = null;

	public ApClientListAdapter(Activity activity,ArrayList<ApClientConnection> items) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_apclientlist,null);
		}
		
		TextView descriptionText = (TextView)convertView.findViewById(R.id.apclientlist_descrip);
		final TextView connStateText = (TextView)convertView.findViewById(R.id.apclientlist_state);
		ToggleButton acceptOrRefuseToggle = (ToggleButton)convertView.findViewById(R.id.apclientlist_toggle);
		TextView myselfText = (TextView)convertView.findViewById(R.id.apclientlist_myself);
		
		//判断是否是自己的ip，如果是就不显示toggle，如果不是就显示
		if (ToolUtils.getWifiIpAddress(activity).equals(items.get(position).getIp()) || ToolUtils.getDeviceId(activity).contains(items.get(position).getMac())) {
			// The toggle is made INVISIBLE rather than GONE, so it still takes up its space in the
			// row.
			acceptOrRefuseToggle.setVisibility(View.INVISIBLE);
			myselfText.setVisibility(View.VISIBLE);
		} else {
			acceptOrRefuseToggle.setVisibility(View.VISIBLE);
			myselfText.setVisibility(View.GONE);
		}
		
		descriptionText.setText(items.get(position).getDescription());
		
		final int status = items.get(position).getStatus();
		// The old listener is detached first because setChecked below would otherwise fire the
		// listener left from the recycled row's previous use and send a limit change for the wrong
		// position.
		acceptOrRefuseToggle.setOnCheckedChangeListener(null);
		// Status 0 shows allowed (checked, teal text) and status 2 shows forbidden (unchecked,
		// orange text). Any other value leaves the toggle and text as the recycled row had them.
		if (status == 0) {
			acceptOrRefuseToggle.setChecked(true);
			connStateText.setText("允许联网");
			connStateText.setTextColor(Color.rgb(0, 209, 181));
		} else if (status == 2) {
			acceptOrRefuseToggle.setChecked(false);
			connStateText.setText("禁止联网");
			connStateText.setTextColor(Color.rgb(255, 153, 0));
		}

		// The host activity must be a ConnectManageActivity, or the cast throws ClassCastException
		// on the first toggle.
		acceptOrRefuseToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				((ConnectManageActivity) activity).setApClientLimit(position,isChecked);
				
				if (isChecked) {
					connStateText.setText("允许联网");
					connStateText.setTextColor(Color.rgb(0, 209, 181));
				} else {
					connStateText.setText("禁止联网");
					connStateText.setTextColor(Color.rgb(255, 153, 0));
				}
			}
		});
		
		return convertView;
	}

}

/*
 * Lists devices with a status icon each, uses the last row as an add entry, and marks one selected
 * row with an arrow. The selected index is set from outside through setSelectedPosition and read
 * on each getView call. Views are looked up again on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerix.controller.R;

import java.util.ArrayList;

public class MainDeviceAdapter extends BaseAdapter {

	private ArrayList<DeviceBean> items = new ArrayList<DeviceBean>();
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first device shows as selected until another index is set. Changing it
	 * does not redraw the list by itself.
	 */
	private int selectedPosition = 0;

	public MainDeviceAdapter(Context ctx, ArrayList<DeviceBean> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.items = list;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DeviceBean dev;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_device, null);
		}
		
		ImageView img = (ImageView) convertView
				.findViewById(R.id.main_device_img);
		TextView tvName = (TextView) convertView
				.findViewById(R.id.main_device_name);
		ImageView arraw = (ImageView) convertView
				.findViewById(R.id.main_device_arraw);
		
		// The last position always shows the add icon and no arrow. Its name still comes from
		// getDevName, so the list must end with a DeviceBean for that row.
		if (position == items.size() - 1) {
			img.setImageResource(R.drawable.main_device_add);
			arraw.setVisibility(View.GONE);
		} else{
			if(position == selectedPosition){
				dev = items.get(position);
				// A status or validate value of -1 gives the offline icon, validate 0 gives a lock
				// icon, and anything else the plain icon. For example, with selectedPosition 1, a
				// device at 1 with validate 0 shows main_device_lock_select and the arrow.
				if (dev.getDevStatus() == -1 || dev.getDevValidate() == -1) {
					img.setImageResource(R.drawable.main_device_offline);
				} else {
					if (dev.getDevValidate() == 0) {
						img.setImageResource(R.drawable.main_device_lock_select);
					} else { 
						img.setImageResource(R.drawable.main_device_select);
					}
				} 
				arraw.setVisibility(View.VISIBLE);
			}else{
				dev = items.get(position);
				if (dev.getDevStatus() == -1 || dev.getDevValidate() == -1) {
					img.setImageResource(R.drawable.main_device_offline);
				} else {
					if (dev.getDevValidate() == 0) {
						img.setImageResource(R.drawable.main_device_lock_unselect);
					} else { 
						img.setImageResource(R.drawable.main_device_unselect);
					}
					
				}
				arraw.setVisibility(View.GONE);
			}
		}
		tvName.setText(items.get(position).getDevName());

		return convertView;
	}
}

/*
 * Shows each device entry as a button: either a named circle or a picture found through the
 * entry's tag. Rows are recycled through a holder in the view's tag. The label or picture is
 * chosen afresh on each getView call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerix.controller.R;

import java.util.ArrayList;

public class InfraredButtonAdapter extends BaseAdapter {

	private ArrayList<DeviceEntry> items = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public InfraredButtonAdapter(ArrayList<DeviceEntry> list, Context ctx) {
		this.items = list;
		this.context = ctx;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class InfraredButtonViewHolder {

		private TextView buttonView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		InfraredButtonViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new InfraredButtonViewHolder();
			convertView = inflater.inflate(R.layout.infrared_defined_item, null);
			viewHolder.buttonView = (TextView) convertView
					.findViewById(R.id.infrared_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InfraredButtonViewHolder) convertView.getTag();
		}

		DeviceEntry bean = items.get(position);

		if (bean != null) {
			// A non-empty name gives a text label on the circle background. With an empty name,
			// the tag is taken as a drawable name in the app's own package.
			if(bean.getName().length() != 0){
				viewHolder.buttonView.setText(bean.getName());
				viewHolder.buttonView.setBackgroundResource(R.drawable.select_button_circle);
			}else{
				Resources registerResource = context.getResources();
				int id = registerResource.getIdentifier(context.getPackageName()
						+ ":drawable/" + bean.getTag(), null, null);
				// getIdentifier returns 0 when no drawable has that name. In that case the button
				// keeps whatever background and text it already had.
				if (id > 0) {
					Drawable drawable = registerResource.getDrawable(id);
					viewHolder.buttonView.setBackgroundDrawable(drawable);
					viewHolder.buttonView.setText("");
				}
			}
		}

		return convertView;
	}

}

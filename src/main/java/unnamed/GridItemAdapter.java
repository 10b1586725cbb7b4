/*
 * Draws a grid cell for each remote entry with its icon, background and name, plus a warning dot
 * on some cells. The name colour follows the chosen background. No holder is kept, so each call
 * looks up the cell's four views again.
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

public class GridItemAdapter extends BaseAdapter {
	private ArrayList<RemoteInfo> items;
	private LayoutInflater inflater;
	private Context context;

	public GridItemAdapter(Context context, ArrayList<RemoteInfo> items) {
		super();
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gridview_4column, null);
		}

		ImageView gridViewIm = (ImageView) convertView.findViewById(R.id.gridview_img);
		ImageView gridViewBg = (ImageView) convertView.findViewById(R.id.gridview_bg);
		ImageView gridViewWaring = (ImageView) convertView.findViewById(R.id.gridview_point_d);
		TextView gridViewTv = (TextView) convertView.findViewById(R.id.gridview_title);

		// Only the first three cells can show the dot. For positions 0 to 2 it appears while the
		// entry is not selected; from position 3 on it is always hidden.
		if (position == 0 || position == 1 || position == 2) {
			if (items.get(position).isSelected()) {
				gridViewWaring.setVisibility(View.GONE);
			} else {
				gridViewWaring.setVisibility(View.VISIBLE);
			}
		} else {
			gridViewWaring.setVisibility(View.GONE);
		}

		gridViewIm.setImageResource(items.get(position).getIconRes());
		gridViewBg.setImageResource(items.get(position).getBgRes());
		String item = items.get(position).getName();
		// The bg_circle20 background gets the plugin_offline text colour, and any other background
		// gets all_imgbtn_back.
		if (items.get(position).getBgRes() == R.drawable.bg_circle20) {
			gridViewTv.setTextColor(context.getResources().getColor(R.color.plugin_offline));
		} else {
			gridViewTv.setTextColor(context.getResources().getColor(R.color.all_imgbtn_back));
		}
		gridViewTv.setText(item);
		return convertView;
	}

}

/*
 * Feeds a grid of remote entries, where each cell shows an icon, a background image and a name
 * taken from one RemoteInfoBean. The list is kept by reference, and each visible cell reads its
 * item by position when the grid asks for it.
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

/**
 * 四宫格
 *
 */
public class GridAdapter extends BaseAdapter {

    private ArrayList<RemoteInfoBean> items = null;
    private LayoutInflater inflater = null;

    public GridAdapter(ArrayList<RemoteInfoBean> items, Context context) {
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        // Guards only against a null list; a position out of range still throws from
        // ArrayList.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gridview_4column, null);
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.gridview_img);

            viewHolder.background = (ImageView) convertView
                    .findViewById(R.id.gridview_bg);

            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.gridview_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RemoteInfoBean item = items.get(position);
        // A null entry leaves the recycled cell showing whatever item it held last.
        if (item != null) {

            // getIconRes and getBgRes must return valid drawable ids.
            viewHolder.image.setImageResource(item.getIconRes());
            viewHolder.background.setImageResource(item.getBgRes());
            viewHolder.title.setText(item.getName());
        }

        return convertView;
    }

    class ViewHolder {

        private ImageView image = null;
        private ImageView background = null;

        private TextView title = null;
    }
}

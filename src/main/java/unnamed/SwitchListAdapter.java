/*
 * Shows a single-choice list of switch items, where each row has an icon, a title and a radio
 * image. The adapter keeps the selected index, and setSelectedPosition redraws the visible rows so
 * that only the row at that index is highlighted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerix.controller.R;

import java.util.HashMap;
import java.util.List;

public class SwitchListAdapter extends BaseAdapter {
    private Context context;
    private List<SwitchItem> items;
    /**
     * A value of -1 matches no row, so nothing is highlighted until a position is set. An index
     * past the end also highlights nothing.
     */
    private int selectedPosition = -1; // 选中的位置

    HashMap<String, Boolean> checkedStates = new HashMap<>();


    public SwitchListAdapter(Context context, List<SwitchItem> items) {
        this.context = context;
        this.items = items;

    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Makes getView run again for the visible rows, so the old selection loses its highlight
        // and the new one gains it.
        notifyDataSetChanged();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_swtich_bootset, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.switch_bootset_layout);// 最外层
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.switch_bootset_img);// 左边图片
            viewHolder.title = (TextView) convertView.findViewById(R.id.switch_bootset_text);// 文字
            viewHolder.radio = (ImageView) convertView.findViewById(R.id.switch_bootset_radio);// 右侧单选
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon and title are set on every call because a recycled row still carries another
        // item's values.
        viewHolder.icon.setImageResource(items.get(position).getImageRes());
        viewHolder.title.setText(items.get(position).getTitle());
        //设置bg颜色,选中状态
        if (position == selectedPosition) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#A6F4F6"));
            viewHolder.radio.setImageResource(R.drawable.switch_boot_toggle_selct);
        } else {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.radio.setImageResource(R.drawable.switch_boot_toggle_normal);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon;
        ImageView radio;
        RelativeLayout layout;
    }


}

/*
 * Binds a list of captured photos to rows that each show a bitmap and a formatted time. The list
 * passed to the constructor is held by reference, so the rows follow changes to it once the list
 * view is told to refresh. Each row's time comes from the item's label: its last four characters
 * are removed and the rest is read as a millisecond timestamp.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.view.MyImageView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 拍照Adapter
 */
public class CameraListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The constructor replaces this with its argument, so the empty list exists only until then.
     */
    private ArrayList<IconItem> photos = new ArrayList<>();
    private LayoutInflater inflater = null;

    public CameraListAdapter(Context context, ArrayList<IconItem> photos) {
        this.context = context;
        this.photos = photos; // 数据
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos == null || photos.size() == 0 ? null : photos
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_camera, null);
            holder.time = (TextView) convertView.findViewById(R.id.camra_time); // 时间
            holder.image = (MyImageView) convertView.findViewById(R.id.camra_img); // 图片
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (photos != null && photos.size() != 0) {
            final IconItem photo = photos.get(position);

            if (photo != null) {
                Bitmap bitmap = photo.getImage(); // 图片
                String dtStr = photo.getLabel(); // 时间文件名

                // 目的：剔除文件后缀
                String imgName = dtStr.substring(0, dtStr.length() - 4);
                long dtLong = Long.parseLong(imgName);
                Date date = new Date(dtLong);
                dtStr = ToolUtils.FULL_DATE_TIME_FORMAT.format(date);

                // A null bitmap clears whatever image the reused row last showed.
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    holder.image.setImageDrawable(null);
                }

                if (dtStr != null) {
                    holder.time.setText(dtStr);
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        private TextView time = null;
        private MyImageView image = null;
    }
}

/*
 * Renders a chat-style list in which each message's type, 0, 1 or 2, picks one of three row
 * layouts. The list view recycles rows per view type, so a recycled row handed to getView carries
 * the holder built for the same layout. Rows of type 0 and type 1 show the message text. Type 2
 * rows have an extra image that opens BigImageActivity when tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.BigImageActivity;

import java.util.List;

/**
 * 语音助手列表Adapter
 *
 */
public class SpeechListAdapter extends BaseAdapter {

    private List<ChatMessage> messages;
    private Context context;

    public SpeechListAdapter(Context context, List<ChatMessage> messages) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int id) {
        return messages.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView needs each returned type to be at least 0 and below getViewTypeCount, so
        // message types must stay between 0 and 2.
        return messages.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three layouts inflated in getView.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // Only the holder for this row's type gets set; the other two stay null and are not read.
        ViewHolder viewHolder0 = null;
        ViewHolder viewHolder1 = null;
        ViewHolder viewHolder2 = null;

        // A null convertView means a fresh row: inflate the layout for this type, look up its
        // views once and store them as the tag for later reuse.
        if (convertView == null) {

            if (type == 0) {
                Logger.info("加载type==0 的item");
                convertView = LayoutInflater.from(context).inflate(R.layout.item_speech_content0, null);
                viewHolder0 = new ViewHolder();
                viewHolder0.image = (ImageView) convertView.findViewById(R.id.speech_content_img0);
                viewHolder0.text = (TextView) convertView.findViewById(R.id.speech_content_text0);
                convertView.setTag(viewHolder0);
            }

            if (type == 1) {
                Logger.info("加载type==1 的item");

                convertView = LayoutInflater.from(context).inflate(R.layout.item_speech_content1, null);
                viewHolder1 = new ViewHolder();
                viewHolder1.image = (ImageView) convertView.findViewById(R.id.speech_content_img1);
                viewHolder1.text = (TextView) convertView.findViewById(R.id.speech_content_text1);
                convertView.setTag(viewHolder1);
            }

            if (type == 2) {
                Logger.info("加载type==2 的item");

                convertView = LayoutInflater.from(context).inflate(R.layout.item_speech_content2, null);
                viewHolder2 = new ViewHolder();
                viewHolder2.image = (ImageView) convertView.findViewById(R.id.speech_content_img2);
                viewHolder2.instructionImage = (ImageView) convertView.findViewById(R.id.speech_content_img_instruction);
                viewHolder2.text = (TextView) convertView.findViewById(R.id.speech_content_text2);

                // The listener is attached once, at inflation, and survives recycling. It starts
                // BigImageActivity with no extras, so every type 2 row opens the same screen
                // whatever its position.
                viewHolder2.instructionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, BigImageActivity.class);
                        context.startActivity(intent);

                    }
                });
                convertView.setTag(viewHolder2);
            }
        } else {
            // Recycling is per type, so the tag here is the holder built for this same layout.
            if (type == 0) {
                viewHolder0 = (ViewHolder) convertView.getTag();
            }
            if (type == 1) {
                viewHolder1 = (ViewHolder) convertView.getTag();
            }
            if (type == 2) {
                viewHolder2 = (ViewHolder) convertView.getTag();
            }
        }


        // Only text is bound per position; the image views keep whatever their layouts define.
        if (type == 0) {
            viewHolder0.text.setText(messages.get(position).getText());
        }
        if (type == 1) {
            viewHolder1.text.setText(messages.get(position).getText());
        }


        return convertView;
    }

    class ViewHolder {
        private TextView text;
        private ImageView image;
        private ImageView instructionImage;
    }

}

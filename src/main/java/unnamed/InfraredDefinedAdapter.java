/*
 * Backs a grid of infrared button slots that entries can be dragged into. On a drop, a row's
 * listener reads the entry from the clip data, stamps it with the row's position and puts it into
 * the list. A dropped custom button first opens a naming dialog, whose save handler places it the
 * same way once a name is given.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class InfraredDefinedAdapter extends BaseAdapter {

	private ArrayList<DeviceEntry> items = null;//紅外列表
	private Context context = null;//上下文
	private LayoutInflater inflater = null;
	private SolmerixDialog dialog = null;//对话框
	private EditText remarkEdit = null; //自定义名称

	public InfraredDefinedAdapter(ArrayList<DeviceEntry> items, Context ctx) {
		this.items = items;
		this.context = ctx;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Opens the naming dialog for an entry bound for the given slot. The field starts with a
	 * default name and the cursor at its end. A cancel leaves the slot unchanged.
	 */
	private void showEditDialog(final int position , final DeviceEntry bean){
		dialog = SolmerixDialog.getInstance(context);

		dialog.withResource(R.layout.defined_eidt_layout)
				.withEffect(DialogEffect.SolmerixCenter)
				.withPosition(Gravity.CENTER)
				.withDuration(ActionConstants.defaultTimeout).show();
		
		remarkEdit = (EditText) dialog.findViewById(R.id.modification_remark);
		TextView sureTv = (TextView) dialog.findViewById(R.id.save_code);
		TextView cancelTv = (TextView) dialog.findViewById(R.id.cancle_code);
		remarkEdit.setText("自定义");
		remarkEdit.setSelection(remarkEdit.getText().toString().length());
		sureTv.setText("确定");
		cancelTv.setText("取消");
		
		sureTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces are stripped before the ToolUtils check, so "a b" is offered as "ab".
				// When the check fails a toast is shown and the dialog stays open.
				String remarkDevName = remarkEdit.getText().toString().replace(" ", "");
				if(!ToolUtils.isEmptyOrContainsSpace(remarkDevName)){

					bean.setName(remarkDevName);
					// The flag records which slot the entry now occupies.
					bean.setFlag(position);
					items.set(position, bean);
					InfraredDefinedAdapter.this.notifyDataSetChanged();
					dialog.dismiss();
				}else{
					Toast.makeText(context, "自定义名称不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	

	public ArrayList<DeviceEntry> getItems() {
		return items;
	}

	/**
	 * Swaps in a new list without refreshing, so the grid shows it only after
	 * notifyDataSetChanged.
	 */
	public void setItems(ArrayList<DeviceEntry> list) {
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items != null ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class InfraredDefinedViewHolder {

		private TextView buttonView = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		InfraredDefinedViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new InfraredDefinedViewHolder();
			convertView = inflater.inflate(R.layout.infrared_defined_item, null);
			viewHolder.buttonView = (TextView) convertView
					.findViewById(R.id.infrared_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InfraredDefinedViewHolder) convertView.getTag();
		}

		DeviceEntry bean = items.get(position);

		if (bean != null) {
			// Buttons are drawn in this order. A non-empty name gives a text label on the circle
			// background. If there is no name, the mac is parsed as a drawable resource id. If
			// mac is null too, the drawable is looked up by the tag name.
			if(bean.getName() != null && bean.getName().length() != 0){
				viewHolder.buttonView.setText(bean.getName());
				viewHolder.buttonView.setBackgroundResource(R.drawable.select_button_circle);
			}else{
				if(bean.getMac() != null){
					// Here mac must hold a decimal resource id; parseInt throws
					// NumberFormatException on any other text.
					viewHolder.buttonView.setBackgroundResource(Integer.parseInt(bean.getMac()));
					viewHolder.buttonView.setText("");
				}else{
					Resources registerResource = context.getResources();
					int id = registerResource.getIdentifier(context.getPackageName()
							+ ":drawable/" + bean.getTag(), null, null);
					if (id > 0) {
						Drawable drawable = registerResource.getDrawable(id);
						viewHolder.buttonView.setBackgroundDrawable(drawable);
						viewHolder.buttonView.setText("");
					}
				}
			}
		}
		
		// The listener is set again on each call, so a recycled view drops into its current
		// position, not the one it was built for.
		convertView.setOnDragListener(new OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				int action = event.getAction();
				switch (action) {
				case DragEvent.ACTION_DROP://得到了data
					// The entry arrives as a serialized extra named DefinedBean on the intent of
					// the first clip item. The clip description's label tells what kind of drag it
					// is.
					ClipData cData = event.getClipData();
					Item item = cData.getItemAt(0);
					String mimType = (String) cData.getDescription().getLabel();
					Intent intent = item.getIntent();
					DeviceEntry bean = (DeviceEntry) intent.getSerializableExtra("DefinedBean");
					Logger.debug("=========Flag==========="+mimType);
					Logger.debug("=========ImgName==========="+bean.getTag());
					// An imgId drag whose tag is select_defined_defined is a custom button and
					// must be named first. Any other drop is placed at once, replacing what the
					// slot held.
					if(mimType.equals("imgId")){
						if(bean.getTag().equals("select_defined_defined")){
							showEditDialog(position, bean);
						}else{
							bean.setFlag(position);
							items.set(position, bean);
							InfraredDefinedAdapter.this.notifyDataSetChanged();
						}
					}else{
						bean.setFlag(position);
						items.set(position, bean);
						InfraredDefinedAdapter.this.notifyDataSetChanged();
					}

					break;
				}

				// Returning true for every action, including the drag start, keeps the view
				// registered for the later events, the drop among them.
				return true;
			}
		});

		return convertView;
	}
}

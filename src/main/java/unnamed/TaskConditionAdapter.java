/*
 * Draws task rows from a layout chosen by the caller, with condition text that depends on each
 * item's symbol type. Rows are recycled through a holder stored in the view's tag. The divider
 * line is hidden on the final row.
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

public class TaskConditionAdapter extends BaseAdapter {

	ArrayList<CapacityBean> items = new ArrayList<CapacityBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds the layout resource passed to the constructor, which must contain all five view ids
	 * that getView looks up.
	 */
	private int condition = -1;

	public TaskConditionAdapter(ArrayList<CapacityBean> list, Context ctx,
			int layout) {
		this.items = list;
		this.context = ctx;
		this.condition = layout;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		if (items == null || items.size() == 0)
			return null;
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class TaskViewHolder {

		private ImageView flagView = null;
		private TextView nameView = null;
		private TextView conditionView = null;
		private TextView timerView = null;
		private ImageView lineView = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		TaskViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TaskViewHolder();
			convertView = inflater.inflate(condition, null);
			viewHolder.flagView = (ImageView) convertView
					.findViewById(R.id.task_take_effect);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_condition);
			viewHolder.conditionView = (TextView) convertView
					.findViewById(R.id.condition_task);
			viewHolder.timerView = (TextView) convertView
					.findViewById(R.id.timer_repeat);
			viewHolder.lineView = (ImageView) convertView
					.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskViewHolder) convertView.getTag();
		}

		if (items == null || items.size() == 0)
			return convertView;
		CapacityBean capacity = items.get(position);
		int flag = capacity.getImgValid();
		String name = capacity.getText();
		int type = capacity.getSymbol();
		boolean isOpen = capacity.isOpen();
		// This local shadows the layout field; from here on, condition means the item's text.
		String condition = capacity.getCondition();
		int repeat = capacity.getRepeat();

		if (name != null)
			viewHolder.nameView.setText(name);
		// Symbol 1 marks a timed task. ByteUtils.toBitArray splits its repeat value into a bit
		// array, which ToolUtils.describeRepeatWeek turns into the timer row text. Every other
		// symbol hides that row.
		if (type == 1) {
			viewHolder.timerView.setVisibility(View.VISIBLE);
			int[] binaryArray = ByteUtils.toBitArray(repeat);
			viewHolder.conditionView.setText(condition);
			viewHolder.timerView.setText(ToolUtils
					.describeRepeatWeek(binaryArray));
		} else {
			viewHolder.timerView.setVisibility(View.GONE);
			// For symbols 6 and 7, a needDelay of 1 shows the condition text; otherwise the open
			// state is shown as ON or OFF text. Symbol 2 shows no condition at all.
			if (type == 6 || type == 7) {
				if (capacity.getNeedDelay() == 1) {
					if (condition != null)
						viewHolder.conditionView.setText(condition);
					else
						viewHolder.conditionView.setText("");
				} else {
					if (isOpen) {
						viewHolder.conditionView.setText("ON/开启");
					} else {
						viewHolder.conditionView.setText("OFF/关闭");
					}
				}
			} else if (type == 2) {
				viewHolder.conditionView.setText("");
			} else {
				Logger.info("================" + condition);
				// Setting empty text when the condition is null clears what a recycled row showed
				// before.
				if (condition != null)
					viewHolder.conditionView.setText(condition);
				else
					viewHolder.conditionView.setText("");
			}
		}

		// The item supplies the drawable resource id for the flag image directly.
		viewHolder.flagView.setImageResource(flag);

		// With four items, for example, rows 0 to 2 show the line and row 3 hides it.
		if(position == items.size() - 1){
			viewHolder.lineView.setVisibility(View.GONE);
		}else{
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}

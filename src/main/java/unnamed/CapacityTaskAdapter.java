/*
 * Binds CapacityBean tasks into one of two row layouts, chosen by the layout id passed to the
 * constructor. The task-list layout shows name, condition, icon, weekly repeat and a set button.
 * The add-task layout shows only icon and name. A ViewHolder caches the views of each recycled
 * row. In the task-list layout, tapping set opens an editing activity picked by the bean's symbol,
 * passing its position and the bean through startActivityForResult with request code 1000, so the
 * host activity receives the result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.linktask.CapacityBrightNessActivity;
import com.solmerix.controller.linktask.CapacityDelayActivity;
import com.solmerix.controller.linktask.CapacityHumidityActivity;
import com.solmerix.controller.linktask.CapacityPowerActivity;
import com.solmerix.controller.linktask.CapacityTempActivity;
import com.solmerix.controller.linktask.CapacityTimerEidtActivity;
import com.solmerix.controller.linktask.CapacityTranscribeActivity;

import java.util.ArrayList;

public class CapacityTaskAdapter extends BaseAdapter {
	ArrayList<CapacityBean> taskList = new ArrayList<CapacityBean>();//数据
	private Context context = null;//上下文
	private LayoutInflater inflater = null;
	/**
	 * Must equal capacity_link_task_item or capacity_add_task_item. For any other layout the
	 * holder stays empty and getView inflates the row without binding data.
	 */
	private int layoutId = -1;
	
	/**
	 * Holds the row's views so findViewById runs once per inflated row. The add-task layout fills
	 * only the icon and name fields.
	 */
	class ViewHolder {
		private ImageView takeEffectIcon = null;//生效图标
		private TextView nameText = null;//任务名
		private TextView conditionText = null;//任务条件
		private TextView repeatText = null;//重复时间
		private TextView setButton = null;//set
		private RelativeLayout addLayout = null;//+号相关布局
	}
	
	public CapacityTaskAdapter(ArrayList<CapacityBean> taskList,Context context,int layoutId) {
		this.taskList = taskList;
		this.context = context;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list instead of throwing.
		if(taskList != null && taskList.size() != 0) {
			return taskList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, null);
			
			if(layoutId == R.layout.capacity_link_task_item) {
				holder.takeEffectIcon = (ImageView)convertView.findViewById(R.id.task_take_effect);
				holder.nameText = (TextView)convertView.findViewById(R.id.name_condition);//任务名称
				holder.conditionText = (TextView)convertView.findViewById(R.id.condition_task);//条件
				holder.repeatText = (TextView)convertView.findViewById(R.id.timer_repeat);//重复
				holder.setButton = (TextView)convertView.findViewById(R.id.task_set);//设置按钮
				
				holder.addLayout = (RelativeLayout)convertView.findViewById(R.id.add_layout);
			} else if(layoutId == R.layout.capacity_add_task_item) {
				holder.takeEffectIcon = (ImageView)convertView.findViewById(R.id.task_take_effect);
				holder.nameText = (TextView)convertView.findViewById(R.id.name_condition);
			}
			
			// The holder is stored as the tag and read back when the row is recycled, so a
			// recycled view must come from this same adapter and layout.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(taskList != null && taskList.size() != 0) {
			CapacityBean item = taskList.get(position);
			int takeEffect = item.getImgValid();//生效图标
			int takeEffect_no = item.getImgUnvalid();//失效图标
			boolean isEnable = item.isStatus();//是否生效
			String name = item.getText();//任务名称
			int symbol = item.getSymbol();//判断任务种类，等于1时为定时
			String condition = item.getCondition();//条件,condition
			int repeat = item.getRepeat();
			item.isOpen();//是否开启
			
			if(layoutId == R.layout.capacity_link_task_item) {//长的
				// A null name keeps whatever text the recycled row showed.
				if(name != null) {
					holder.nameText.setText(name);
				}
				if(condition != null) {
					holder.conditionText.setText(condition);
				} else {
					// The condition is cleared explicitly so a recycled row does not keep another
					// task's condition.
					holder.conditionText.setText("");
				}
				// This layout always shows the valid icon, whatever the bean's status.
				holder.takeEffectIcon.setImageResource(takeEffect);
				
				// The repeat value is turned into a bit array and described as weekdays only for
				// timer tasks (symbol 1). Other symbols hide the repeat line.
				int [] resultRepeat = ByteUtils.toBitArray(repeat);
				if(symbol == 1) {
					holder.repeatText.setVisibility(View.VISIBLE);
					holder.repeatText.setText(ToolUtils.describeRepeatWeek(resultRepeat));//重复
				} else {
					holder.repeatText.setVisibility(View.GONE);
				}

				// Symbols 2 and 10 never show set. Symbols 8 and 9 hide it when the condition is
				// the no-remote-key-matched text and show it otherwise; with a null condition
				// their visibility stays as the recycled row left it. Every other symbol shows it.
				if((symbol == 2) || (symbol == 10)) {//没有set
					holder.setButton.setVisibility(View.GONE);
				} else if((symbol == 8) || (symbol == 9)) {
					if(condition != null) {
						if(condition.equals("未匹配到遥控器按键") || condition.equals("未匹配到遥控器按键")) {
							holder.setButton.setVisibility(View.GONE);
						} else {
							holder.setButton.setVisibility(View.VISIBLE);
						}
					} 
					
				} else {
					holder.setButton.setVisibility(View.VISIBLE);
				}
				
				// A fresh listener carrying the current position replaces the one from the row's
				// previous use. It is attached even when the button is hidden.
				holder.setButton.setOnClickListener(new SetTaskClickListener(position));
			} else if(layoutId == R.layout.capacity_add_task_item) {
				if(name != null) {
					holder.nameText.setText(name);
				}
				if(isEnable) {//生效
					holder.takeEffectIcon.setImageResource(takeEffect);
					holder.nameText.setTextColor(Color.parseColor("#047564"));
				} else {//失效
					holder.takeEffectIcon.setImageResource(takeEffect_no);
					holder.nameText.setTextColor(Color.parseColor("#B0E6EA"));
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Keeps only the position and looks the bean up at click time, so changes to taskList between
	 * binding and clicking are seen.
	 */
	class SetTaskClickListener implements View.OnClickListener {
		int position = 0;
		public SetTaskClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {//按键分类
			CapacityBean item = taskList.get(position);
			int symbol = item.getSymbol();
			// Only clicks on task_set are handled. The context must be an Activity, since each
			// branch casts it to launch for a result.
			switch (v.getId()) {
			case R.id.task_set:
				// Symbol 3 opens brightness, 5 humidity, 4 temperature, 11 power, 1 timer, 6 and 7
				// delay, and 8 and 9 the transcribe screen. Any other symbol, such as 2 or 10,
				// launches nothing.
				if(symbol == 3) {//亮度
					Intent intent = new Intent(context,CapacityBrightNessActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				} else if(symbol == 5) {//湿度
					Intent intent = new Intent(context,CapacityHumidityActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				} else if(symbol == 4) {//温度
					Intent intent = new Intent(context,CapacityTempActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				} else if(symbol == 11) {//电量
					Intent intent = new Intent(context,CapacityPowerActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				} else if(symbol == 1) {//定时
					Intent intent = new Intent(context,CapacityTimerEidtActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);	
				} else if(symbol == 6) {//延时
					Intent intent = new Intent(context,CapacityDelayActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				} else if(symbol == 7) {//延时
					Intent intent = new Intent(context,CapacityDelayActivity.class);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				} else if((symbol == 9) || (symbol == 8)) {
					Intent intent = new Intent(context,CapacityTranscribeActivity.class);
					// Only the transcribe screen also gets exitCount, which is the list size minus
					// one; with 4 tasks it receives 3.
					intent.putExtra("exitCount",taskList.size() - 1);
					intent.putExtra("index", position);
					intent.putExtra("CapacityBean", item);
					((Activity) context).startActivityForResult(intent, 1000);
				}
				break;
			}
		}
	}
}

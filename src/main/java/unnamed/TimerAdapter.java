/*
 * Adapts a list of timers for display and sends timer on/off changes to the device. Row 0 is
 * always the supplied header view, and every other row is filled from the timers list entry at the
 * same position. When the user flips a row's toggle, the matching savedTimers entry (the row index
 * minus one) is edited in place. The whole savedTimers list is then encoded at eight bytes per
 * timer, wrapped by buildPacket and sent to MainActivity.mDeviceBean.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.MainActivity;

import java.util.ArrayList;

public class TimerAdapter extends BaseAdapter{
	/**
	 * getCount and getView index this list by row position, so its index 0 lines up with the
	 * header row and real timers start at index 1.
	 */
	ArrayList<TimerBean> timers = new ArrayList<TimerBean>();
	/**
	 * The list that is edited and sent when a toggle changes; its index i matches row i + 1.
	 */
	ArrayList<TimerBean> savedTimers = new ArrayList<TimerBean>();
	private  Context context = null;
	private LayoutInflater inflater = null;
	private View headerView = null;
	private String timeFormat = "%02d";
	private int itemLayoutId = -1;
	class ViewHolder{
		private TextView useText = null;
		private TextView endText = null;
		private TextView repeatText = null;
		private ToggleButton startToggle = null;
	}
	
	public TimerAdapter(View headerView, ArrayList<TimerBean> timers, ArrayList<TimerBean> savedTimers, Context context, int layoutId) {
		super();
		this.headerView = headerView;
		this.timers = timers;
		this.savedTimers = savedTimers;
		this.context = context;
		this.itemLayoutId = layoutId;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Encodes each timer as eight one-byte fields in this order: type, repeats, start switch,
	 * start hour, start minute, end switch, end hour, end minute. Two timers give 16 bytes, and a
	 * null or empty list returns null.
	 */
	private byte[] encodeTimers(ArrayList<TimerBean> timers){
		byte[] bytes = null;
		if(timers == null || timers.size() == 0){
			return bytes;
		}
		for(int i = 0; i < timers.size(); i++){
			TimerBean timerBean = timers.get(i);
			byte[] state = ByteUtils.intToBytes(timerBean.getType(), 1);
			byte[] repeat = ByteUtils.intToBytes(timerBean.getRepeats(), 1);
			byte[] startEnabled = ByteUtils.intToBytes(timerBean.getStartSwitch(), 1);
			byte[] startHour = ByteUtils.intToBytes(timerBean.getStartHour(), 1);
			byte[] startMinute = ByteUtils.intToBytes(timerBean.getStartMinute(), 1);
			byte[] endEnabled = ByteUtils.intToBytes(timerBean.getEndSwitch(), 1);
			byte[] endHour = ByteUtils.intToBytes(timerBean.getEndHour(), 1);
			byte[] endMinute = ByteUtils.intToBytes(timerBean.getEndMinute(), 1);
			byte[] timer = ByteUtils.concat3(ByteUtils.concat(state, repeat), ByteUtils.concat3(startEnabled, startHour, startMinute), ByteUtils.concat3(endEnabled, endHour, endMinute));
			bytes = ByteUtils.concat(bytes, timer);
		}
		return bytes;
	}
	
	@Override
	public int getCount() {
		return timers.size();
	}

	@Override
	public Object getItem(int position) {
		if(timers == null || timers.size() == 0){
			return null;
		}
		return timers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Row 0 always returns the header, whatever convertView holds.
		if(position == 0){
			view = headerView;
		}else{
			ViewHolder holder;
			// A recycled view may be the header itself, so it is never reused as a timer row, and
			// a fresh row is inflated instead.
			if(view == null || view == headerView){
				view = inflater.inflate(itemLayoutId, null);
				holder = new ViewHolder();
				holder.useText = (TextView) view.findViewById(R.id.timer_use);
				holder.endText = (TextView) view.findViewById(R.id.timer_end);
				holder.repeatText = (TextView) view.findViewById(R.id.timer_repeat_time);
				holder.startToggle = (ToggleButton) view.findViewById(R.id.timer_start);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			
			//更新数据
			TimerBean item = timers.get(position);
			if(item != null){
				int Time_EH = item.getEndHour(); 
				int Time_EM = item.getEndMinute(); 
				int Time_SH = item.getStartHour(); 
				int Time_SM = item.getStartMinute(); 
				
				int endEnabled = item.getEndSwitch();
				int startEnabled = item.getStartSwitch();
				int state = item.getType();
				int repeats = item.getRepeats();
				Logger.info("===="+"mWeekBean====="+ repeats);
				//转换重复的格式为二进制
				int[] repeatDays = ByteUtils.toBitArray(repeats);
				if(state == 0){ //默认计时定时器未开启的情况
					//重复定时器结束时间未启动，启动时间未启动
					if(startEnabled == 0 && endEnabled == 0){
						holder.useText.setText(ToolUtils.formatOffsetValue(Time_SH, 0, 23, timeFormat) + ":" + ToolUtils.formatOffsetValue(Time_SM, 0, 59, timeFormat));
						holder.endText.setText(ToolUtils.formatOffsetValue(Time_EH, 0, 23, timeFormat) + ":" + ToolUtils.formatOffsetValue(Time_EM, 0, 59, timeFormat));
					}else{
						//开启时间未启动
						if(startEnabled == 0){
							holder.useText.setText("--:-- ");
						}else{
							holder.useText.setText(ToolUtils.formatOffsetValue(Time_SH, 0, 23, timeFormat) + ":" + ToolUtils.formatOffsetValue(Time_SM, 0, 59, timeFormat));
						}
						//结束时间未启动
						if(endEnabled == 0){
							holder.endText.setText("--:-- ");
						}else{
							holder.endText.setText(ToolUtils.formatOffsetValue(Time_EH, 0, 23, timeFormat) + ":" + ToolUtils.formatOffsetValue(Time_EM, 0, 59, timeFormat));
						}
						
					}
				}else if (state == 1){ //默认计时定时器开启的情况
					//开启时间未启动
					if(startEnabled == 0){
						holder.useText.setText("--:-- ");
					}else{
						holder.useText.setText(ToolUtils.formatOffsetValue(Time_SH, 0, 23, timeFormat) + ":" + ToolUtils.formatOffsetValue(Time_SM, 0, 59, timeFormat));
					}
					//结束时间未启动
					if(endEnabled == 0){
						holder.endText.setText("--:-- ");
					}else{
						holder.endText.setText(ToolUtils.formatOffsetValue(Time_EH, 0, 23, timeFormat) + ":" + ToolUtils.formatOffsetValue(Time_EM, 0, 59, timeFormat));
					}
				}
				holder.repeatText.setText(ToolUtils.describeRepeatWeek(repeatDays));
				
				// The listener is attached before setChecked, so the setChecked calls below fire
				// it too. The isPressed check in the listener keeps those calls from sending
				// anything.
				holder.startToggle.setOnCheckedChangeListener(new ToggleListener(position));
				
				if(state == 0){
					holder.startToggle.setChecked(false);
				}else if(state == 1){
					holder.startToggle.setChecked(true);
				}
			}
		}
		return view;
	}
	
	class ToggleListener implements CompoundButton.OnCheckedChangeListener{
		int position = 0;
		public ToggleListener(int position){
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only touch-driven changes get past this check, so rebinding rows in getView does not
			// send packets.
			if(buttonView.isPressed()){
				if(savedTimers == null || savedTimers.size() == 0){
					return;
				}
				for(int i = 0; i < savedTimers.size(); i++){
					TimerBean data = savedTimers.get(i);
					// Row positions include the header, so row p edits savedTimers entry p - 1.
					if(position - 1 == i){
						if(isChecked){
							data.setType(1);
							//手动开启时，若启动时间与结束时间均未启用，则两者都启用
							if(data.getStartSwitch() == 0 && data.getEndSwitch() == 0){
								data.setStartSwitch(1);
								data.setEndSwitch(1);
							}
						}else{
							data.setType(0);
						}
					}
				}
				// The full savedTimers list is re-encoded and sent, not just the changed entry. An
				// empty list already returned above, so encodeTimers receives at least one timer
				// here.
				byte[] packet = ToolUtils.buildPacket(23, encodeTimers(savedTimers));
				ToolUtils.sendToDevice(packet, MainActivity.mDeviceBean, context);
			}
			
		}
		
	}

}

/*
 * Renders Sample values as vertical bars, one list row per sample, scaled against the largest
 * value seen so far. Each getView refreshes that running maximum before sizing the bar, so a host
 * showing new, smaller data must call resetMaxValue first. Each row shows the value above, the
 * bar, and the sample index below. A tap forwards to PirActivity.showDetails when that is the
 * host.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.PirActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ChartAdapter extends BaseAdapter {
	private int barMaxHeight;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ArrayList<Sample> items = null;
	/**
	 * Running maximum over every list bound since the last reset; it only grows.
	 */
	private float maxValue = 0;
	private String suffix = null;
	private boolean capAtFive = false;
	private boolean showDecimal = false;
	
	public ChartAdapter(boolean showDecimal, Activity activity, int barMaxHeight, ArrayList<Sample> items, String suffix,
			            boolean capAtFive) {
		this.showDecimal = showDecimal;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.items = items;
		this.barMaxHeight = barMaxHeight;
		this.suffix = suffix;
		this.capAtFive = capAtFive;
	}
	
	
	private void updateMaxValue(ArrayList<Sample> items) {
		for (int i = 0; i < items.size(); i++) {
			 if (items.get(i).getValue() > maxValue ) {
				 maxValue = items.get(i).getValue();
			 }
		}
	}
	
	/**
	 * Without this call, bars for a new data set stay scaled against an older, larger maximum.
	 */
	public void resetMaxValue() {
		maxValue = 0;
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
		
		updateMaxValue(items);
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_achart, null);
		}
		
		//获取设备分辨率，决定bar柱子的高度
	    DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        float density  = dm.density;
          
        //按钮块控件，采用textView代替
		TextView topText = (TextView)convertView.findViewById(R.id.achart_topval);
		TextView achatText = (TextView)convertView.findViewById(R.id.achart_chart);
		TextView bottomText = (TextView)convertView.findViewById(R.id.achart_bottomtitle);
		
		int bottomInt = items.get(position).getIndex();
		// Height in pixels is value × density × barMaxHeight / maxValue, e.g. 25 × 2 × 100 / 50 =
		// 100. All-zero samples give 0/0, which is NaN, and the int cast makes that 0.
		int barValue = (int) (items.get(position).getValue() *  density * barMaxHeight / maxValue);
		
		// The cast requires the bar view to sit inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) achatText.getLayoutParams();
		params.height = barValue;
		achatText.setLayoutParams(params);
		
		// Only the last sample's label carries the suffix.
		if (position == items.size() - 1) {
			bottomText.setText(String.valueOf(bottomInt) + suffix);
		} else {
			bottomText.setText(String.valueOf(bottomInt));
		}
		// Samples whose index is at most the last sample's index are teal; the rest are grey.
		if (bottomInt <= items.get(items.size() - 1).getIndex()) {
			topText.setTextColor(Color.parseColor("#08C9AD"));
			achatText.setBackgroundColor(Color.parseColor("#08C9AD"));
			bottomText.setTextColor(Color.parseColor("#08C9AD"));
		} else {
			topText.setTextColor(Color.parseColor("#969696"));
			achatText.setBackgroundColor(Color.parseColor("#969696"));
			bottomText.setTextColor(Color.parseColor("#969696"));
		}
		
		//判断是否展示三位小数
		if (showDecimal) {
			float num = items.get(position).getValue();
			// BigDecimal takes the float's exact binary value and rounds half up to three places,
			// e.g. 0.12349f shows as 0.123.
			float roundtoFloat = new BigDecimal(num).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
			topText.setText(String.valueOf(roundtoFloat));
		} else {
			//只显示到5和5以上
			if (capAtFive && ((items.get(position).getValue() > 5))) {
				// Values strictly above 5 read 5+. Others, including 5.0, are truncated, so 4.9
				// shows 4.
				topText.setText("5+");
			} else {
				topText.setText(String.valueOf((int)items.get(position).getValue()));
			}
		}
		
		RelativeLayout layout =(RelativeLayout)convertView.findViewById(R.id.layoyt_achat);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity instanceof PirActivity) {
					((PirActivity) activity).showDetails();
				}
			}
		});
			
		return convertView;
	}

}

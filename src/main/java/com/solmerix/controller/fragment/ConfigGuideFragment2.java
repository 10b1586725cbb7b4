/*
 * Second guided step: waits until the hosting ConfigInputActivity has a non-empty scan list, then
 * moves it to fragment 4. A confirm tap while on Wi-Fi either advances at once or hides the
 * button, shows the progress layout and starts polling through the handler every 500 ms. The
 * progress layout's visibility doubles as the polling state. onPause drops pending polls, and
 * onResume restarts them only while that layout is still visible. removeMsg lets the host stop
 * polling from outside.
 */
package com.solmerix.controller.fragment;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.ConfigInputActivity;

import java.util.List;

import unnamed.ToolUtils;

public class ConfigGuideFragment2 extends Fragment {
	
	private Button btnConfirm;
	private LinearLayout layoutPb;
	/**
	 * Every poll uses this one message code, so removeMessages(msgWhat) clears all pending polls
	 * at once.
	 */
	private int msgWhat = 1111;
	/**
	 * The handler is bound to the looper of the thread that creates the fragment, so it can touch
	 * the views directly. An empty or null list re-posts the poll 500 ms later. A non-empty list
	 * restores the button, stops polling and advances.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == msgWhat){
				List<ScanResult> list = ((ConfigInputActivity)getActivity()).getTotalConfigList();
				if(list == null || list.size() == 0){
					handler.sendEmptyMessageDelayed(msgWhat, 500);
				}
				else{
					btnConfirm.setVisibility(View.VISIBLE);
					layoutPb.setVisibility(View.GONE);
					handler.removeMessages(msgWhat);
					((ConfigInputActivity)getActivity()).changeFragment(4);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_configguide2, container, false);
		btnConfirm = (Button)view.findViewById(R.id.configguide2_confirm);
		layoutPb = (LinearLayout)view.findViewById(R.id.configguide2_layout_pb);
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!ToolUtils.isWifiConnected(getActivity())){
					Toast.makeText(getActivity(), "请将手机网络切换到wifi连接后进行配置!", Toast.LENGTH_SHORT).show();
				}
				else{
					List<ScanResult> list = ((ConfigInputActivity)getActivity()).getTotalConfigList();
					if(list == null || list.size() == 0){
						btnConfirm.setVisibility(View.GONE);
						layoutPb.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(msgWhat, 500);
					}
					else{
						btnConfirm.setVisibility(View.VISIBLE);
						layoutPb.setVisibility(View.GONE);
						handler.removeMessages(msgWhat);
						((ConfigInputActivity)getActivity()).changeFragment(4);
					}
				}
			}
		});
		
	}
	
	public void removeMsg(){
		handler.removeMessages(msgWhat);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(msgWhat);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The null check covers a resume before onCreateView has run. Removing before posting
		// keeps at most one poll pending.
		if(layoutPb != null && layoutPb.getVisibility() == View.VISIBLE){
			handler.removeMessages(msgWhat);
			handler.sendEmptyMessageDelayed(msgWhat, 500);
		}
	}
}

/*
 * First guided setup step. Its confirm button moves the hosting ConfigInputActivity on to fragment
 * 3, but only while the phone is on Wi-Fi. The check runs on each tap through
 * ToolUtils.isWifiConnected. When it fails, a short toast asks the user to switch to Wi-Fi and the
 * screen stays where it is.
 */
package com.solmerix.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.ConfigInputActivity;

import unnamed.ToolUtils;

public class ConfigGuideFragment1 extends Fragment {
	
	private Button btnConfirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_configguide1, container, false);
		btnConfirm = (Button)view.findViewById(R.id.configguide1_confirm);
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wi-Fi is checked at tap time, not at creation, so the user can switch networks
				// and tap again without reopening the screen.
				if(!ToolUtils.isWifiConnected(getActivity())){
					Toast.makeText(getActivity(), "请将手机网络切换到wifi连接后进行配置!", Toast.LENGTH_SHORT).show();
				}
				else{
					((ConfigInputActivity)getActivity()).changeFragment(3);
				}
				
			}
		});
		
	}
}

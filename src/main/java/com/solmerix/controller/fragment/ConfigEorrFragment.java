/*
 * Shows the configuration error screen with two buttons and passes each tap to the hosting
 * ConfigSearchActivity. The fragment itself is the click listener for both buttons, so the buttons
 * are wired only after the activity exists.
 */
package com.solmerix.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.ConfigSearchActivity;

public class ConfigEorrFragment extends Fragment implements View.OnClickListener{
	
	private Button reConfig;
	private Button config2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_localerror, container, false);
		reConfig = (Button)view.findViewById(R.id.configerror_redo);
		config2 = (Button)view.findViewById(R.id.configerror_two);
		
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		reConfig.setOnClickListener(this);
		config2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by view id: one id goes to reConfig, the other to toConfig2, and any other
		// id does nothing. The host must be a ConfigSearchActivity, or the cast fails on click.
		switch(v.getId()){
		case R.id.configerror_redo:
			((ConfigSearchActivity)getActivity()).reConfig();
			break;
		case R.id.configerror_two:
			((ConfigSearchActivity)getActivity()).toConfig2();
			break;
		}
	}
	
	
}

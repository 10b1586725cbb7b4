/*
 * Shows the ad-block open panel and turns its close button into a status change on the hosting
 * activity. The button is found in onCreateView and wired in onActivityCreated, once getActivity
 * is attached; a tap calls setAdBlockStatus(0).
 */
package com.solmerix.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.AdBlockAcitivity;

public class AdBlockOpenFragment extends Fragment {
	private ImageButton close;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_adblockopen, container, false);
		close = (ImageButton)view.findViewById(R.id.adblock_close);
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host must be an AdBlockAcitivity, or the cast throws ClassCastException when the
		// button is tapped.
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AdBlockAcitivity)getActivity()).setAdBlockStatus(0);
			}
		});
	}
}

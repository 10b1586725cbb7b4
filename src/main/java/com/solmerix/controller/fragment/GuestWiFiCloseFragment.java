/*
 * Shows the closed guest Wi-Fi screen; its one open button calls setGuestWifi(1, null, null) on
 * the hosting activity.
 */
package com.solmerix.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.GuestWifiActivity;

public class GuestWiFiCloseFragment extends Fragment {

	private ImageButton open;
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// open is bound in onCreateView, which the fragment lifecycle runs before
		// onActivityCreated, so it is non-null here. The cast needs the host to be a
		// GuestWifiActivity.
		open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GuestWifiActivity)getActivity()).setGuestWifi(1, null,null);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_guestclose, container,false);
		open = (ImageButton) mainView.findViewById(R.id.guest_open);
		return mainView;
	}

}

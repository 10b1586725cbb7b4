/*
 * Shows the second guide page: it inflates its layout and, when its button is tapped, starts
 * MainActivity and then passes the hosting activity to ActivityUtils.closeActivity.
 */
package com.solmerix.controller.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.MainActivity;

import unnamed.ActivityUtils;

public class Fragment2 extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is not attached here (false), because the fragment manager that hosts this page
		// adds the returned view to its container.
		View v=inflater.inflate(R.layout.guide_fragment2, container, false);//引入布局
		v.findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) {
            	// The intent is built from getActivity(), so MainActivity is started before the
            	// host activity is handed over to be closed.
            	startActivity(new Intent(getActivity(), MainActivity.class));
            	ActivityUtils.closeActivity(getActivity());  
            }  
        });  
		return v;
	}

}

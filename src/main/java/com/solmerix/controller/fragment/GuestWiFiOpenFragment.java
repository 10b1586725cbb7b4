/*
 * Shows the open guest Wi-Fi screen: the SSID and password, plus a countdown arc and a text line
 * with the seconds left. The duration comes in the "time" argument set by getInstance.
 * onActivityCreated reads it, and setTime can replace it later. All drawing goes through one
 * handler message. The first layout pass posts it, and handling it creates or updates the
 * CountdownArcView and restarts a one-second CountDownTimer. When the timer ends or the close
 * button is pressed, the fragment calls setGuestWifi on the host activity.
 */
package com.solmerix.controller.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.GuestWifiActivity;
import com.solmerix.controller.view.CountdownArcView;

import unnamed.Logger;

public class GuestWiFiOpenFragment extends Fragment{
	
	/**
	 * Countdown length in seconds. The 120 holds only until onActivityCreated overwrites it with
	 * the argument.
	 */
	private int time = 120;
	private ImageButton close;
	private LinearLayout layoutArc;
	private TextView tvTimer;
	private TextView tvSsid;
	private TextView tvPwd;
	private CountdownArcView arcView;
	
	private TextView tvPwdLabel;
	
	public static GuestWiFiOpenFragment getInstance(int time){
		GuestWiFiOpenFragment fragment = new GuestWiFiOpenFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("time", time);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		time = getArguments().getInt("time");
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GuestWifiActivity)getActivity()).setGuestWifi(1, "","");
			}
		});
		
		// Arc creation waits for a global layout so that layoutArc has real edges for the
		// CountdownArcView constructor. The listener stays registered and fires on later layouts
		// too, but the thread null check lets only the first pass post the message. The thread
		// only posts; handleMessage runs on the handler's thread.
		layoutArc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(thread == null){
					thread = new Thread(){
						@Override
						public void run() {
							handler.sendEmptyMessage(DEV_GUEST_WIFI_SHOW_ARC_MSG);
						}
					};
					thread.start();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_guestopen, container,false);
		
		close = (ImageButton) mainView.findViewById(R.id.guest_close);
		layoutArc = (LinearLayout) mainView.findViewById(R.id.guest_arc);
		tvTimer = (TextView) mainView.findViewById(R.id.guest_tv_timer);
		tvSsid = (TextView) mainView.findViewById(R.id.textView3);
		tvPwd = (TextView) mainView.findViewById(R.id.textView5);
		
		tvPwdLabel = (TextView) mainView.findViewById(R.id.textView4);
		
		return mainView;
	}

	/**
	 * Cancels the timer and any queued arc message before releasing the arc view, so neither can
	 * touch the views after destruction.
	 */
	@Override
	public void onDestroy() {
		if(cTimer != null){
			cTimer.cancel();
		}
		handler.removeMessages(DEV_GUEST_WIFI_SHOW_ARC_MSG);
		
		if(layoutArc != null && arcView != null){
			layoutArc.removeView(arcView);
			arcView = null;
			layoutArc = null;
		}
		
		super.onDestroy();
	}

	private CountDownTimer cTimer;
	private Thread thread;
	/**
	 * Always stops the running countdown and drops any queued arc message. Only when doLoad is
	 * true does it store t and post a new message, so setTime(x, false) stops the countdown
	 * without restarting it.
	 */
	public void setTime(int t,boolean doLoad){
		if(cTimer != null){
			cTimer.cancel();
		}
		handler.removeMessages(DEV_GUEST_WIFI_SHOW_ARC_MSG);
		if(doLoad){
			time = t;
			handler.sendEmptyMessage(DEV_GUEST_WIFI_SHOW_ARC_MSG);
		}
	}
	
	private static final int DEV_GUEST_WIFI_SHOW_ARC_MSG = 246;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEV_GUEST_WIFI_SHOW_ARC_MSG:
				if(arcView == null){
					// The first message builds the arc from layoutArc's edges. Later messages
					// reuse it and pass in only the new time.
					arcView = new CountdownArcView(layoutArc.getLeft(),layoutArc.getTop(),layoutArc.getRight(),layoutArc.getBottom(),getActivity(),time);
					layoutArc.addView(arcView);
				}else{
					Logger.info("=====DEV_GUEST_WIFI_SHOW_ARC_MSG==="+time);
					arcView.setTime(time);
				}
				
				if(cTimer != null){
					cTimer.cancel();
				}
				// time is in seconds, so 120 becomes a 120000 ms timer ticking every 1000 ms.
				// onTick shows millis/1000, and integer division truncates, so 119999 ms shows
				// 119.
				cTimer = new CountDownTimer(time*1000L, 1000){
					@Override
					public void onFinish() {
						((GuestWifiActivity)getActivity()).setGuestWifi(1, null,null);
					}

					@Override
					public void onTick(long millis) {
						// Shows the remaining seconds in orange, then grey text saying the guest
						// Wi-Fi will be hidden after that many seconds and that connected guests
						// can keep browsing.
						tvTimer.setText(Html.fromHtml("<font color='#FF6600'>"+millis/1000+"</font><font color='#666666'>秒后将隐藏访客专享WIFI，已经连接的访客可继续上网。</font>"));
					}
				};cTimer.start();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Needs onCreateView to have run, since the three TextViews are bound there.
	 */
	public void setWifi(String ssid, String pwd) {
		tvSsid.setText(ssid);
		
		// A null or empty password hides the password label and clears the password field.
		if(TextUtils.isEmpty(pwd)){
			tvPwdLabel.setVisibility(View.GONE);
			tvPwd.setText("");
		}else{
			tvPwdLabel.setVisibility(View.VISIBLE);
			tvPwd.setText(pwd);
		}
	}
}

package com.solmerix.controller.pullrefresh;

import android.content.Context;

import com.solmerix.controller.R;

import unnamed.PullRefreshStates.RefreshState;

public class HeaderLoadingLayout extends LoadingLayout {

	public HeaderLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected int getHintText(RefreshState state) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			return R.string.pull_to_refresh_release_label;
		case REFRESHING:
			return R.string.pull_to_refresh_refreshing_label;
		default:
			return R.string.pull_to_refresh_pull_label;
		}
	}
}

package com.solmerix.controller.pullrefresh;

import android.content.Context;

import com.solmerix.controller.R;

import unnamed.PullRefreshStates.RefreshState;

public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected int getHintText(RefreshState state) {
		switch (state) {
		case REFRESHING:
			return R.string.pull_to_refresh_refreshing_label;
		case NO_MORE_DATA:
			return R.string.pull_to_refresh_no_more_data;
		default:
			return R.string.pull_to_refresh_load_more;
		}
	}
}

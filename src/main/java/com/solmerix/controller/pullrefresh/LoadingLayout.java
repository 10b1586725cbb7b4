package com.solmerix.controller.pullrefresh;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PullRefreshStates.RefreshState;

/**
 * 刷新头/尾：显示当前状态的提示文字和上次更新时间
 */
public abstract class LoadingLayout extends LinearLayout {
	private RefreshState mState = RefreshState.NONE;
	private TextView mHintView;
	private TextView mTimeView;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mHintView = new TextView(context);
		mTimeView = new TextView(context);
		addView(mHintView);
		addView(mTimeView);
		setState(RefreshState.RESET);
	}

	/** 各状态对应的提示文字 */
	protected abstract int getHintText(RefreshState state);

	public RefreshState getState() {
		return mState;
	}

	public void setState(RefreshState state) {
		mState = state;
		int text = getHintText(state);
		if (text != 0) {
			mHintView.setText(text);
		}
	}

	public void show(boolean show) {
		setVisibility(show ? VISIBLE : GONE);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(label);
	}
}

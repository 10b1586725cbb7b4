package com.solmerix.controller.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import unnamed.PullRefreshStates.RefreshState;

/**
 * 下拉刷新的容器：顶部刷新头、可刷新的View，拉下超过阈值松手后开始刷新并回调监听器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新监听 */
	public interface a<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private LoadingLayout mHeaderLayout;
	private T mRefreshableView;
	private a<T> mRefreshListener;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled = false;
	private float mDownY;
	private boolean mPulling = false;
	private final int mTouchSlop;
	private final int mRefreshDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs);

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** 基类没有加载更多的尾部 */
	public LoadingLayout getFooterLoadingLayout() {
		return null;
	}

	public void setOnRefreshListener(a<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 显示刷新头并开始刷新，delay毫秒后执行 */
	public void doPullRefreshing(boolean smoothScroll, long delay) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delay);
	}

	public void onPullDownRefreshComplete() {
		setHeaderHeight(0);
		mHeaderLayout.setState(RefreshState.RESET);
	}

	public void onPullUpRefreshComplete() {
	}

	/** 开始加载更多 */
	public void startLoading() {
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		if (mHeaderLayout.getState() == RefreshState.REFRESHING) {
			return;
		}
		mHeaderLayout.setState(RefreshState.REFRESHING);
		setHeaderHeight(LayoutParams.WRAP_CONTENT);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) mHeaderLayout.getLayoutParams();
		params.height = height;
		mHeaderLayout.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mPulling
				&& mHeaderLayout.getState() != RefreshState.REFRESHING
				&& ev.getY() - mDownY > mTouchSlop && isReadyForPullDown()) {
			mPulling = true;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return super.onTouchEvent(ev);
		}
		int distance = (int) ((ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(Math.max(distance, 0));
			mHeaderLayout.setState(distance >= mRefreshDistance ? RefreshState.RELEASE_TO_REFRESH : RefreshState.PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (mHeaderLayout.getState() == RefreshState.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				onPullDownRefreshComplete();
			}
			break;
		default:
			break;
		}
		return true;
	}
}

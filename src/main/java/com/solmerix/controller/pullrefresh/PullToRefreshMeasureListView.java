/*
 * Wraps a DemoListView in the pull-to-refresh base class. Pulling down at the top refreshes the
 * list. Once scroll loading is enabled, a footer row on the list starts a load when the list rests
 * or flings at its bottom. The list is built in createRefreshableView, which registers this object
 * as its scroll listener and forwards every scroll event to any listener set through
 * setOnScrollListener. The footer's state works as the paging flag: setHasMoreData(false) sets
 * NO_MORE_DATA and blocks further loads, startLoading sets REFRESHING and onPullUpRefreshComplete
 * sets RESET.
 */
package com.solmerix.controller.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;

import com.solmerix.controller.view.DemoListView;

import unnamed.PullRefreshStates.RefreshState;

/**
 * 类描述：自定义ListView(下拉刷新，上拉加载)
 * 
 */
public class PullToRefreshMeasureListView extends
		PullToRefreshBase<DemoListView> implements OnScrollListener {

	/**
	 * Assigned only in createRefreshableView; setScrollLoadEnabled, isLastItemVisible and
	 * isFirstItemVisible use it without a null check, so they rely on that call having run.
	 */
	private DemoListView mListView;

	/**
	 * Listener of the caller; the list itself keeps this object as its listener, and each callback
	 * is passed on here after this class has handled it.
	 */
	private OnScrollListener mScrollListener;

	/**
	 * Created lazily by setScrollLoadEnabled(true) and null until then, which the null checks in
	 * the methods below allow for.
	 */
	private LoadingLayout mLoadMoreFooterLayout;

	public PullToRefreshMeasureListView(Context context) {
		this(context, null);
	}

	public PullToRefreshMeasureListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshMeasureListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Dragging up is switched off, so loading more happens only through the scroll-state check
		// in onScrollStateChanged.
		setPullLoadEnabled(false);
	}

	/**
	 * 判断当前状态是否还有更多
	 */
	private boolean hasMoreData() {
		// A missing footer counts as having more data; only a footer marked NO_MORE_DATA stops
		// loading.
		if (mLoadMoreFooterLayout != null
				&& mLoadMoreFooterLayout.getState() == RefreshState.NO_MORE_DATA) {
			return false;
		}
		return true;

	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context,
			AttributeSet attrs) {
		return new HeaderLoadingLayout(context);
	}

	@Override
	protected DemoListView createRefreshableView(Context context,
			AttributeSet attrs) {
		mListView = new DemoListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	/** 获取ListView的FooterLoadingLayout */
	@Override
	public LoadingLayout getFooterLoadingLayout() {
		// With scroll loading on, the list's own footer row stands in for the base class footer,
		// so callers such as setHasMoreData update the row that is actually shown.
		return isScrollLoadEnabled() ? mLoadMoreFooterLayout
				: super.getFooterLoadingLayout();
	}

	/** ListView是否滚动到顶部 */
	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	/** ListView是否滚动到底部 */
	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	/**
	 * refresh complete
	 */
	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			// Whatever state the footer had, including NO_MORE_DATA, is replaced by RESET here.
			mLoadMoreFooterLayout.setState(RefreshState.RESET);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load more when the list comes to rest or flings at the bottom
		if (isScrollLoadEnabled() && hasMoreData()) {
			// While the finger is dragging (SCROLL_STATE_TOUCH_SCROLL) nothing loads, and the load
			// starts before the outer listener is told of the new state.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (isReadyForPullUp()) {
					startLoading();
				}
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		// Only false is acted on; passing true does not clear NO_MORE_DATA, which stays until a
		// later setState such as the RESET in onPullUpRefreshComplete.
		if (!hasMoreData) {
			if (mLoadMoreFooterLayout != null) {
				mLoadMoreFooterLayout.setState(RefreshState.NO_MORE_DATA);
			}
			// With scroll loading on this is the same footer again; otherwise it is the base class
			// footer, so the state reaches whichever one is in use.
			LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
			if (footerLoadingLayout != null) {
				footerLoadingLayout.setState(RefreshState.NO_MORE_DATA);
			}
		}
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.mScrollListener = listener;
	}

	/** 开启上拉加载功能 */
	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// The footer is reused across enable and disable; the getParent check keeps it from
			// being added to the list a second time.
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
			}
			if (mLoadMoreFooterLayout.getParent() == null) {
				// Added with no data object and as not selectable.
				mListView
						.addFooterView(mLoadMoreFooterLayout, null, false);
			}
			mLoadMoreFooterLayout.show(true);
		} else {
			if (mLoadMoreFooterLayout != null) {
				// Disabling only hides the footer; it stays attached to the list.
				mLoadMoreFooterLayout.show(false);
			}
		}
	}

	/**
	 * start load more
	 */
	@Override
	public void startLoading() {
		super.startLoading();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(RefreshState.REFRESHING);
		}
	}

	/** 是否滚动到底部 */
	private boolean isLastItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		// A missing or empty adapter counts as being at the bottom, so on an empty list a resting
		// scroll can start a load.
		if (null == adapter || adapter.isEmpty()) {
			return true;
		} else {

			int lastItemPosition = adapter.getCount() - 1;
			int lastVisiblePosition = mListView.getLastVisiblePosition();

			// One position of slack; the check on getBottom() decides
			if (lastVisiblePosition >= lastItemPosition - 1) {
				// Example: with 20 items, lastItemPosition is 19, so positions 18 or 19 pass;
				// first visible 12 and last visible 19 give childIndex 7, clamped to childCount -
				// 1 in case fewer children are attached.
				final int childIndex = lastVisiblePosition
						- mListView.getFirstVisiblePosition();
				final int childCount = mListView.getChildCount();
				final int index = Math.min(childIndex, childCount - 1);
				final View lastVisibleChild = mListView.getChildAt(index);
				if (lastVisibleChild != null) {
					return lastVisibleChild.getBottom() <= mListView
							.getBottom();
				}
			}
		}

		return false;
	}

	/** 是否滚动到顶部 */
	private boolean isFirstItemVisible() {
		final Adapter adapter = mListView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		}

		// Without any child the list counts as being at the top
		final int firstChildTop = mListView.getChildCount() > 0 ? mListView
				.getChildAt(0).getTop() : 0;
		return firstChildTop >= 0;
	}
}

package com.solmerix.controller.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter is a PinnedHeaderProvider: the header of the section at the top stays
 * pinned there, pushed up by the next section's header.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderProvider {
		boolean isSectionHeader(int position);

		int getSectionIndex(int position);

		View getSectionView(int sectionIndex, View convertView, ViewGroup parent);

		int getSectionViewType(int sectionIndex);

		int getCount();
	}

	private View header;
	private int headerSection = -1;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		PinnedHeaderProvider provider = null;
		if (adapter instanceof PinnedHeaderProvider) {
			provider = (PinnedHeaderProvider) adapter;
		} else if (adapter instanceof android.widget.WrapperListAdapter
				&& ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() instanceof PinnedHeaderProvider) {
			provider = (PinnedHeaderProvider) ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
		}
		if (provider == null || first < 0 || first >= provider.getCount() || getChildCount() == 0) {
			return;
		}
		int section = provider.getSectionIndex(first);
		if (header == null || section != headerSection) {
			header = provider.getSectionView(section, header, this);
			headerSection = section;
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, getWidth(), header.getMeasuredHeight());
		}
		int top = 0;
		// 下一组的标题顶上来时把当前标题推上去
		if (first + 1 < provider.getCount() && provider.isSectionHeader(first + 1) && getChildCount() > 1) {
			top = Math.min(0, getChildAt(1).getTop() - header.getHeight());
		}
		canvas.save();
		canvas.translate(0, top);
		header.draw(canvas);
		canvas.restore();
	}
}

package com.solmerix.controller.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import unnamed.DeviceGroup;
import unnamed.DeviceInfo;
import unnamed.SwipeMenuCreator;

/**
 * ListView whose rows slide left to show a menu (a DeviceGroup of DeviceInfo items: name = title,
 * selectedIcon = background, status = width in px, itemType = title size in sp, sortOrder = title
 * colour). A tap on a menu item calls the OnMenuItemClickListener with the row position, the menu
 * and the item index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, DeviceGroup menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private float downY;
	private SwipeMenuRow openRow;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : null;
				View content = adapter.getView(position, row == null ? null : row.content, parent);
				if (row == null || row.content != content) {
					row = new SwipeMenuRow(getContext(), content);
				}
				row.position = position;
				row.scrollTo(0, 0);
				return row;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				if (openRow != null && openRow != child) {
					openRow.scrollTo(0, 0);
				}
				if (child instanceof SwipeMenuRow) {
					openRow = (SwipeMenuRow) child;
					openRow.scrollTo(dx < 0 ? openRow.menuWidth : 0, 0);
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** One row: the adapter's view at full width, the menu items laid out to its right. */
	private class SwipeMenuRow extends ViewGroup {
		private final View content;
		private final DeviceGroup menu;
		private int position;
		private int menuWidth;

		SwipeMenuRow(Context context, View content) {
			super(context);
			this.content = content;
			addView(content);
			menu = new DeviceGroup(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			List<DeviceInfo> items = menu.getItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				DeviceInfo item = items.get(i);
				TextView title = new TextView(context);
				title.setGravity(Gravity.CENTER);
				title.setText(item.getName());
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getItemType());
				title.setTextColor(item.getSortOrder());
				title.setBackground(item.getSelectedIcon());
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						scrollTo(0, 0);
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				addView(title, new LayoutParams(item.getStatus(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getStatus();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			for (int i = 1; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int left = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
	}
}

package com.solmerix.controller.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

import unnamed.NumericWheelAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelClickedListener;
import unnamed.OnWheelScrollListener;

/**
 * 数字滚轮：上下拖动或快速滑动选择一项，停止时对齐到最近的项；轻点某项通知点击监听。
 */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	/** 当前项相对中心的偏移(px)，向下为正 */
	private float offset = 0;
	private float lastY, downY;
	private boolean scrolling = false;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated只影响显示方式，结果相同 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		offset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		float d = getResources().getDisplayMetrics().density;
		return (int) ((adapter != null ? adapter.getItemHeight() : 40) * d);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int w = (int) (itemHeight() * 2.5f) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int ih = itemHeight();
		int count = adapter.getItemsCount();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setTextSize(adapter.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
		canvas.drawLine(0, cy - ih / 2f, getWidth(), cy - ih / 2f, paint);
		canvas.drawLine(0, cy + ih / 2f, getWidth(), cy + ih / 2f, paint);
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(adapter.getTextColor());
			paint.setAlpha(i == 0 ? 255 : 110);
			float y = cy + i * ih + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(index), cx, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = downY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > itemHeight() / 4f) {
				startScrolling();
			}
			if (scrolling) {
				scrollBy(event.getY() - lastY);
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!scrolling) {
				// 轻点：按点击位置换算出被点的项
				int delta = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
				int index = currentItem + delta;
				int count = adapter.getItemsCount();
				if (cyclic) {
					index = ((index % count) + count) % count;
				}
				if (index >= 0 && index < count) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(this, index);
					}
				}
			} else {
				velocityTracker.computeCurrentVelocity(1000);
				lastFling = 0;
				scroller.fling(0, 0, 0, (int) velocityTracker.getYVelocity(), 0, 0, -100000, 100000);
				post(flingStep);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	private int lastFling;
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			scrollBy(scroller.getCurrY() - lastFling);
			lastFling = scroller.getCurrY();
			if (more && !scroller.isFinished()) {
				post(this);
			} else {
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		scrolling = true;
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingStarted(this);
		}
	}

	/** 偏移超过半项时切换当前项，非循环时停在两端 */
	private void scrollBy(float dy) {
		int ih = itemHeight();
		int count = adapter.getItemsCount();
		offset += dy;
		while (offset > ih / 2f) {
			if (!cyclic && currentItem == 0) {
				offset = Math.min(offset, ih / 2f);
				break;
			}
			offset -= ih;
			changeItem(currentItem - 1, count);
		}
		while (offset < -ih / 2f) {
			if (!cyclic && currentItem == count - 1) {
				offset = Math.max(offset, -ih / 2f);
				break;
			}
			offset += ih;
			changeItem(currentItem + 1, count);
		}
		invalidate();
	}

	private void changeItem(int index, int count) {
		int old = currentItem;
		currentItem = ((index % count) + count) % count;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
	}

	private void finishScrolling() {
		offset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}

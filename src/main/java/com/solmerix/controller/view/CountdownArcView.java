/*
 * Draws a stroked arc that starts at the top and shrinks as a seconds counter runs down. The full
 * constructor stores the count and calls init, which sets up the paint and bounds. Just before the
 * first draw, init starts a background thread that decrements time once a second and requests a
 * redraw.
 */
package com.solmerix.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.Logger;

public class CountdownArcView extends View {
	private int color = 0xFF01D0B4;
	private int time;
	private Paint paint;
	private RectF mRectf;

	@SuppressWarnings("deprecation")
	public CountdownArcView(int x, int y, int width, int height, Context context, int time) {
		this(context);
		this.time = time;
		init(x, y, width, height);
	}

	public CountdownArcView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public void init(int x, int y, int width, int height) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(3);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.STROKE);
		Logger.info(x + "==" + y + "==" + width + "==" + height);

		// Insets by 4 px, with width and height used as the right and bottom edges.
		mRectf = new RectF(x + 4, y + 4, width - 4, height - 4);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				new CountdownTicker();
				getViewTreeObserver().removeOnPreDrawListener(this);
				// Removes itself so only one ticker starts, and returns false to skip this draw
				// pass.
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sweeps 3 degrees per count from the top: time 120 draws a full circle, 60 a half, and 0
		// nothing.
		canvas.drawArc(mRectf, -90, time * 3, false, paint);
	}

	public void setTime(int time) {
		this.time = time;
	}

	class CountdownTicker implements Runnable {
		private Thread thread = new Thread(this);

		public CountdownTicker() {
			thread.start();
		}

		@Override
		public void run() {
			do {
				try {
					Thread.sleep(1000);
					time--;
					// postInvalidate because this loop runs on its own thread, not the UI thread.
					postInvalidate();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (time > 0);
		}

	}
}

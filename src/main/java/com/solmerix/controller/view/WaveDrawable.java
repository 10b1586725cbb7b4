/*
 * Draws a filled circle in the middle of its bounds, with radius equal to the base radius times
 * waveScale and alpha taken from the alpha field. startAnimation builds a set that moves waveScale
 * from a start to an end value and alpha from 255 to 0 over the same duration. Both setters
 * invalidate the drawable, so each animation frame redraws the circle. Interpolators are read only
 * when the animation is built, so they must be set before startAnimation.
 */
package com.solmerix.controller.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.Interpolator;

/**
 * 功能：波浪动画Drawable封装
 *
 */
public class WaveDrawable extends Drawable  {

	/**
	 * Duration in milliseconds for both the scale and the fade; the three-argument constructor
	 * replaces it.
	 */
	private long animationTime = 2000;
	protected int alpha;
	private int color;
	private int radius;
	/**
	 * Starts at 0, so the circle has zero radius until an animation or setWaveScale changes it.
	 */
	protected float waveScale;
	
	private Interpolator waveInterpolator;
	private Interpolator alphaInterpolator;
	
	private Paint wavePaint;
	private Animator animator;
	private AnimatorSet animatorSet;

	/**
	 * Typed property that lets ObjectAnimator read and write waveScale through the getter and
	 * setter, so each step also invalidates.
	 */
	private static final Property<WaveDrawable, Float> WAVE_SCALE =
			new Property<WaveDrawable, Float>(Float.class, "waveScale") {
		@Override
		public Float get(WaveDrawable drawable) {
			return drawable.getWaveScale();
		}

		@Override
		public void set(WaveDrawable drawable, Float value) {
			drawable.setWaveScale(value);
		}
	};

	public WaveDrawable(int color, int initWaveRadius) {
		this.color = color;
		this.radius = initWaveRadius;
		this.waveScale = 0f;
		this.alpha = 255;
		
		wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		animatorSet = new AnimatorSet();
	}

	public WaveDrawable(int color, int initWaveRadius, long animationTime) {
		this(color, initWaveRadius);
		this.animationTime = animationTime;
	}
	
	/**
	 * 生成动画
	 */
	private Animator generateAnimation(float startNum, float endNum) {
		//1.水波动画-ObjectAnimator
        ObjectAnimator wave = ObjectAnimator.ofFloat(this, WAVE_SCALE, new float[]{startNum, endNum});
        wave.setDuration(animationTime);// 动画时间
        if (waveInterpolator != null) {
        	wave.setInterpolator(waveInterpolator);
		}
        wave.setRepeatCount(0);
        wave.setRepeatMode(0);
        //2.水波透明渐变动画-ObjectAnimator
        ObjectAnimator alpha = ObjectAnimator.ofInt(this, "alpha", new int[]{
                255, 0});
        alpha.setDuration(animationTime);
        if (alphaInterpolator!=null) {
        	alpha.setInterpolator(alphaInterpolator);
		}
        alpha.setRepeatCount(0);
        alpha.setRepeatMode(0);
        
        // Cancels any previous set before replacing it, so two sets never write the same fields at
        // once.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(wave, alpha);
        
        return animatorSet;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		Rect rect = getBounds();
		wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		wavePaint.setColor(color);
        wavePaint.setAlpha(alpha);
        // Example: radius 100 and waveScale 0.5 draw a circle of radius 50 at the bounds' center.
        canvas.drawCircle(rect.centerX(),rect.centerY(), radius*waveScale, wavePaint);
        

	}
	
	public int getColor() {
		return color;
	}
	
	@Override
	public int getOpacity() {
		// Reported as translucent because the paint alpha fades toward 0.
		return PixelFormat.TRANSLUCENT;
	}
	
	protected float getWaveScale() {
		return waveScale;
	}
	
	/**
	 * 当前波浪是否在绘制
	 */
	public boolean isAnimationRunning() {
		// Before the first startAnimation there is no animator, so this returns false.
		if (animator!=null) {
			return animator.isRunning();
		}
		return false;
	}
	
	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}
	
	public void setAlphaInterpolator(Interpolator alphaInterpolator) {
		this.alphaInterpolator = alphaInterpolator;
	}
	
	public void setColor(int color) {
		// Does not invalidate; the new color shows on the next draw.
		this.color = color;
	}
	
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		wavePaint.setColorFilter(colorFilter);
	}
	
	public void setWaveInterpolator(Interpolator waveInterpolator) {
		this.waveInterpolator = waveInterpolator;
	}
	
	protected void setWaveScale(float waveScale) {
		this.waveScale = waveScale;
		invalidateSelf();
	}
	
	/**
	 * 开始绘制动画
	 * 
	 * @param startRadius 波浪起始的缩放比例
	 * @param endRadius 波浪结束的缩放比例
	 */
	public void startAnimation(float startRadius, float endRadius) {
		// The returned object is the same set held in animatorSet, so stopAnimation and
		// isAnimationRunning act on the newest animation.
		animator = generateAnimation(startRadius, endRadius);
		animator.start();
	}
	
	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		if (animator!=null) {
			// end() jumps to the final values, waveScale at the end value and alpha at 0, so the
			// circle ends up invisible.
			if (animator.isRunning()) animator.end();
		}
	}

}

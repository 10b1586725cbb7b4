/*
 * Builds a dialog whose content view, window gravity, size and entry animation are set through
 * chained with* calls that only store values in fields. onCreate and show copy the set values onto
 * the window attributes, converting width and height from dp to pixels by screen density. When the
 * dialog appears, the show listener registered in init runs the chosen effect's animator on the
 * inflated view, defaulting to Slidetop, so withResource has to be called before show. getInstance
 * keeps one static instance and replaces it when a different context is passed.
 */
package com.solmerix.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.solmerix.controller.R;

import unnamed.DialogAnimator;
import unnamed.DialogEffect;

public class SolmerixDialog extends Dialog implements DialogInterface {
	
	private static SolmerixDialog instance = null;
	private DialogEffect type = null;
	private static Context instanceContext;
	/**
	 * A value of -1 marks a field as unset, which leaves the window's own gravity and size and the
	 * animator's own duration in place.
	 */
	private int mDuration = -1, gravity = -1, default_width = -1, default_height = -1;
	private View mDialogView;
	private Context mContext;

	public SolmerixDialog(Context context) {
		super(context);
		init(context);
	}

	public SolmerixDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	public SolmerixDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	/**
	 * Returns one shared dialog and rebuilds it with the dialog_untran style whenever the context
	 * differs from the stored one. instanceContext is set only here, and is used to detect a change of
	 * context.
	 */
	public static SolmerixDialog getInstance(Context context){
        synchronized (SolmerixDialog.class) {
            // The null check runs first, so instanceContext is never read before the first call has
            // stored it.
            if (instance == null || !instanceContext.equals(context)){  
            	instanceContext = context;
            	instance = new SolmerixDialog(context, R.style.dialog_untran);
            }
        }
        return instance;
      }
	
	/**
	 * Every constructor calls this. The effect is read inside the listener, so withEffect can be
	 * called at any time before the dialog is shown.
	 */
	private void init(Context context) {
		mContext = context;
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (type == null) {
					type = DialogEffect.Slidetop;
				}
				start(type);
			}
		});
	}
	
	/**
	 * Because of Math.abs, withDuration(-300) still animates for 300; only exactly -1 keeps the
	 * animator's default.
	 */
	private void start(DialogEffect type) {
		DialogAnimator animator = type.getAnimator();
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mDialogView);
	}
	
	/**
	 * 自定义内部显示布局.
	 * @param res 布局资源id
	 */
	public SolmerixDialog withResource(int res) {
		// The layout is inflated with a null parent, so the root's layout params from the XML are
		// not applied; this view is also the one the animator moves.
		mDialogView = View.inflate(mContext, res, null);
		setContentView(mDialogView);
		return this;
	}
	
	/**
	 * Set the duration.
	 * 
	 * @param duration
	 *            the animation duration.
	 */
	public SolmerixDialog withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}
	
	/**
	 * 设置默认弹出动画类型.
	 * @param type 动画类型
	 */
	public SolmerixDialog withEffect(DialogEffect type) {
		this.type = type;
		return this;
	}
	
	/**
	 * 显示位置
	 * @param position
	 * Gravity.TOP(顶部), Gravity.BOTTOM(底部), Gravity.CENTER(居中)
	 */
	public SolmerixDialog withPosition(int position) {
		gravity = position;
		return this;
	}
	
	/**
	 * 默认宽度(dp)
	 * 
	 */
	public SolmerixDialog withDefault_width(int max_width) {
		default_width = max_width;
		return this;
	}
	
	/**
	 * 默认高度(dp)
	 */
	public SolmerixDialog withDefault_height(int max_height) {
		default_height = max_height;
		return this;
	}
	
	public float getDensity(Context context) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    return displayMetrics.density;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//动态设置对话框
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if(gravity != -1){
			lp.gravity = gravity;
		}
		
		float density = getDensity(getContext());
		if(default_height != -1){
			// Pixels are dp times density, truncated by the int cast: 300 dp at density 1.5 gives
			// 450.
			lp.height = (int)(default_height * density);
		}
		if(default_width != -1){
			lp.width = (int)(default_width * density);
		}
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void show() {
		// On first use, super.show creates the dialog, which runs onCreate. The attributes are
		// then applied again, so values set after the first show also reach the window.
		super.show();
		
		//动态设置对话框
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if(gravity != -1){
			lp.gravity = gravity;
		}
		
		float density = getDensity(getContext());
		if(default_height != -1){
			lp.height = (int)(default_height * density);
		}
		if(default_width != -1){
			lp.width = (int)(default_width * density);
		}
		
		getWindow().setAttributes(lp);
	}

}

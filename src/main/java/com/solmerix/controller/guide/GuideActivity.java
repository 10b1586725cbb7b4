/*
 * Hosts a two-page guide in a ViewPager, where GuideAdapter pages through a list holding Fragment1
 * and then Fragment2, and a RadioGroup of dots marks the current page. onCreate must call initView
 * before it sets the page listener, because initView assigns viewPage. The listener keeps a
 * counter across scroll callbacks and opens MainActivity from the second page. onPause and
 * onResume report page end and start to Umeng analytics.
 */
package com.solmerix.controller.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solmerix.controller.R;
import com.solmerix.controller.adapter.GuideAdapter;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.BasePagerAdapter;

public class GuideActivity extends FragmentActivity {
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private BasePagerAdapter mPgAdapter;
	private Fragment1 mFragment1;
	private Fragment2 mFragment2;
	private ViewPager viewPage;
	private RadioGroup dotLayout;
	/**
	 * Counts onPageScrolled calls made with position 1 since the last call made with position 0.
	 */
	private int repeat = 0;
 public class MyPagerChangeListener implements ViewPager.OnPageChangeListener{

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		 // Example: the first callback with position 1 sets repeat to 1, and the next one sets it
		 // to 2 and leaves the guide; any callback with position 0 resets it. Later calls push
		 // repeat to 3 and beyond, so the exit fires only once.
		 if (arg0 == 0) {
			 repeat = 0;
		 }else if (arg0 == 1) {
			 repeat++;
			 if (repeat == 2) {
				 startActivity(new Intent(GuideActivity.this, MainActivity.class));
				 ActivityUtils.closeActivity(GuideActivity.this); 
			 }
		 }
		((RadioButton) dotLayout.getChildAt(arg0)).setChecked(true);
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	 
 }
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_guide);
		initView();
		// This must come after initView, which is where viewPage is set.
		viewPage.setOnPageChangeListener(new MyPagerChangeListener());
	}
	private void initView() {
		dotLayout = (RadioGroup) findViewById(R.id.advertise_point_group);
		viewPage = (ViewPager) findViewById(R.id.guide_viewpager);
		mFragment1 = new Fragment1();
		mFragment2 = new Fragment2();
		// The order of this list is the page order, and the dot at child index n marks page n.
		mListFragment.add(mFragment1);
		mListFragment.add(mFragment2);
		mPgAdapter = new GuideAdapter(getSupportFragmentManager(),mListFragment);
		viewPage.setAdapter(mPgAdapter);// 绑定适配器
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onPause pairs with the onPageStart and onResume calls in onResume, so Umeng can
		// time the visit to this screen.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
}

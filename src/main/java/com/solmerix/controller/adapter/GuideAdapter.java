package com.solmerix.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import unnamed.BasePagerAdapter;

/**
 * The guide's pages (GuideActivity).
 */
public class GuideAdapter extends BasePagerAdapter {

	public GuideAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}

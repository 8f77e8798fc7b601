/*
 * Feeds a view pager from a list of fragments that the caller supplies whole.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a fixed list of fragments.
 */
public class SimplePagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> list = new ArrayList<Fragment>();

	public SimplePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Holds the given list itself, with no copy, so later changes to it reach the pager only after
	 * another notifyDataSetChanged.
	 */
	public void setList(List<Fragment> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}

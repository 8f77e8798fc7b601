/*
 * Fragment pager adapter that can hide and re-show pages without rebuilding its list. fragments
 * holds every page given to setList, tags holds the keys of the visible pages (each fragment's
 * hashCode as a string) in display order, and maps finds a fragment by its key. getCount and
 * getItem follow tags. After hide or show changes tags, notifyDataSetChanged makes the pager call
 * getItemPosition, which returns POSITION_NONE for hidden fragments so their pages are removed.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateablePagerAdapter extends FragmentStatePagerAdapter{

	private List<Fragment> fragments = new ArrayList<Fragment>(3);
	private List<String> tags = new ArrayList<String>(3);
	private Map<String, Fragment> maps = new HashMap<String, Fragment>(3);
	public UpdateablePagerAdapter(FragmentManager fm){
		super(fm);
	}
	
	/**
	 * 必须调用此勾子方法，来更新适配器里的数据
	 * 
	 */
	public void setList(List<Fragment> list) {
		// Keys are appended to any already present, while fragments is replaced by the caller's
		// list, which clear later empties as well.
		if (list != null) {
			int size = list.size();
			for(int i = 0; i < size; i++){
				String tag = getTag(list.get(i));
				tags.add(tag);
				maps.put(tag, list.get(i));
			}
			this.fragments = list;
			notifyDataSetChanged();
		}
	}
	
	public void clear(){
		tags.clear();
		fragments.clear();
		maps.clear();
	}
	
	private String getTag(Fragment fragment){
		return fragment.hashCode() + "";
	}
	
	public List<Fragment> getFragments(){
		return this.fragments;
	}

	@Override
	public Fragment getItem(int position) {
		String tag = tags.get(position);
		Fragment frag = maps.get(tag);
		if(frag == null){
			frag = fragments.get(position);
		}
		return frag;
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public int getItemPosition(Object object){
    	String name = getTag((Fragment) object);
        int index = this.tags.indexOf(name);
        if (index < 0) {
            index = POSITION_NONE;
        }
        return index;
	}
	
	/**
	 * 隐藏fragment
	 * @param fragment
	 */
	public void hideFragment(Fragment fragment){
		String tag = getTag(fragment);
		tags.remove(tag);
		notifyDataSetChanged();
	}
	
	/**
	 * 显示fragment
	 * @param fragment
	 */
	public void showFragment(Fragment fragment){
		String tag = getTag(fragment);
		if(!tags.contains(tag)){
			// The fragment must be in the list given to setList; otherwise indexOf returns -1 and
			// subList throws.
			int index = this.fragments.indexOf(fragment);
			// Reinserted after the visible pages that come before it in the full list.
			tags.add(visibleIndex(index), tag);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * 隐藏position处的fragment
	 * @param position
	 */
	private void hideFragment(int position){
		String tag = getTag(fragments.get(position));
		tags.remove(tag);
		notifyDataSetChanged();
	}
	
	/**
	 * 显示position处的fragment
	 * @param position
	 */
	private void showFragment(int position){
		Fragment fragment = fragments.get(position);
		String tag = getTag(fragment);
		tags.add(visibleIndex(position), tag);
		notifyDataSetChanged();
	}

	/**
	 * Index among the visible tags for the page at position in the full list: the number of
	 * visible pages before it.
	 */
	private int visibleIndex(int position){
		int index = 0;
		// With pages A, B and C where only A and C are visible, showing B counts A before it, so B
		// goes back in at index 1, between A and C.
		for(Fragment fragment : fragments.subList(0, position)){
			if(tags.contains(getTag(fragment))){
				index++;
			}
		}
		return index;
	}
}

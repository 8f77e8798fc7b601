/*
 * Builds a vertical menu of radio buttons from the menu_items string array and a parallel icon
 * array, then reports each check to an optional OnNavItemClickListener with the index and its
 * title. Each button's view id is its own index, so a checked id can be used directly as an array
 * index for titles, and setCurrentItem takes the same index. menuIcons has four entries, so
 * initTopNav needs menu_items to have at most four.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.zenvaria.app.icarplayer.listener.OnNavItemClickListener;
import com.zenvaria.app.icarplayer.util.PixelUtil;

public class NavFrag extends BaseFragment {
	private OnNavItemClickListener mNavItemClickListener;
	
	private RadioGroup navRadioGroup;
	
	private String[] menuItemTitles;
	/**
	 * Indexed in parallel with menuItemTitles: entry i is the left icon of item i.
	 */
	private int[] menuIcons;

	@Override
	protected void initBase() {
		menuItemTitles = getResources().getStringArray(R.array.menu_items);
		menuIcons = new int[]{
				R.drawable.menu_item_device_conn_selector,
				R.drawable.menu_item_radio_selector,
				R.drawable.menu_item_cloud_selector, 
				R.drawable.menu_item_about_selector};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_nav_layout;
	}

	@Override
	protected void initView() {
		navRadioGroup = (RadioGroup) findViewById(R.id.rg_nav);
		// Builds the buttons before the listener is attached, so the initial check(0) does not
		// notify it.
		initTopNav();
		navRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mNavItemClickListener!=null){
					// checkedId equals the item index, so item 2 reports menuItemTitles[2].
					mNavItemClickListener.onItemClick(checkedId, menuItemTitles[checkedId]);
				}
			}
		});
	}

	private void initTopNav() {
		// Clears existing buttons and the checked state so the menu is rebuilt from the arrays
		// without duplicates.
		navRadioGroup.removeAllViews();
		navRadioGroup.clearCheck();
		
		int size=menuItemTitles.length;
		
		// 5dp converted to pixels, used as both the inner padding and the top and bottom margins
		// of each item.
		int padding = PixelUtil.dp2px(5.0F, getActivity());

		for(int i=0; i<size; i++){
			RadioButton tempButton = initRadioButton(i, padding, menuItemTitles[i], menuIcons[i]);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, padding, 0, padding);
			navRadioGroup.addView(tempButton, params);
		}
		
		// Selects the first item; id 0 works because ids are indices.
		navRadioGroup.check(0);
	}
	
	private RadioButton initRadioButton(int id, int padding, String text, int drawableLeftRes){
		RadioButton tempButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_nav_menu_list, null);
		tempButton.setText(text);
		Drawable drawable = getResources().getDrawable(drawableLeftRes);
		// Compound drawables need explicit bounds to be drawn; the intrinsic size keeps the icon
		// unscaled.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tempButton.setCompoundDrawables(drawable, null, null, null);
		// A transparent drawable hides the radio circle, leaving only the icon and text.
		tempButton.setButtonDrawable(new ColorDrawable(0));
		tempButton.setPadding(padding, padding, padding, padding);
		// Setting the id to the index makes the RadioGroup check ids line up with array indices.
		tempButton.setId(id);
		return tempButton;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setCurrentItem(int position) {
		// Takes an index, which here is also the button id; the change listener fires as with a
		// user tap.
		navRadioGroup.check(position);
	}

	public void setOnItemClickListener(OnNavItemClickListener listener) {
		// A null listener is allowed; checks are then ignored.
		mNavItemClickListener = listener;
	}
	
}

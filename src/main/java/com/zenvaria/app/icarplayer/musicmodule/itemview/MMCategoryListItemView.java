/*
 * Grid item for an album category. It loads the category icon with the pink tint at a fixed 100 by
 * 100 size over a transparent placeholder, and shows the category name. getTag is overridden to
 * return the height ratio instead of a view tag.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.itemview.ICategoryListItemView;

public class MMCategoryListItemView extends ICategoryListItemView {

	private ImageView cateIconIv;
	private TextView cateNameTv;

	private WrapImageLoader imageLoader;
	private int iconWidth;
	private int iconHeight;
	private int tintColor;
	private DisplayImageOptions options;

	/**
	 * Returned boxed as a Float from getTag rather than any tag set on the view.
	 */
	private float itemHeightRatio = 1;

	public MMCategoryListItemView(Context context) {
		super(context);
		imageLoader = WrapImageLoader.getInstance(context);
		tintColor = context.getResources().getColor(R.color.pink);
		iconWidth = 100;
		iconHeight = 100;
		// Built once per item view and reused on every render.
		options = WrapImageLoader.buildDisplayImageOptions(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.album_grid_view_item;
	}

	@Override
	protected void initView() {
		cateIconIv = (ImageView) findViewById(R.id.icon_iv);
		cateNameTv = (TextView) findViewById(R.id.tv_cate_name);
	}

	@Override
	public Object getTag() {
		return itemHeightRatio;
	}

	@Override
	public void render(AlbumCategory album) {
		// Passes the tint and the 100 by 100 size fixed in the constructor, so every category icon
		// loads at the same size and color.
		imageLoader.displayImage(getContext(), options, album.icon, cateIconIv, tintColor, iconWidth, iconHeight);
		cateNameTv.setText(album.name);
	}
}

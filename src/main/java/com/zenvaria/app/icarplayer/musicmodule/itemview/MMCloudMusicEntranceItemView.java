/*
 * Row for one music platform entrance: a square icon sized from the screen width, the entrance
 * name, and an image loaded from photourl. The ImageView's tag remembers the last requested URL,
 * so rebinding the same platform during scrolling does not restart the load. The selection methods
 * do nothing.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse.MusicPlatform;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.itemview.ItemView;

public class MMCloudMusicEntranceItemView extends ItemView<MusicPlatform> {

	private float itemHeightRatio = 0.0f;

	private WrapImageLoader imageLoader;

	private ImageView iconIv;
	private TextView platformNameTv;

	private int iconWidth;
	private int iconHeight;

	public MMCloudMusicEntranceItemView(Context context) {
		super(context);
		imageLoader = WrapImageLoader.getInstance(context);
		// One sixth of the screen width in pixels; a 1080-pixel-wide screen gives a 180 by 180
		// icon.
		iconWidth = iconHeight = getResources().getDisplayMetrics().widthPixels / 6;
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.mm_item_cloud_entrance_list;
	}

	@Override
	protected void initView() {
		platformNameTv = (TextView) findViewById(R.id.tv_platform_name);
		iconIv = (ImageView) findViewById(R.id.iv_platform_icon);
	}

	@Override
	public void render(MusicPlatform musicPlatform) {
		ViewGroup.LayoutParams lp = iconIv.getLayoutParams();
		lp.width = iconWidth;
		// Height uses iconWidth too; both values are equal, which keeps the icon square.
		lp.height = iconWidth;
		iconIv.setLayoutParams(lp);
		platformNameTv.setText(musicPlatform.entrance_name);

		String imagePath = "";

		// The URL is cached on iconIv's tag rather than this view's, because this class's getTag
		// is overridden to return the height ratio. Before the first load the tag is null, so the
		// first render with a URL starts a load.
		if (iconIv.getTag() != null) {
			imagePath = iconIv.getTag().toString();
		}

		if (!TextUtils.equals(imagePath, musicPlatform.photourl)) {
			imageLoader.displayImage(musicPlatform.photourl, iconIv, 1, null);
			iconIv.setTag(musicPlatform.photourl);
		}
	}

	@Override
	public Object getTag() {
		return itemHeightRatio;
	}

	@Override
	public void setSelected(boolean selected) {

	}

	@Override
	public void disSelected() {

	}

}

/*
 * Row for a collected song showing its name, artist and medium picture. imageUrl keeps the last
 * requested picture path, so render only starts a new image load when the path changes, such as
 * when a recycled row is bound to another song. The selection methods do nothing.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class MMCollectMusicItemView extends IMusicItemView {

	private TextView songNameTv;
	private TextView artistTv;
	private ImageView imageIv;

	private WrapImageLoader imageLoader;

	private String imageUrl;

	public MMCollectMusicItemView(Context context) {
		super(context);
		imageLoader = WrapImageLoader.getInstance(context);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.mm_item_collected_music_list;
	}

	@Override
	protected void initView() {
		songNameTv = (TextView) findViewById(R.id.tv_music_name);
		artistTv = (TextView) findViewById(R.id.tv_music_class);
		imageIv = (ImageView) findViewById(R.id.image_pic);
	}

	@Override
	public void render(Music music) {
		songNameTv.setText(music.getName());
		artistTv.setText(music.getArtist());

		// TextUtils.equals treats two nulls as equal. A row whose first song has no picture path
		// starts no load, and the image is left untouched.
		if (!TextUtils.equals(imageUrl, music.getPicpath_m())) {
			imageUrl = music.getPicpath_m();
			imageLoader.displayImage(music.getPicpath_m(), imageIv, 1, null);
		}
	}

	@Override
	public void setSelected(boolean selected) {

	}

	@Override
	public void disSelected() {

	}

}

/*
 * Binds one album to a row view. initView finds the child views once, then each render call fills
 * in the name, the track count, the cover and the subscribe icon. The cover is reloaded only when
 * its URL changes. Subclasses change only the layout and rely on the same view ids, plus an
 * optional button tagged "btn_subscribe".
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

/**
 * Album row: cover, name, track count, and the subscribe button (tag "btn_subscribe") whose icon
 * follows the subscribed state.
 */
public class MMPlatformAlbumListItemView extends IAlbumListItemView {

	private ImageView coverIv;
	private TextView nameTv;
	private TextView countTv;
	private ImageView subscribeBtn;

	/**
	 * URL of the cover last requested for this row, starting null. A recycled row rendered again
	 * with the same cover skips the image load.
	 */
	private String imageUrl;

	public MMPlatformAlbumListItemView(Context context) {
		super(context);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.album_list_item;
	}

	@Override
	protected void initView() {
		coverIv = (ImageView) findViewById(R.id.iv_image);
		nameTv = (TextView) findViewById(R.id.tv_name);
		countTv = (TextView) findViewById(R.id.tv_count);
		// The button is found by tag rather than by id; a layout without that tag leaves
		// subscribeBtn null.
		subscribeBtn = (ImageView) findViewWithTag("btn_subscribe");
	}

	@Override
	public void render(MAlbum album) {
		nameTv.setText(album.getName());
		countTv.setText(String.valueOf(album.getMusicCount()));
		// TextUtils.equals treats two nulls as equal, so an album with no cover on a fresh row
		// loads nothing.
		if (!TextUtils.equals(imageUrl, album.getCoverpath_m())) {
			imageUrl = album.getCoverpath_m();
			WrapImageLoader.getInstance(getContext()).displayImage(imageUrl, coverIv, 1, null);
		}
		onSubscribeStateChange(album.isStore());
	}

	@Override
	public void onSubscribeStateChange(boolean isSubscribe) {
		// When the layout has no tagged subscribe button, state changes are simply ignored.
		if (subscribeBtn != null) {
			subscribeBtn.setImageResource(isSubscribe ? R.drawable.btn_collection_selector : R.drawable.btn_add_collection_selector);
		}
	}
}

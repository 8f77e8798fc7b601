/*
 * Expandable row for a downloaded song showing its name, artist, picture and a like button. The
 * expand arrow image follows the expand state. The like icon is redrawn from isCollected on every
 * render and again after the superclass handles a collect-state change. The picture load is
 * skipped when the path matches the last one requested.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.itemview.ExpandableMusicListItemView;

public class MMDownloadedMusicItemView extends ExpandableMusicListItemView {

	private TextView musicNameTv;
	private TextView classNameTv;
	private ImageView expandToggleIv;
	private ImageView imageIv;
	private TextView loveBtn;

	/**
	 * Last picture path sent to the loader, compared in render to avoid reloading the same image.
	 */
	private String imageUrl;

	private WrapImageLoader imageLoader;

	public MMDownloadedMusicItemView(Context context) {
		super(context);
		imageLoader = WrapImageLoader.getInstance(getContext());
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.mm_item_downloaded_music_list;
	}

	@Override
	protected void initView() {
		musicNameTv = (TextView) findViewById(R.id.tv_music_name);
		classNameTv = (TextView) findViewById(R.id.tv_music_class);
		loveBtn = (TextView) findViewById(R.id.iv_love);
		imageIv = (ImageView) findViewById(R.id.image_pic);
		expandToggleIv = (ImageView) findViewById(R.id.expandable_toggle_button);
		// Starts with the collapsed arrow before any onExpandChange call.
		expandToggleIv.setImageResource(R.drawable.btn_more_nor);
	}

	@Override
	public void render(Music music) {
		String musicName = music.getName();
		String classtype = music.getArtist();
		musicNameTv.setText(musicName);
		classNameTv.setText(classtype);
		if (!TextUtils.equals(imageUrl, music.getPicpath_m())) {
			imageUrl = music.getPicpath_m();
			imageLoader.displayImage(music.getPicpath_m(), imageIv, 1, null);
		}
		renderCollectState(music.isCollected());
	}

	@Override
	public void setSelected(boolean selected) {

	}

	@Override
	public void disSelected() {

	}

	@Override
	public void onExpandChange(boolean expand) {
		if (expand) {
			expandToggleIv.setImageResource(R.drawable.btn_more_down);
		} else {
			expandToggleIv.setImageResource(R.drawable.btn_more_nor);
		}
	}

	@Override
	public void onMusicCollectedStateChange(Music music) {
		// The superclass handles the change first; this view then redraws the like icon from the
		// updated flag.
		super.onMusicCollectedStateChange(music);
		renderCollectState(music.isCollected());
	}

	private void renderCollectState(boolean collected) {
		if (collected) {
			setActionButton(loveBtn, R.drawable.btn_like_down);
		} else {
			setActionButton(loveBtn, R.drawable.btn_like_nor);
		}
	}

	private void setActionButton(TextView btn, int resId) {
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
		// minimum size here or the icon would have empty bounds.
		Drawable favoriteBtnLeftDrawable = getResources().getDrawable(resId);
		favoriteBtnLeftDrawable.setBounds(0, 0, favoriteBtnLeftDrawable.getMinimumWidth(),
				favoriteBtnLeftDrawable.getMinimumHeight());
		// Only the left slot is set; the other three sides are cleared to null.
		btn.setCompoundDrawables(favoriteBtnLeftDrawable, null, null, null);
	}

}

/*
 * Renders one Bluetooth music row: a two-digit track number in the state button, the song name,
 * and the artist only when it is non-empty, with the duration always hidden. setSelected replaces
 * the number with a play or pause background. disSelected restores the number saved by the last
 * render.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class MMBluetoothMusicListItemView extends IMusicItemView {

	private Button stateBtn;
	private TextView songNameTv;
	private TextView artistTv;
	private TextView durationTv;
	/**
	 * Padded number text from the last render, kept so disSelected can put it back after
	 * setSelected clears the button text.
	 */
	private String position;

	public MMBluetoothMusicListItemView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		stateBtn = (Button) findViewById(R.id.state_btn);
		songNameTv = (TextView) findViewById(R.id.song_name_tv);
		artistTv = (TextView) findViewById(R.id.artist_tv);
		durationTv = (TextView) findViewById(R.id.duration_tv);
		durationTv.setVisibility(View.GONE);
	}

	@Override
	public void render(Music music) {

		// The number is the index plus one, padded to two digits below ten. For example, getIndex
		// 4 gives 5 and "05", while getIndex 9 gives 10 and "10".
		int index = this.getIndex() + 1;
		position = index < 10 ? "0" + index : index+"";
		stateBtn.setText(position);

		songNameTv.setText(music.getName());
		if (!TextUtils.isEmpty(music.getArtist())) {
			artistTv.setText(music.getArtist());
			artistTv.setVisibility(View.VISIBLE);
		} else {
			artistTv.setVisibility(View.GONE);
		}
		durationTv.setVisibility(View.GONE);
	}

	@Override
	public void setSelected(boolean selected) {
		stateBtn.setText("");
		// A true selected shows the play selector and false shows the pause selector; the text was
		// cleared just before, so only the icon is visible.
		int resId = R.drawable.simple_pause_btn_selector;
		if (selected) {
			resId = R.drawable.simple_play_btn_selector;
		}
		stateBtn.setBackgroundResource(resId);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.mm_item_bluetooth_music_list;
	}

	@Override
	public void disSelected() {
		stateBtn.setText(position);
		stateBtn.setBackgroundColor(Color.TRANSPARENT);
	}
}

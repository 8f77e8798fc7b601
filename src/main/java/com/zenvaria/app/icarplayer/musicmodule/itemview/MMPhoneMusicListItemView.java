/*
 * Binds a Music to a numbered list row showing name, artist text and formatted duration, and
 * switches the row's button between its two-digit number and a play or pause icon. render stores
 * the number string, setSelected hides it behind an icon, and disSelected puts it back, so render
 * must run before disSelected for the number to show.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.utils.StringFormatUtil;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class MMPhoneMusicListItemView extends IMusicItemView {
	private Button stateBtn;
	private TextView songNameTv;
	private TextView artistTv;
	private TextView durationTv;
	private String position;

	public MMPhoneMusicListItemView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		stateBtn = (Button) findViewById(R.id.state_btn);
		songNameTv = (TextView) findViewById(R.id.song_name_tv);
		artistTv = (TextView) findViewById(R.id.artist_tv);
		durationTv = (TextView) findViewById(R.id.duration_tv);
	}

	@Override
	public void render(Music data) {
		int number = getIndex() + 1;
		// Pads to two digits from the zero-based index: index 0 gives "01", index 11 gives "12".
		position = number < 10 ? ("0" + number) : ("" + number);
		stateBtn.setText(position);
		songNameTv.setText(data.getName());
		String artist = data.getClassname();
		// An empty value or the literal "<unknown>" falls back to the localized unknown-singer
		// string.
		if (TextUtils.isEmpty(artist) || TextUtils.equals(artist, "<unknown>")) {
			artist = getContext().getString(R.string.unknown_singer);
		}
		artistTv.setText(artist);
		durationTv.setText(StringFormatUtil.formatDuration(data.getDuration()));
	}

	@Override
	public void setSelected(boolean selected) {
		stateBtn.setText("");
		int resId = R.drawable.simple_pause_btn_selector;
		if (selected) {
			resId = R.drawable.simple_play_btn_selector;
		}
		stateBtn.setBackgroundResource(resId);
	}

	@Override
	public void disSelected() {
		stateBtn.setText(position);
		stateBtn.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.simple_music_list_item;
	}
}

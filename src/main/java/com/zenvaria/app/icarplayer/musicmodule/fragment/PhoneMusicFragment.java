/*
 * Lists the songs stored on the phone, plays the tapped one and keeps the highlighted row in step
 * with the player. initBase creates the model, registers this fragment as a play listener and
 * media update listener, and sets the adapter. The same load callback runs from initData, after a
 * media scan completes, and the first time the page becomes visible. Each run copies the result
 * into musics, refreshes the adapter and removes the list footer. onDestroy unregisters the play
 * listener and destroys the model.
 */
package com.zenvaria.app.icarplayer.musicmodule.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvaria.app.icarplayer.musicmodule.activity.MMMusicPlayerActivity;
import com.elvilio.lib.musicmodule.adapter.PhoneMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.SimpleMusicCallback;
import com.elvilio.lib.musicmodule.model.PhoneMusicsModel;

import java.util.ArrayList;
import java.util.List;

public class PhoneMusicFragment extends IMusicListFrag implements MediaScannerConnection.OnScanCompletedListener {

	private List<Music> musics;
	private PhoneMusicListAdapter phoneMusicListAdapter;
	private PhoneMusicsModel phoneMusicsModel;

	/**
	 * Set on the first visible hint, so the visibility-triggered load runs at most once per
	 * instance.
	 */
	private boolean loaded;

	public PhoneMusicFragment() {
	}

	@Override
	protected void initBase() {
		musics = new ArrayList<>();
		phoneMusicsModel = new PhoneMusicsModel(getActivity());
		phoneMusicsModel.getPlayerManager().addPlayListener(this);
		phoneMusicsModel.addMediaUpdateListener(this);

		// initAdapter
		phoneMusicListAdapter = new PhoneMusicListAdapter(getActivity());
		setAdapter(phoneMusicListAdapter);
	}

	@Override
	protected void initData() {
		phoneMusicsModel.loadMusics(new SimpleMusicCallback() {
			@Override
			public void onLoadMusic(List<? extends Music> musics, int preposition) {
				// Clearing before addAll makes a reload replace the list instead of appending.
				// musics is what onItemClick hands to the player, so it must match the adapter
				// rows in order.
				PhoneMusicFragment.this.musics.clear();
				PhoneMusicFragment.this.musics.addAll(musics);
				phoneMusicListAdapter.setData(musics);
				// preposition comes from the model's load result. isPlaying decides whether that
				// row shows as playing or paused.
				phoneMusicListAdapter.setSelected(preposition, phoneMusicsModel.getPlayerManager()
						.isPlaying());
				removeListViewFooter();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes musics, which holds the same songs in the same order as the adapter, so
		// the tapped row maps to the played song.
		phoneMusicsModel.playMusic(musics, position);
		startActivity(MMMusicPlayerActivity.class);
	}

	@Override
	public String getListenPlayListTag() {
		return "phone_music";
	}

	@Override
	public void onMusicChange(String path) {
		updateUI();

	}

	@Override
	public void onMusicStart(String path) {
		updateUI();
	}

	@Override
	public void onMusicPause(String path) {
		updateUI();
	}

	@Override
	public void onPlayListChange(String oldTag, String newTag) {
		// When another playlist tag becomes active, the player's position no longer refers to this
		// list, so -1 clears the highlight.
		if (!TextUtils.equals(newTag, getListenPlayListTag())) {
			phoneMusicListAdapter.setSelected(-1, false);
		}
	}

	private void updateUI() {
		// The player's current position is used directly as a row index in this adapter.
		int position = phoneMusicsModel.getPlayerManager().getCurrentPosition();
		phoneMusicListAdapter.setSelected(position, phoneMusicsModel.getPlayerManager().isPlaying());
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		phoneMusicsModel.loadMusics(new SimpleMusicCallback() {
			@Override
			public void onLoadMusic(List<? extends Music> musics, int preposition) {
				PhoneMusicFragment.this.musics.clear();
				PhoneMusicFragment.this.musics.addAll(musics);
				phoneMusicListAdapter.setData(musics);
				phoneMusicListAdapter.setSelected(preposition, phoneMusicsModel.getPlayerManager()
						.isPlaying());
				removeListViewFooter();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!loaded) {
				loaded = true;
				// The hint can arrive before initBase, while the model is still null. loaded is
				// already true by then, so this branch never loads later, and initData covers the
				// first load.
				if (phoneMusicsModel != null) {
					phoneMusicsModel.loadMusics(new SimpleMusicCallback() {
						@Override
						public void onLoadMusic(List<? extends Music> musics, int preposition) {
							PhoneMusicFragment.this.musics.clear();
							PhoneMusicFragment.this.musics.addAll(musics);
							phoneMusicListAdapter.setData(musics);
							phoneMusicListAdapter.setSelected(preposition,
									phoneMusicsModel.getPlayerManager().isPlaying());
							removeListViewFooter();
						}
					});
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed before destroy so the destroyed model no longer calls back into
		// this fragment.
		phoneMusicsModel.getPlayerManager().removePlayListener(this);
		phoneMusicsModel.destroy();
	}

}

/*
 * Lists albums that have downloaded music, loaded through DownloadedAlbumListPresenter, and
 * reloads the whole list when a download finishes. Each row's delete button goes to
 * presenter.delete, which answers with onAlbumDelete to drop that row. A row click is handed to
 * the presenter, which can answer with toAlbumListActivity to open the album's downloaded tracks.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenmedor.downloadengine.DownloadStatus;
import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.DownloadedAlbumListAdapter;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.DownloadedAlbumListPresenter;
import com.elvilio.lib.musicmodule.view.DownloadedAlbumsView;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

import java.util.List;

public class DownloadedAlbumListFragment extends BaseListFragment
		implements DownloadedAlbumsView {

	private DownloadedAlbumListAdapter adapter;
	private DownloadedAlbumListPresenter presenter;

	@Override
	protected void initBase() {
		setEmptyText(StringResourceManager.getNoDownloadedMusicsStringId(getActivity()));
		presenter = new DownloadedAlbumListPresenter(getActivity(), this);
		adapter = new DownloadedAlbumListAdapter(getActivity());
		adapter.setOnAlbumDeleteButtonClickListener(new IAlbumListItemView.OnAlbumDeleteButtonClickListener() {

			@Override
			public void onDelete(IAlbumListItemView itemView, MAlbum album) {
				presenter.delete(getActivity(), album);
			}
		});
		setAdapter(adapter);
	}

	@Override
	protected void initData() {
		presenter.getDownloadAlbums();
	}

	@Override
	public void setAlbums(List<MAlbum> albums) {
		showEmptyViewNeccessary();
		adapter.setData(albums);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires every row view from the adapter to implement IAlbumListItemView; any
		// other view type would throw ClassCastException.
		presenter.handleItemClick((IAlbumListItemView)view);
	}

	@Override
	public void onAlbumDelete(MAlbum album) {
		adapter.remove(album);
	}

	@Override
	public void toAlbumListActivity(MAlbum album) {
		// Looked up on every call rather than cached in a field, so a screen class that becomes
		// available later is picked up.
		Class<? extends Activity> albumDownloadedMusicListActivity = MusicModule.getInstance(getActivity()).getAlbumDownloadedMusiclistActivity();
		if (albumDownloadedMusicListActivity != null) {
			Intent intent = new Intent(getActivity(), albumDownloadedMusicListActivity);
			intent.putExtra("album", album);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMAlbumDownloadedMusicListActivity"));
		}
	}

	@Override
	public void onDownloadError(Music info, Throwable exception) {
	}

	@Override
	public void onDownloadStatusChange(Music info) {
		// Only a finished download triggers a full reload of the album list. Other status
		// changes are ignored.
		if(info.getDownloadInfo().getStatus() == DownloadStatus.STATUS_FINISHED){
			presenter.getDownloadAlbums();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.destroy();
	}

}

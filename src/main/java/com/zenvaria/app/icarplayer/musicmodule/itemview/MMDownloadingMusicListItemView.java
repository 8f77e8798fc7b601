/*
 * Expandable row for a song being downloaded, showing its name, like button, size text, status
 * line and progress bar. All download values come from the music's DownloadInfo on each render.
 * The size text reads "downloaded / total", but stopped, cancelled and failed downloads replace it
 * with a prompt and hide the bar. The status line shows the percent, a wait message or a complete
 * message, and a null music leaves the row unchanged.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmedor.downloadengine.DownloadInfo;
import com.fenmedor.downloadengine.DownloadStatus;
import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.utils.StringFormatUtil;
import com.elvilio.lib.musicmodule.view.itemview.ExpandableMusicListItemView;

public class MMDownloadingMusicListItemView extends ExpandableMusicListItemView {

	private TextView musicNameTv;
	private TextView progressTv;
	private TextView ratioTv;
	private ProgressBar progressBar;
	private TextView delBtn;
	private TextView loveBtn;
	private ImageView expandToggleIv;

	public MMDownloadingMusicListItemView(Context context) {
		super(context);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.mm_item_downloading_music_list;
	}

	@Override
	protected void initView() {
		musicNameTv = (TextView) findViewById(R.id.tv_music_name);
		progressTv = (TextView) findViewById(R.id.tv_progress);
		ratioTv = (TextView) findViewById(R.id.tv_ratio);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		loveBtn = (TextView) findViewById(R.id.iv_love);
		delBtn = (TextView) findViewById(R.id.iv_del);
		expandToggleIv = (ImageView) findViewById(R.id.expandable_toggle_button);
		expandToggleIv.setImageResource(R.drawable.btn_more_nor);
	}

	@Override
	public void render(Music music) {
		// A null music skips all updates, so the row keeps whatever the previous render drew.
		if (music != null) {
			String musicName = music.getName();
			musicNameTv.setText(musicName);
			renderCollectState(music.isCollected());
			String des = "";
			String progress = "";
			String ratio = "";
			// The bar stays visible unless a status below hides it.
			int visible = View.VISIBLE;
			// getDownloadInfo is used without a null check, so render needs a music that carries
			// download info.
			DownloadInfo info = music.getDownloadInfo();
			ratio = StringFormatUtil.formatSize(info.getDownloadSize()) + " / " + StringFormatUtil.formatSize(info.getTotalSize());
			// The same percent feeds the status text and the bar; if percentSize returns 75, the
			// text is "75%" and the bar is set to 75.
			int percent = StringFormatUtil.percentSize(info.getDownloadSize(), info.getTotalSize());
			progress = percent + "%";
			switch (info.getStatus()) {
			// Running shows the percent in the status line. Stopped and cancelled replace the size
			// text with a continue prompt and hide the bar. Waiting and finished show a wait or
			// complete message.
			case DownloadStatus.STATUS_RUNNING:
				des = progress;
				break;
			case DownloadStatus.STATUS_STOPPED:
			case DownloadStatus.STATUS_CANCEL:
				ratio = getContext().getResources().getString(R.string.mm_clickcontinue);
				// INVISIBLE hides the bar but keeps its layout space, so the row height does not
				// change.
				visible = View.INVISIBLE;
				break;
			case DownloadStatus.STATUS_WAIT:
				des = getContext().getResources().getString(R.string.mm_wait);
				break;
			case DownloadStatus.STATUS_FINISHED:
				des = getContext().getResources().getString(R.string.mm_downloadcomplete);
				break;
			case DownloadStatus.STATUS_FAILED:
				ratio = getContext().getResources().getString(R.string.mm_downloadfaile);
				visible = View.INVISIBLE;
				break;

			// Unlisted statuses keep an empty status line, the size text and a visible bar.
			default:
				break;
			}
			// progressTv receives the size text or prompt, and ratioTv receives the status line.
			progressTv.setText(ratio);
			ratioTv.setText(des);
			// Progress is set even when the bar is hidden, so it already holds the current percent
			// when a later render shows it.
			progressBar.setProgress(percent);
			progressBar.setVisibility(visible);
		}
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
		// setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
		// size first.
		Drawable favoriteBtnLeftDrawable = getResources().getDrawable(resId);
		favoriteBtnLeftDrawable.setBounds(0, 0, favoriteBtnLeftDrawable.getMinimumWidth(),
				favoriteBtnLeftDrawable.getMinimumHeight());
		btn.setCompoundDrawables(favoriteBtnLeftDrawable, null, null, null);
	}

}

/*
 * Music row that adds a download button to IMusicItemView: download taps are handled here, and
 * every other tag falls through to the parent's onClick.
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvilio.lib.musicmodule.bean.Music;

public abstract class INetMusicListItemView extends IMusicItemView implements View.OnClickListener {
    private OnDownloadButtonListener downloadBtnListener;

    public INetMusicListItemView(Context context) {
        super(context);
        // The parent constructor has already bound delete, play and collect to this same object,
        // so they also reach this override of onClick.
        View download = findViewWithTag("btn_download");
        if (download != null) {
            download.setOnClickListener(this);
        }
    }

    public void setOnDownloadButtonClickListener(OnDownloadButtonListener l) {
        downloadBtnListener = l;
    }

    /**
     * The owner calls this to show whether the track is downloading; this class never calls it.
     */
    public abstract void onDownloadStateChanged(boolean isDownloading);

    @Override
    public void onClick(View v) {
        if (TextUtils.equals("btn_download", v.getTag().toString())) {
            // Unlike the parent's buttons, the tags are set even when no download listener is
            // registered.
            v.setTag(tagData, getAttachData());
            v.setTag(tagPostion, getIndex());
            if (downloadBtnListener != null) {
                downloadBtnListener.onClick(INetMusicListItemView.this, getAttachData());
            }
        } else {
            super.onClick(v);
        }
    }

    public interface OnDownloadButtonListener {
        void onClick(INetMusicListItemView itemView, Music music);
    }
}

/*
 * Base music row that sends taps on its delete, play and collect buttons, found by tag, to
 * listeners set by the owner. Before calling a listener it stores the row's Music and index on the
 * tapped view under tag keys from IDs, so a plain View.OnClickListener can read them back. The
 * collect listener also gets the row and the Music directly. The row copies collect-state changes
 * into its attached Music.
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;
import com.elvilio.lib.musicmodule.manager.IDs;

public abstract class IMusicItemView extends ItemView<Music> implements View.OnClickListener, OnMusicCollectStateChangeListener {
    private View.OnClickListener deleteBtnListener;
    private View.OnClickListener playBtnListener;
    private OnCollectButtonClickListener collectBtnListener;

    /**
     * Keys for View.setTag(int, Object) under which a clicked button carries the row's Music
     * (tagData) and its index (tagPostion).
     */
    protected int tagData;
    protected int tagPostion;


    public IMusicItemView(Context context) {
        super(context);
        tagData = IDs.getTagItemDataId(context);
        tagPostion = IDs.getTagItemPositionId(context);
        View delete = findViewWithTag("btn_delete");
        if (delete != null) {
            delete.setOnClickListener(this);
        }
        View play = findViewWithTag("btn_play");
        if (play != null) {
            play.setOnClickListener(this);
        }
        View collect = findViewWithTag("btn_collect");
        if (collect != null) {
            collect.setOnClickListener(this);
        }
    }

    @Override
    public void onMusicCollectedStateChange(Music music) {
        // Copies only the collected flag onto the attached Music, which requires an earlier render
        // to have set it.
        getAttachData().setIsCollected(music.isCollected());
    }

    public void setOnDeleteButtonClickListener(View.OnClickListener l) {
        deleteBtnListener = l;
    }

    public void setOnPlayButtonClickListener(View.OnClickListener l) {
        playBtnListener = l;
    }

    public void setOnCollectButtonClickListener(OnCollectButtonClickListener l) {
        collectBtnListener = l;
    }

    @Override
    public void onClick(View v) {
        // Each view registered in the constructors was found by its tag, so getTag() is non-null
        // here and its string decides which button was pressed.
        if (TextUtils.equals("btn_delete", v.getTag().toString())) {
            if (deleteBtnListener != null) {
                // The tags are written just before the callback, so the listener reads this row's
                // current data and index from v.
                v.setTag(tagData, getAttachData());
                v.setTag(tagPostion, getIndex());
                deleteBtnListener.onClick(v);
            }
        } else if (TextUtils.equals("btn_play", v.getTag().toString())) {
            if (playBtnListener != null) {
                v.setTag(tagData, getAttachData());
                v.setTag(tagPostion, getIndex());
                playBtnListener.onClick(v);
            }
        } else if (TextUtils.equals("btn_collect", v.getTag().toString())) {
            if (collectBtnListener != null) {
                v.setTag(tagData, getAttachData());
                v.setTag(tagPostion, getIndex());
                // This listener receives the row and the Music directly, but the tags are still
                // set on the button.
                collectBtnListener.onCollectButtonClick(this, getAttachData());
            }
        }
    }

    public interface OnCollectButtonClickListener {
        void onCollectButtonClick(IMusicItemView v, Music music);
    }
}

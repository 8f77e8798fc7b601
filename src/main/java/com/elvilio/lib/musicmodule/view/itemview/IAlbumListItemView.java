/*
 * Base album row that wires optional subscribe and delete buttons, found by tag, to listeners that
 * are set later. Each render(int, MAlbum) records the album and the position, so a button click
 * reports the album currently shown. The listener fields are read at click time, so setting them
 * after construction still takes effect. The selection and click hooks do nothing here.
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;
import android.view.View;

import com.elvilio.lib.musicmodule.bean.MAlbum;

public abstract class IAlbumListItemView extends ItemView<MAlbum> {
    private OnSubscribeButtonClickListener subscribeButtonClickListener;
    private OnAlbumDeleteButtonClickListener albumDeleteButtonClickListener;
    /**
     * The last album passed to render(int, MAlbum), handed to both button listeners; it is null
     * until the first render.
     */
    private MAlbum album;
    private int position;

    public IAlbumListItemView(Context context) {
        super(context);

        // Buttons are looked up by tag, not by id, so a layout without these tags simply gets no
        // click handling.
        View subscribeBtn = findViewWithTag("btn_subscribe");
        if (subscribeBtn != null) {
            subscribeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets a row whose owner set no listener ignore the tap.
                    if (subscribeButtonClickListener != null) {
                        subscribeButtonClickListener.onClick(IAlbumListItemView.this, album);
                    }
                }
            });
        }

        View deleteBtn = findViewWithTag("btn_delete");
        if (deleteBtn != null) {
            deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumDeleteButtonClickListener != null) {
                        albumDeleteButtonClickListener.onDelete(IAlbumListItemView.this, album);
                    }
                }
            });
        }
    }

    /**
     * Runs from ItemView's constructor before this constructor's tag lookups, and before any
     * subclass field initializers.
     */
    protected abstract void initView();

    /**
     * Subclasses show the subscribed state here; nothing in this class calls it.
     */
    public abstract void onSubscribeStateChange(boolean isSubscribe);

    @Override
    public abstract void render(MAlbum album);

    public void setOnSubscribeButtonClickListener(OnSubscribeButtonClickListener l) {
        subscribeButtonClickListener = l;
    }

    public void setOnAlbumDeleteButtonClickListener(OnAlbumDeleteButtonClickListener l) {
        albumDeleteButtonClickListener = l;
    }

    @Override
    public void setSelected(boolean isPlaying) {

    }

    @Override
    public void disSelected() {

    }

    public void onThisViewClick() {

    }

    @Override
    public void render(int position, MAlbum album) {
        super.render(position, album);
        // Stored because the button listeners read album and getPosition reads position.
        this.position = position;
        this.album = album;
        render(album);
    }

    /**
     * Returns the position from the last render(int, MAlbum), or 0 before any render.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Receives the row itself and its current album.
     */
    public interface OnSubscribeButtonClickListener {
        void onClick(IAlbumListItemView itemView, MAlbum album);
    }

    public interface OnAlbumDeleteButtonClickListener {
        void onDelete(IAlbumListItemView itemView, MAlbum album);
    }
}

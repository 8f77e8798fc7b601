/*
 * Base for list rows: the constructor inflates the subclass layout into this FrameLayout and then
 * calls initView, and render(int, T) stores the position and data before passing the data to
 * render(T).
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class ItemView<T> extends FrameLayout {
    private int index;
    private T attachData;

    public ItemView(Context context) {
        super(context);
        // getInflateLayoutId and initView run during construction, before subclass fields are
        // initialized, so they must not rely on those fields.
        LayoutInflater.from(context).inflate(getInflateLayoutId(), this);
        initView();
    }

    protected abstract void initView();

    public abstract int getInflateLayoutId();

    /**
     * Redeclares View.setSelected as abstract, so every row must define its own selection
     * behavior.
     */
    @Override
    public abstract void setSelected(boolean isPlaying);

    public abstract void disSelected();

    public abstract void render(T data);

    public void render(int position, T data) {
        this.attachData = data;
        index = position;
        render(attachData);
    }

    public int getIndex() {
        return index;
    }

    public T getAttachData() {
        return attachData;
    }
}

/*
 * Renders an online music row: name, the getClassname text, a picture loaded by URL, a like icon
 * on the right expand action button, and a toggle icon that follows the expanded state. render
 * draws everything from the Music, while the collect-state and expand-state callbacks redraw only
 * the like icon or the toggle icon between renders. The last loaded URL is kept in imageUrl so
 * reused rows skip reloading the same picture.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.listener.ExpandChangeListener;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.itemview.INetMusicListItemView;

public final class MMPlatformMusicItemView extends INetMusicListItemView implements ExpandChangeListener {

    /**
     * Starts empty so the first render with a non-empty URL always loads; a null URL also differs
     * from it, so null is passed to the loader once and then stored.
     */
    private String imageUrl = "";
    private  WrapImageLoader imageLoader;
    private ImageView imageIv;
    private ImageView expandToggleBtn;
    private TextView songNameTv;
    private TextView artistTv;
    private TextView expandLeftBtn;
    private TextView expandRightBtn;

    public MMPlatformMusicItemView(Context context) {
        super(context);
        imageLoader = WrapImageLoader.getInstance(context);
    }

    @Override
    public void render(Music mData) {
        renderDownloadState(mData.isExistInDownloadlist());
        renderCollectState(mData.isCollected());
        songNameTv.setText(mData.getName());
        artistTv.setText(mData.getClassname());
        String newUrl = mData.getPicpath_m();
        // Reload the picture only when the URL changed
        if (!TextUtils.equals(imageUrl, newUrl)) {
            imageLoader.displayImage(newUrl, imageIv, 1, null);
            imageUrl = newUrl;
        }
    }

    @Override
    protected void initView() {
        songNameTv = (TextView) findViewById(R.id.tv_music_name);
        artistTv = (TextView) findViewById(R.id.tv_music_class);
        imageIv = (ImageView) findViewById(R.id.image_pic);
        expandToggleBtn = (ImageView) findViewById(R.id.expandable_toggle_button);
        expandRightBtn = (TextView) findViewById(R.id.expand_action_btn_right);
        expandLeftBtn = (TextView) findViewById(R.id.expand_action_btn_left);
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void disSelected() {

    }

    @Override
    public void onDownloadStateChanged(boolean downloaded) {
        renderDownloadState(downloaded);
    }

    private void renderDownloadState(boolean downloaded) {
    }

    @Override
    public void onMusicCollectedStateChange(Music music) {
        // The base class handles the change first; this row then redraws only its like icon from
        // the new collected flag.
        super.onMusicCollectedStateChange(music);
        renderCollectState(music.isCollected());
    }

    private void renderCollectState(boolean collected) {
        if (collected) {
            setActionButton(expandRightBtn, R.drawable.btn_like_down);
        } else {
            setActionButton(expandRightBtn, R.drawable.btn_like_nor);
        }
    }

    private void setActionButton(TextView actionBtn, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
        // sized here to its minimum width and height; a freshly loaded drawable has empty bounds
        // and would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionBtn.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onExpandChange(boolean expanded) {
        // Swaps the toggle icon: btn_more_down while expanded, btn_more_nor when collapsed.
        if (expanded) {
            expandToggleBtn.setImageResource(R.drawable.btn_more_down);
        } else {
            expandToggleBtn.setImageResource(R.drawable.btn_more_nor);
        }
    }

    @Override
    public int getInflateLayoutId() {
        return R.layout.music_list_item;
    }
}

/*
 * A list footer inflated from the module's layout into this frame, exposing only a text setter and
 * a way to hide the spinner.
 */
package com.elvilio.lib.musicmodule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.MMConstant;
import com.elvilio.lib.musicmodule.manager.LayoutManager;

/**
 * Footer of a paged list: a progress bar (tag "progressBar") and a text (tag "tv_remind").
 */
public class Footer4List extends FrameLayout {
    private final View progressBar;
    private final TextView textView;

    public Footer4List(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutManager.getListViewFooterLayoutId(context), this);
        // Looked up by tag rather than id, so the inflated layout must carry both tags or the
        // methods below fail on a null view.
        progressBar = findViewWithTag(MMConstant.TAG_PROGRESSBAR);
        textView = (TextView) findViewWithTag(MMConstant.TAG_TV_REMIND);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}

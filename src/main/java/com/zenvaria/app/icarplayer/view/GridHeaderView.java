package com.zenvaria.app.icarplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenvaria.app.icarplayer.R;

/**
 * Search header above the category grid: voice button iv_sound, input et_text, search button
 * iv_search_header.
 */
public class GridHeaderView extends FrameLayout {

    public GridHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gridview_header, this);
    }
}

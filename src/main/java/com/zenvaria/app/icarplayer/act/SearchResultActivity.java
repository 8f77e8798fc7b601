/*
 * Shows search results for the keyword passed in the intent. A radio group switches the content
 * area between an album list and a track list, and each switch builds a new fragment that replaces
 * the current one.
 */
package com.zenvaria.app.icarplayer.act;

import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.AlbumListFragment;
import com.zenvaria.app.icarplayer.frag.NetMusicListFrag;

/**
 * Search results for extra "key_word": albums (rb_album) or tracks (rb_voice).
 */
public class SearchResultActivity extends TitleFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private String keyWord;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initContent() {
        keyWord = getIntent().getStringExtra("key_word");
        titleView.setTitleText(keyWord);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_nav);
        radioGroup.check(R.id.rb_album);
        // This call is made by hand because the listener is attached only on the next line, so
        // check() above does not fire it and the album list is loaded exactly once.
        onCheckedChanged(radioGroup, R.id.rb_album);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_voice, including rb_album, falls through to the album list.
        showFragment(R.id.content_layout, checkedId == R.id.rb_voice
                ? NetMusicListFrag.getInstance(NetMusicListFrag.QUERY_TYPE_BY_NAME, keyWord)
                : AlbumListFragment.getInstance(AlbumListFragment.QUERY_TYPE_ALBUM_NAME, keyWord));
    }
}

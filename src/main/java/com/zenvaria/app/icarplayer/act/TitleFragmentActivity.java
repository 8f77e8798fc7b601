package com.zenvaria.app.icarplayer.act;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.view.TitleView;

/**
 * A screen of a TitleView (titleView) over one fragment: the left button closes it, the right one
 * opens the player.
 */
public abstract class TitleFragmentActivity extends NoBluetoothMusicModeBaseActivity {
    protected TitleView titleView;

    /**
     * Sets the title and shows the fragment.
     */
    protected abstract void initContent();

    @Override
    public void initBase() {
    }

    @Override
    public void initUI() {
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnClickListener(this);
        initContent();
    }

    protected void showFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                startMusicPlayerActivity();
                break;
        }
    }
}

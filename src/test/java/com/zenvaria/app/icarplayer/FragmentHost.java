package com.zenvaria.app.icarplayer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvaria.app.icarplayer.act.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shows one page fragment alone. Under MainActivity, Robolectric fails on the broadcasts the app
 * sends when the device connects (it gives the same receiver a second broadcast before the first
 * is delivered).
 */
public class FragmentHost extends BaseActivity {

    public static FragmentHost show(Class<? extends Fragment> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class).putExtra("page", page.getName());
        return Robolectric.buildActivity(FragmentHost.class, intent).setup().get();
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_frame;
    }

    @Override
    public void initBase() {
    }

    @Override
    public void initUI() {
        Fragment page = Fragment.instantiate(this, getIntent().getStringExtra("page"));
        getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, page).commit();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }
}

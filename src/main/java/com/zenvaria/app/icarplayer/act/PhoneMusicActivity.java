/*
 * Hosts a PhoneMusicFragment in content_layout and closes itself on three kinds of outside events.
 * It closes when the Bluetooth connection callback reports state 0, returning a "go_to_connect_ui"
 * result first. It also closes when a "mode_change" broadcast carries a nonzero new_mode, or when
 * a card or USB plug broadcast says plug_in is true. initBase registers both the application
 * listener and the receiver, and onDestroy undoes both. The title bar's buttons either finish or
 * open the music player.
 */
package com.zenvaria.app.icarplayer.act;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.musicmodule.fragment.PhoneMusicFragment;
import com.zenvaria.app.icarplayer.view.TitleView;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

/**
 * 手机音乐
 *
 */
public class PhoneMusicActivity extends BaseActivity implements BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener {
    public static final String EXTRA_AUTO_PLAY = "auto_play";
    private CustomApplication application;

    @Override
    public void onClick(View v) {
        // Only left_btn and right_btn are acted on; clicks with any other id fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                startMusicPlayerActivity();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_music;
    }

    @Override
    public void initBase() {
        application = (CustomApplication) getApplication();
        // Paired with the removal in onDestroy, so the activity is detached from the application's
        // listeners when it goes away.
        application.addOnBluetoothDeviceConnectionStateChangedListener(this);

        CustomApplication.changeToA2DPMode();
        registerBroadcase();
    }

    @Override
    public void initUI() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        // The activity itself is the title's click listener, so onClick receives the clicks and
        // dispatches on the left_btn and right_btn ids.
        titleView.setOnClickListener(this);

        PhoneMusicFragment phoneMusicFragment = new PhoneMusicFragment();
        // replace, not add, so content_layout holds just this one fragment instance after the
        // transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout,
                phoneMusicFragment).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    //监听TF卡和USB插拔以及模式切换
    private BroadcastReceiver hotplugRecevReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("", "onReceive");
            String action = intent.getAction();
            if ("mode_change".equals(action)) {
                // A missing new_mode reads as 0 and keeps the activity open; any other value, e.g.
                // 2, closes it.
                int newMode = intent.getIntExtra("new_mode", 0);
                if (newMode != 0) {
                    finish();
                }
            } else {
                //TF卡和USB插拔广播
                boolean plug = intent.getBooleanExtra("plug_in", false);
                if (plug) {
                    //插入TF卡或USB时，finish当前界面
                    finish();
                }
            }
        }
    };

    private boolean register;

    private void registerBroadcase() {
        IntentFilter filter = new IntentFilter();
        //广播优先级
        filter.setPriority(1);
        filter.addAction("tf_card_plug_changed");
        filter.addAction("usb_plug_changed");
        filter.addAction("mode_change");
        registerReceiver(hotplugRecevReceiver, filter);
        // Lets onDestroy skip unregisterReceiver when registration never happened, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        register = true;
    }

    @Override
    public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
        switch (state) {
            // Only state 0 is handled; the result intent's action tells the caller to move to its
            // connect screen.
            case 0:
                Intent intent = new Intent();
                intent.setAction("go_to_connect_ui");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.removeOnBluetoothDeviceConnectionStateChangedListener(this);
        if (register) {
            unregisterReceiver(hotplugRecevReceiver);
        }
    }
}

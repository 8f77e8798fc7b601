/*
 * Shows music stored on a connected Bluetooth device's TF card or USB storage and lets the user
 * switch between the two. initData registers musicManagerReadyListener with CustomApplication and
 * requests a device music manager. When a manager is ready, the listener swaps in the card or USB
 * fragment and updates the title; when the request fails, it toggles the title's mode. Mode
 * switches start from the title's popup or from a mode_change broadcast, and both show a progress
 * dialog that the listener dismisses. A disconnect ends the screen with the result
 * go_to_connect_ui, and onDestroy removes the receiver and listeners registered in initBase and
 * initData.
 */
package com.zenvaria.app.icarplayer.act;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.listener.OnDeviceMusicManagerReadyListener;
import com.zenvaria.app.icarplayer.util.DialogMananger;
import com.zenvaria.app.icarplayer.util.WrapLog;
import com.zenvaria.app.icarplayer.view.DropDownTitleView;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceUsbMusicManager;
import com.elvilio.lib.musicmodule.fragments.BluetoothCardMusicFragment;
import com.elvilio.lib.musicmodule.fragments.BluetoothUSBMusicFragment;
import com.elvilio.lib.musicmodule.media.PlayerManager;

public class DeviceMusicActivity extends BaseActivity {

    private PlayerManager playerManager;
    private CustomApplication application;
    private BluetoothUSBMusicFragment usbMusicFragment;
    private BluetoothCardMusicFragment cardMusicFragment;
    private DropDownTitleView titleView;

    /**
     * Set once the hotplug receiver is registered, so that onDestroy unregisters it only when
     * registration happened.
     */
    private boolean register;

    /**
     * 蓝牙音乐模式
     * 1:TF卡 2：USB
     */
    private int mode = -1;


    /**
     * Receives the result of each manager request made through CustomApplication, whether it comes
     * from initData or from a mode change.
     */
    private OnDeviceMusicManagerReadyListener musicManagerReadyListener = new OnDeviceMusicManagerReadyListener() {

        @Override
        public void onMusicManagerReady(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager manager,
                                        int mode) {
            DeviceMusicActivity.this.mode = mode;
            DialogMananger.dismissProgressDialog();
            // Stops any loading in the fragments of the previous mode before a new fragment
            // replaces them in content_layout.
            cancelLoadMusic();

            // The manager's concrete class, not the mode argument, chooses the fragment; a manager
            // of neither class leaves the current fragment in place but still updates the title.
            if (manager instanceof BluetoothDeviceCardMusicManager) {
                cardMusicFragment = new BluetoothCardMusicFragment();
                cardMusicFragment.startLoadMusic(
                        (BluetoothDeviceCardMusicManager) manager);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_layout, cardMusicFragment).commit();
            } else if (manager instanceof BluetoothDeviceUsbMusicManager) {
                usbMusicFragment = new BluetoothUSBMusicFragment();
                usbMusicFragment.startLoadMusic((BluetoothDeviceUsbMusicManager) manager);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_layout, usbMusicFragment).commit();
            }
            titleView.setMode(mode);
        }

        @Override
        public void onMusicManagerReadyFailed(int mode) {
            DialogMananger.dismissProgressDialog();
            switch (mode) {
                case 1: // TF card
                    showToast(R.string.tfcard_play_disable);
                    break;
                case 2: // USB
                    showToast(R.string.usb_play_disable);
                    break;
                default:
                    break;
            }
            // Toggles the title's mode after the failed request; modes other than 1 and 2 toggle
            // without a toast.
            titleView.toggleMode();
        }


    };

    private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connStateChangeListener = new
            BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {

                @Override
                public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
                    // Only states 0 and 10 are acted on: the activity shows the disconnection
                    // toast, hands its caller RESULT_OK with action go_to_connect_ui, and
                    // finishes. Other states are ignored.
                    switch (state) {
                        case 0:
                        case 10: {
                            showToast(R.string.bluetooth_disconnected);
                            Intent i = new Intent();
                            i.setAction("go_to_connect_ui");
                            setResult(RESULT_OK, i);
                            finish();
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

    private void changeBluetoothMusicMode(int newMode) {
        // The return value is unused. The activity reacts through musicManagerReadyListener.
        application.getBluetoothDeviceMusicManager(newMode);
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
            // Takes the mode the title view now shows as the target, shows the progress dialog and
            // requests that mode's manager; both listener callbacks dismiss the dialog.
            case R.id.popup_layout:
                int changeMode = titleView.getMode();
                WrapLog.d("deviceMusci", "changeMode= " + changeMode);
                showModeChangeDialog(changeMode);
                changeBluetoothMusicMode(changeMode);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_music;
    }

    @Override
    public void initBase() {
        // The hotplug receiver and the connection listener registered here are both removed in
        // onDestroy.
        registerBroadcase();
        playerManager = PlayerManager.getInstance(getApplicationContext());
        application = (CustomApplication) getApplication();
        application.addOnBluetoothDeviceConnectionStateChangedListener(connStateChangeListener);
    }

    private void registerBroadcase() {
        IntentFilter filter = new IntentFilter();
        // Priority 1 only affects ordering when these broadcasts are sent as ordered broadcasts.
        filter.setPriority(1);
        filter.addAction("tf_card_plug_changed");
        filter.addAction("usb_plug_changed");
        filter.addAction("mode_change");
        registerReceiver(hotplugRecevReceiver, filter);
        register = true;
    }

    private BroadcastReceiver hotplugRecevReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A mode_change without new_mode reads as 0, which onModeChange treats as leaving, so
            // the activity finishes.
            if ("mode_change".equals(action)) {
                int newMode = intent.getIntExtra("new_mode", 0);
                onModeChange(newMode);
            } else {
                // Plug events are handled only when flagged plug_changed_from_user; a missing
                // plug_in extra defaults to false, so such an event is treated as a removal.
                boolean isFromUser = intent.getBooleanExtra("plug_changed_from_user", false);
                if (isFromUser) {
                    boolean plugIn = intent.getBooleanExtra("plug_in", false);
                    if ("tf_card_plug_changed".equals(action)) {
                        onTFPlugChange(plugIn);
                    } else if ("usb_plug_changed".equals(action)) {
                        onUSBPlugChange(plugIn);
                    }
                }
            }
        }
    };

    @Override
    public void initUI() {
        titleView = (DropDownTitleView) findViewById(R.id.titleView);
        // Needs application, which initBase set before this hook runs.
        titleView.setMode(application.getBluetoothManagerMode());
        titleView.setLeftBtnImageRes(R.drawable.btn_back_selector);
        titleView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The listener is registered before the request so that the manager the request produces
        // reaches this activity.
        application.setOnBluetoothDeviceMusicReadyListener(musicManagerReadyListener);
        application.getBluetoothDeviceMusicManager();
    }

    @Override
    public void initListener() {

    }

    private void cancelLoadMusic() {
        if (usbMusicFragment != null) {
            usbMusicFragment.cancelLoadMusic();
        }
        if (cardMusicFragment != null) {
            cardMusicFragment.cancelLoadMusic();
        }
    }


    /**
     * Mode 1 or 2 opens the change dialog unless a mode-change dialog has already been shown here,
     * since the flag is set in showModeChangeDialog(int) and not cleared in this class; any other
     * value finishes the activity.
     */
    private void onModeChange(int newMode) {
        if (newMode == 2
                || newMode == 1) {
            if (!showModeChangeDialog) {
                showModeChangeDialog(newMode);
            }
        } else {
            finish();
        }
    }

    private boolean showModeChangeDialog;

    private void showModeChangeDialog(int newMode) {
        showModeChangeDialog = true;
        // For example, newMode 2 puts the mode_usb string into the mode_change format; any other
        // value puts in an empty string.
        String mode = "";
        if (newMode == 1) {
            mode = getString(R.string.mode_card);
        } else if (newMode == 2) {
            mode = getString(R.string.mode_usb);
        }
        mode = String.format(getString(R.string.mode_change), mode);
        DialogMananger.showProgressDialog(this, mode);
    }

    private void onTFPlugChange(boolean isPlugIn) {
        if (isPlugIn) {
            showToast(R.string.plug_in_tfcard);
        } else {
            // The Bluetooth player is destroyed only when the removed TF card belongs to the
            // current mode (1); a plug-in just shows a toast.
            if (mode == 1) {
                PlayerManager.getInstance(getApplicationContext())
                        .destroyBluetoothPlayer();
            }
            showToast(R.string.tf_card_plug_out);
        }
    }

    private void onUSBPlugChange(boolean isPlugIn) {
        if (isPlugIn) {
            showToast(R.string.plug_in_usb);
        } else {
            showToast(R.string.u_pan_plug_out);
            // USB removal destroys the Bluetooth player only when USB (mode 2) is the current
            // mode.
            if (mode == 2) {
                PlayerManager.getInstance(getApplicationContext())
                        .destroyBluetoothPlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadMusic();
        // Clearing the ready listener and removing connStateChangeListener undo the registrations
        // made in initData and initBase.
        application.setOnBluetoothDeviceMusicReadyListener(null);
        application.removeOnBluetoothDeviceConnectionStateChangedListener(connStateChangeListener);
        playerManager.cancelLoadBluetoothDeviceMusic();
        DialogMananger.dismissProgressDialog();
        if (register) {
            unregisterReceiver(hotplugRecevReceiver);
        }
    }
}

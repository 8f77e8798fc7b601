/*
 * Shows the music on a TF card and on a USB disk reached through a Bluetooth device, with one
 * child fragment per source in a ViewPager. Choosing a tab shows a wait dialog that cannot be
 * cancelled and asks the application for the manager of mode 1 (card) or mode 2 (USB). The
 * application answers through onMusicManagerReady or onMusicManagerReadyFailed, which close the
 * dialogs; on success the matching tab is checked and its child fragment loads. A broadcast
 * receiver handles mode changes and card or USB plug events. Becoming hidden or being destroyed
 * cancels loading and clears both lists.
 */
package com.zenvaria.app.icarplayer.musicmodule.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.zenvaria.app.icarplayer.listener.OnDeviceMusicManagerReadyListener;
import com.zenvaria.app.icarplayer.util.DialogMananger;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceUsbMusicManager;
import com.elvilio.lib.musicmodule.adapter.UpdateablePagerAdapter;
import com.elvilio.lib.musicmodule.fragments.BluetoothCardMusicFragment;
import com.elvilio.lib.musicmodule.fragments.BluetoothUSBMusicFragment;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class MMBluetoothDeivceMusicFragment extends BaseFragment implements
        OnDeviceMusicManagerReadyListener {

    private ViewPager viewPager;
    private RadioGroup topNavRadioGroup;
    private BluetoothCardMusicFragment cardMusicFragment;
    private BluetoothUSBMusicFragment usbMusicFragment;
    private PlayerManager playerManager;
    private CustomApplication application;
    /**
     * Set once the receiver is registered, so onDestroy unregisters only what was registered.
     */
    private boolean register;
    private AlertDialog modePrepareDialog;
    /**
     * Cleared on every tab request and whenever the mode leaves 1 or 2, and set when a manager
     * arrives. onModeChange reads it to decide whether a mode dialog is needed.
     */
    private boolean musicManagerReady;
    private AlertDialog devicePrepareDialog;
    private int mode = -1;

    @Override
    protected void initBase() {
        // The receiver registered here is unregistered in onDestroy.
        registerBroadcase();
        playerManager = PlayerManager.getInstance(getActivity());
        application = (CustomApplication) getActivity().getApplication();
        // The application keeps this fragment as its manager listener until onDestroy clears it.
        application.setOnBluetoothDeviceMusicReadyListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mm_fragment_bluetooth_device_music;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // 注意是getChildFragmentManager
        UpdateablePagerAdapter adapter = new UpdateablePagerAdapter(
                getChildFragmentManager());
        // List order fixes the page indexes: 0 is the card page and 1 the USB page, matching the
        // button tags "0" and "1" and the mode mapping below.
        List<Fragment> list = new ArrayList<Fragment>(2);
        cardMusicFragment = new BluetoothCardMusicFragment();
        usbMusicFragment = new BluetoothUSBMusicFragment();
        list.add(cardMusicFragment);
        list.add(usbMusicFragment);
        adapter.setList(list);
        viewPager.setAdapter(adapter);
        topNavRadioGroup = (RadioGroup) findViewById(R.id.rg_nav);
        topNavRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                            int checkedId) {
                        View view = group.findViewById(checkedId);
                        String tag = view.getTag().toString();
                        int position = Integer.parseInt(tag);
                        viewPager.setCurrentItem(position);
                        // showTFCardMusic and showUSBMusic check tabs from code; when the tab was
                        // not already checked, this listener runs too and requests the manager
                        // again.
                        showDevicePrepareDialog();
                        musicManagerReady = false;
                         // Tab position maps to mode: position 0 requests mode 1 (card) and
                         // position 1 requests mode 2 (USB).
                         if (position ==
                         0) {
                         changeBluetoothMusicMode(1);
                         } else if (position == 1) {
                         changeBluetoothMusicMode(2);
                         }
                    }

                });
        updateRadioGroup();
    }

    /**
     * The nav bar is shown only when both a card and a USB disk are plugged in. For example, a
     * card alone hides it. In the visible branch both flags are true, so both buttons become
     * visible.
     */
    private void updateRadioGroup() {
        boolean tfCardAdded = application.isTFCardPlugIn();
        boolean udiskAdded = application.isUSBPlugIn();
        if ((tfCardAdded && !udiskAdded) || (!tfCardAdded && udiskAdded)
                || (!tfCardAdded && !udiskAdded)) {
            findViewById(R.id.nav_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.nav_layout).setVisibility(View.VISIBLE);
            setTFRadioButtonVisibility(tfCardAdded ? View.VISIBLE : View.GONE);
            setUSBButtonVisibility(udiskAdded ? View.VISIBLE : View.GONE);
        }
    }

    private void setTFRadioButtonVisibility(int visibility) {
        topNavRadioGroup.findViewWithTag("0").setVisibility(visibility);
    }

    private void setUSBButtonVisibility(int visibility) {
        topNavRadioGroup.findViewWithTag("1").setVisibility(visibility);
    }

    @Override
    protected void initData() {

    }

    /**
     * The return value is ignored; this fragment receives managers only through
     * onMusicManagerReady.
     */
    private void changeBluetoothMusicMode(int type) {
        application.getBluetoothDeviceMusicManager(type);
    }

    /**
     * The mode parameter hides the field of the same name. Mode 1 is treated as a card manager and
     * mode 2 as a USB manager; any other mode only closes the dialogs.
     */
    @Override
    public void onMusicManagerReady(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager manager, int mode) {
	    musicManagerReady = true;
	    dismissDevicePrepareDialog();
        dismissModePrepareDialog();
        if (mode == 1) {
            showTFCardMusic((BluetoothDeviceCardMusicManager) manager);
        } else if (mode == 2) {
            showUSBMusic((BluetoothDeviceUsbMusicManager)manager);
        }
    }

    /**
     * musicManagerReady is left unchanged on failure; only the dialogs close and a toast asks for
     * a disk or card.
     */
    @Override
    public void onMusicManagerReadyFailed(int type) {
	    showToast(R.string.plug_in_udisk_or_tf);
	    dismissDevicePrepareDialog();
        dismissModePrepareDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, the no-argument request lets the application pick the mode. When hidden,
        // both lists are cleared and their loading cancelled.
        if (isVisibleToUser) {
            showDevicePrepareDialog();
            application.getBluetoothDeviceMusicManager();
        } else {
            cancelLoadBluetoothDeviceCardMusic();
            cancelLoadBluetoothDeviceUsbMusic();
        }
    }

    private void registerBroadcase() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1);
        filter.addAction("tf_card_plug_changed");
        filter.addAction("usb_plug_changed");
        filter.addAction("mode_change");
        getActivity().registerReceiver(hotplugRecevReceiver, filter);
        register = true;
    }

    private BroadcastReceiver hotplugRecevReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("mode_change".equals(action)) {
                // An intent without extras gets new_mode 0, which onModeChange treats as leaving
                // music mode. Both flags default to true, so such an intent lands in the empty
                // first branch.
                int newMode = intent.getIntExtra("new_mode", 0);
                boolean modeChangeInApp = intent.getBooleanExtra("mode_change_in_app", true);
                boolean firstTimeModeChange = intent.getBooleanExtra("first_time_mode_change", true);
                onModeChange(newMode, modeChangeInApp, firstTimeModeChange);
            } else {
                // The plug_in value is passed on, but the handlers re-read card and USB state from
                // the application instead.
                boolean plugIn = intent.getBooleanExtra("plug_in", false);
                if ("tf_card_plug_changed".equals(action)) {
                    onTFPlugChange(plugIn);
                } else if ("usb_plug_changed".equals(action)) {
                    onUSBPlugChange(plugIn);
                }
            }

        }
    };

    private void onModeChange(int newMode, boolean modeChangeInApp, boolean firstTimeModeChange) {
    	// For modes 1 and 2, a first change or a change made inside the app does nothing. A later
    	// change from outside the app shows the mode dialog only while no manager has arrived.
    	if (newMode == 1 || newMode == 2) {
    		if (firstTimeModeChange) {
    			
    		} else if (modeChangeInApp) {
    			
    		} else {
    			if (!musicManagerReady) {
    				showModePrepareDialog(newMode);
    			}
    		}
    	} else {
    		// Any other mode means device music is no longer active, so state, dialogs and both
    		// loads are reset.
    		musicManagerReady = false;
    		dismissDevicePrepareDialog();
    		dismissModePrepareDialog();
    		cancelLoadBluetoothDeviceCardMusic();
    		cancelLoadBluetoothDeviceUsbMusic();
    	}
    }
    
    private void showModePrepareDialog(int mode) {
    	// The device dialog closes first so that only one wait dialog is on screen; a mode dialog
    	// already showing is kept as it is.
    	dismissDevicePrepareDialog();
        if (modePrepareDialog != null && modePrepareDialog.isShowing()) {
            return;
        }
        // Only modes 1 and 2 have a label; for any other mode, mode2 stays empty and no dialog
        // appears. For example, mode 2 formats the mode_usb label into the mode_change text.
        int modeRes = -1;
        if (mode == 1) {
        	modeRes= R.string.mode_card;
        } else if (mode == 2) {
        	modeRes = R.string.mode_usb;
        }
        String mode2 = "";
        if (modeRes > 0) {
        	mode2 = getString(modeRes);
        }
        if (TextUtils.isEmpty(mode2)) {
        	return;
        }
        mode2 = String.format(getString(R.string.mode_change), mode2);
        modePrepareDialog = showCannotCancelDialog(mode2);
    }

    private void dismissModePrepareDialog() {
    	if (modePrepareDialog != null) {
    		modePrepareDialog.dismiss();
    	}
    }

    private void showDevicePrepareDialog() {
    	// An already showing dialog is reused rather than stacked.
    	if (devicePrepareDialog == null || !devicePrepareDialog.isShowing()) {
    		devicePrepareDialog = showCannotCancelDialog(getActivity().getString(R.string.wait_device_prepared));
    	}
    }
    
    private void dismissDevicePrepareDialog() {
    	if (devicePrepareDialog != null) {
    		devicePrepareDialog.dismiss();
    	}
    }
    
    private AlertDialog showCannotCancelDialog(String msg) {
    	// Back and outside touches are disabled, so only the dismiss calls in this class close
    	// these dialogs.
    	AlertDialog dialog = DialogMananger.showProgressDialog(getActivity(), msg);
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	return dialog;
    }
    
    private void onTFPlugChange(boolean plugIn) {
        // Visibility is re-derived from the application's card and USB state.
        updateRadioGroup();
    }

    private void onUSBPlugChange(boolean plugIn) {
        updateRadioGroup();
    }

    private void loadBluetoothDeviceCardMusic(BluetoothDeviceCardMusicManager manager) {
    	cardMusicFragment.startLoadMusic(manager);
    }

    /**
     * The null check covers calls made before initView creates the child fragments, such as from
     * setUserVisibleHint or onModeChange.
     */
    private void cancelLoadBluetoothDeviceCardMusic() {
        if (cardMusicFragment != null) {
            cardMusicFragment.clearData();
            cardMusicFragment.cancelLoadMusic();
        }
    }

    private void loadBluetoothDeviceUsbMusic(BluetoothDeviceUsbMusicManager manager) {
    	usbMusicFragment.startLoadMusic(manager);
    }

    private void cancelLoadBluetoothDeviceUsbMusic() {
        if (usbMusicFragment != null) {
            usbMusicFragment.clearData();
            usbMusicFragment.cancelLoadMusic();
        }
    }

    /**
     * Teardown cancels both loads, detaches from the application, cancels loading in the player
     * manager, closes the shared progress dialog, and then unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadBluetoothDeviceCardMusic();
        cancelLoadBluetoothDeviceUsbMusic();
        application.setOnBluetoothDeviceMusicReadyListener(null);
        playerManager.cancelLoadBluetoothDeviceMusic();
        DialogMananger.dismissProgressDialog();
        
        if (register) {
            getActivity().unregisterReceiver(hotplugRecevReceiver);
        }
    }

    private void showTFCardMusic(BluetoothDeviceCardMusicManager manager) {
        ((RadioButton) topNavRadioGroup.findViewById(R.id.rb_tf_music)).setChecked(true);
        // The tab is checked first so that its listener moves the pager to the page that is about
        // to load.
        loadBluetoothDeviceCardMusic(manager);
    }

    private void showUSBMusic(BluetoothDeviceUsbMusicManager manager) {
        ((RadioButton) topNavRadioGroup.findViewById(R.id.rb_usb_music)).setChecked(true);
        loadBluetoothDeviceUsbMusic(manager);
    }

}

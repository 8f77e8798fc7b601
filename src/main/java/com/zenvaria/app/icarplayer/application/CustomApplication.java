/*
 * Keeps the app-wide link to one Bluetooth FM sender device and turns its callbacks into
 * broadcasts and listener calls. getBluetoothDeviceManager builds the manager once with the
 * address prefix and listeners; when the manager reports ready, the FM sender manager is fetched
 * and handed to any waiting listener. Mode reports are stored in a static field and broadcast with
 * the old mode; modes 1 and 2 register a ready listener whose callback stores deviceMusicManager
 * and forwards it through localMusicManagerlistener. Disconnect and destory reset per-connection
 * state, so the next plug and mode callbacks are again flagged as first. A static activity list
 * can be finished in one call.
 */
package com.zenvaria.app.icarplayer.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.listener.OnDeviceFmSenderManagerReady;
import com.zenvaria.app.icarplayer.listener.OnDeviceMusicManagerReadyListener;
import com.zenvaria.app.icarplayer.util.CrashHandler;
import com.zenvaria.app.icarplayer.util.WrapLog;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderAlbumStatusChangedListener;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.OnBluetoothDeviceHotplugChangedListener;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.OnBluetoothDeviceUsbMusicManagerReadyListener;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceUsbMusicManager;
import com.iflytek.cloud.SpeechUtility;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.media.PlayerManager.PlayType;
import com.elvilio.lib.musicmodule.media.SimplePlayListener;

import java.util.ArrayList;
import java.util.List;

public class CustomApplication extends Application {
	/**
	 * Only devices whose address starts with this prefix are handled: it is given to the manager
	 * as its address filter and checked again in isTargetDevice.
	 */
	private static final String MAC_ADDRESS_FILTER_PREFIX = "C9:3";

	public static final String TAG = "CustomApplication";

	public static final String XIMALAYA_SDK_SECRET = "YOUR_XIMALAYA_SDK_SECRET";

	/**
	 * Preferred music mode from the last plug reports: 2 when USB is in, 1 when only a TF card is
	 * in, -1 when neither; it is the mode reported on failure by the no-argument
	 * getBluetoothDeviceMusicManager.
	 */
	private int priorityMode = -1;

	/**
	 * Last mode reported by the device, -1 before any report; 0 is A2DP, 1 card and 2 USB in the
	 * mode switch. Static so the static changeToA2DPMode can read it.
	 */
	private static int deviceManagerMode = -1;

	/**
	 * Listeners told of every target-device connection change; add rejects duplicates.
	 */
	private List<OnBluetoothDeviceConnectionStateChangedListener> conStateListeners;

	private BluetoothDevice connectedDevice;
	/** bluetooth device manager */
	private static BluetoothDeviceManager bluzDeviceMan;

	/** this bluetooth device music manager */
	private BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager deviceMusicManager;

	private BluetoothDeviceFmSenderManager deviceFmSenderManager;

	private OnDeviceFmSenderManagerReady fmSenderManagerReadyListener;

	private OnDeviceMusicManagerReadyListener remoteMusicManagerReadyListener;// music manager ready listener for bluetooth device

	private OnDeviceMusicManagerReadyListener stickyMusicManagerReadyListener;

	/**
	 * Forwards each result to one listener only: the remote one when set, the sticky one just
	 * while remote is null. With both set, only remote is called.
	 */
	private OnDeviceMusicManagerReadyListener localMusicManagerlistener = new OnDeviceMusicManagerReadyListener() { // music manager ready listener for local
		@Override
		public void onMusicManagerReadyFailed(int musicMode) {
			if (remoteMusicManagerReadyListener != null) {
				remoteMusicManagerReadyListener.onMusicManagerReadyFailed(musicMode);
			} else if (stickyMusicManagerReadyListener != null) {
				stickyMusicManagerReadyListener.onMusicManagerReadyFailed(musicMode);
			}
		}

		@Override
		public void onMusicManagerReady(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager musicMan, int musicMode) {
			if (remoteMusicManagerReadyListener != null) {
				remoteMusicManagerReadyListener.onMusicManagerReady(musicMan, musicMode);
			} else if (stickyMusicManagerReadyListener != null) {
				stickyMusicManagerReadyListener.onMusicManagerReady(musicMan, musicMode);
			}
		}
	};

	/** bluetooth device manager ready listener */
	private BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener deviceManagerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
		@Override
		public void onBluetoothDeviceManagerReady() {
			// Fetched again on each ready report and the album listener re-attached, because
			// disconnect and destory null this field.
			deviceFmSenderManager = bluzDeviceMan.getBluetoothDeviceFmSenderManager();
			deviceFmSenderManager.setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(albumStatusChangeListener);
			// If nobody has asked yet, getBluetoothDeviceFmSenderManager hands over the stored
			// manager when it is called later.
			if (fmSenderManagerReadyListener != null) {
				fmSenderManagerReadyListener.onFmSenderManagerReady(deviceFmSenderManager);
			}
		}
	};


	@Override
	public void onCreate() {
		super.onCreate();
		// The static activity list exists only from here on, so addActivity and the other static
		// list methods need onCreate to have run.
		activities = new ArrayList<Activity>();
		WrapLog.setDebug(false);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		conStateListeners = new ArrayList<OnBluetoothDeviceConnectionStateChangedListener>();

		// Starts the speech library with the app id read from string resources.
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));

		initFont();

		// Whenever playback leaves the Bluz type, the device is asked to go to mode 0;
		// changeToA2DPMode does nothing if no manager exists or the mode is already 0.
		PlayerManager.getInstance(this).addPlayListener(new SimplePlayListener(null) {
			@Override
			public void onPlayTypeChange(PlayType oldType, PlayType currentType) {
				if (currentType != PlayType.Bluz) { //切换到A2DP模式
					changeToA2DPMode();
				}
			}
		});

	}

	public static Typeface fontFangzheng;
	/**
	 * Set when the app itself requests mode 0; copied into the next mode broadcast and cleared
	 * right after it.
	 */
	private static boolean changeToA2DPInApp;

	private void initFont() {
		fontFangzheng = Typeface.createFromAsset(getAssets(), "font/fzlthj.ttf");
	}

	/**
	 * 获取蓝牙设备管理器
	 */
	public BluetoothDeviceManager getBluetoothDeviceManager() {
		// Built once; later calls return the same instance until destory clears the field.
		if (bluzDeviceMan == null) {
			bluzDeviceMan = BluetoothDeviceManager.getInstance(this);
			if (bluzDeviceMan != null) {
				// The prefix and listeners are attached only when the device type is accepted, and
				// build() comes last, after every listener is in place.
				if ((bluzDeviceMan.setDeviceType(BluetoothDeviceCommandProtocol.DeviceType.FM_SENDER)) != null) {
					bluzDeviceMan.setMacAddressFilterPrefix(MAC_ADDRESS_FILTER_PREFIX);
					bluzDeviceMan.setOnBluetoothDeviceManagerReadyListener(deviceManagerReadyListener);
					bluzDeviceMan.setOnBluetoothDeviceConnectionStateChangedListener(connStateChangeListener);
					bluzDeviceMan.setOnBluetoothDeviceGlobalUIChangedListener(globalUiChangedListener);
					bluzDeviceMan.setOnBluetoothDeviceHotplugChangedListener(hotplugChangedListener);
					bluzDeviceMan.build();
				} else {
					// Not kept unbuilt, so a later call does not return it as ready.
					bluzDeviceMan = null;
					return null;
				}
			}
		}
		return bluzDeviceMan;
	}

	/**
	 * 是否是指定设备
	 *
	 */
	public boolean isTargetDevice(BluetoothDevice device) {
		String address = device.getAddress();
		if (address.startsWith(MAC_ADDRESS_FILTER_PREFIX)) {
			return true;
		}
		return false;
	}

	private boolean connected;

	/** 蓝牙设备连接状态 */
	private OnBluetoothDeviceConnectionStateChangedListener connStateChangeListener = new OnBluetoothDeviceConnectionStateChangedListener() {

		@Override
		public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
			// Events from devices outside the prefix are dropped entirely: no field changes and no
			// listener notification.
			if (isTargetDevice(device)) {
				connectedDevice = device;
				switch (state) {
				case 1:// connected
					connected = true;
					break;
				// Resets everything tied to the connection, so the next connection's first plug
				// callbacks report fromUser false, the next mode broadcast is marked first, and
				// both managers must be fetched again.
				case 0:// disconnected
					connected = false;
					cardPlugFirstCallback = true;
					usbPlugFirstCallback = true;
					deviceMusicManager = null;
					deviceFmSenderManager = null;
					CustomApplication.firstModeChange = true;
					break;

				default:
					break;
				}
				// Listeners run after the fields are updated, so isConnected called from a
				// listener already gives the new state.
				notifyConntectionStateChanged(device, state);
			}
		}
	};

	/** 蓝牙设备全局状态 */
	private OnBluetoothDeviceGlobalUIChangedListener globalUiChangedListener = new OnBluetoothDeviceGlobalUIChangedListener() {

		@Override
		public void onBluetoothDeviceModeChanged(int mode) {
			WrapLog.d(TAG, ">>>mode change: mode == " + mode);
			// Broadcast before storing the new mode so the old value is still available: a switch
			// from 0 to 1 sends new 1 and old 0; the first report ever sends old -1.
			sendModeChangeBroadcast(mode, deviceManagerMode);
			deviceManagerMode = mode;
			switch (mode) {
			// Mode 0 and unknown modes drop the music manager so it is not handed out while no
			// card or USB mode is active.
			case 0:// for A2DP sink
				deviceMusicManager = null;
				break;
			case 1:// Card SINK
				// Only the ready listener is registered here; deviceMusicManager is set later, in
				// that listener's callback.
				bluzDeviceMan.setOnBluetoothDeviceCardMusicManagerReadyListener(cardMusicReadyListener);
				break;
			case 2:// USB SINK
				bluzDeviceMan.setOnBluetoothDeviceUsbMusicManagerReadyListener(usbMusicManagerReadyListener);
				break;
			default:
				deviceMusicManager = null;
				break;
			}
		}

		@Override
		public void onBluetoothDeviceVolumeChanged(int volume, boolean mute) {
		}

		@Override
		public void onBluetoothDeviceNameChanged(boolean useAlias) {
		}

		@Override
		public void onBluetoothDeviceNameChanged(int mode, boolean useAlias) {
		}

		@Override
		public void onBluetoothDeviceBatteryChanged(int level, boolean isCharging) {
		}

		@Override
		public void onBluetoothDeviceVoltageChanged(int level) {
		}

		@Override
		public void onBluetoothDeviceEQChanged(int eq) {
		}

		@Override
		public void onBluetoothDeviceEQChanged(int setting, int[] values) {
		}

		@Override
		public void onBluetoothDeviceKeyChanged(int key, int state) {
		}

	};

	/**
	 * Stay true until the first plug callback after a connection; that first callback is taken as
	 * the initial state, not a user action.
	 */
	boolean cardPlugFirstCallback = true;
	boolean usbPlugFirstCallback = true;
	private boolean hasTfCard;
	private boolean hasUsb;

	/** 蓝牙设备热插拔状态 */
	private OnBluetoothDeviceHotplugChangedListener hotplugChangedListener = new OnBluetoothDeviceHotplugChangedListener() {
		@Override
		public void onBluetoothDeviceCardPlugChanged(boolean plugedIn) {
			boolean fromUser = true;
			// Right after connecting, a card-in report sends fromUser false; a later removal sends
			// fromUser true.
			if (cardPlugFirstCallback) {
				cardPlugFirstCallback = false;
				fromUser = false;
			}
			hasTfCard = plugedIn;
			// Priority is recomputed from both flags before the broadcast goes out.
			selectPriorityMode();
			Intent intent = new Intent(ACTION_TF_CARD_PLUG_CHANGED);
			intent.putExtra(EXTRA_PLUG_CHANGE_FROM_USER, fromUser);
			intent.putExtra(EXTRA_PLUG_IN, plugedIn);
			sendOrderedBroadcast(intent, null);
		}

		@Override
		public void onBluetoothDeviceUhostPlugChanged(boolean plugedIn) {
			boolean fromUser = true;
			if (usbPlugFirstCallback) {
				usbPlugFirstCallback = false;
				fromUser = false;
			}

			hasUsb = plugedIn;
			selectPriorityMode();
			Intent intent = new Intent(ACTION_USB_PLUG_CHANGED);
			intent.putExtra(EXTRA_PLUG_CHANGE_FROM_USER, fromUser);
			intent.putExtra(EXTRA_PLUG_IN, plugedIn);
			sendOrderedBroadcast(intent, null);
		}

		@Override
		public void onBluetoothDeviceLineInPlugChanged(boolean plugedIn) {

		}

		@Override
		public void onBluetoothDeviceAntennaChanged(boolean isExtern) {

		}
	};

	private OnBluetoothDeviceCardMusicManagerReadyListener cardMusicReadyListener = new OnBluetoothDeviceCardMusicManagerReadyListener() {

		@Override
		public void onBluetoothDeviceCardMusicManagerReady() {
			WrapLog.d(TAG, ">>>Bluetooth Device Card Music Manager Ready");
			// The mode passed on is the one stored by the mode callback that registered this
			// listener, normally 1 here and 2 in the USB one.
			deviceMusicManager = bluzDeviceMan.getBluetoothDeviceCardMusicManager();
			localMusicManagerlistener.onMusicManagerReady(deviceMusicManager, deviceManagerMode);
		}
	};

	private OnBluetoothDeviceUsbMusicManagerReadyListener usbMusicManagerReadyListener = new OnBluetoothDeviceUsbMusicManagerReadyListener() {

		@Override
		public void onBluetoothDeviceUsbMusicManagerReady() {
			WrapLog.d(TAG, ">>>Bluetooth Device Usb Music Manager Ready");
			deviceMusicManager = bluzDeviceMan.getBluetoothDeviceUsbMusicManager();
			localMusicManagerlistener.onMusicManagerReady(deviceMusicManager, deviceManagerMode);
		}
	};

	private OnBluetoothDeviceFmSenderAlbumStatusChangedListener albumStatusChangeListener = new OnBluetoothDeviceFmSenderAlbumStatusChangedListener() {
		@Override
		public void onBluetoothDeviceFmSenderAlbumStatusChanged(int state) {
			// Sent as a normal broadcast, while plug and mode changes use ordered broadcasts.
			Intent intent = new Intent(ACTION_ALBUM_CHANGE);
			intent.putExtra(EXTRA_STATU, state);
			sendBroadcast(intent);
		}
	};

	public boolean isConnected() {
		return connected;
	}

	public int getMusicManagerMode() {
		// Returns only 1 or 2; mode 0, unknown modes and -1 all give -1.
		return isMusicManagerMode(deviceManagerMode) ? deviceManagerMode : -1;
	}

	/**
	 * Gets bluetooth device music manager.
	 */
	public void getBluetoothDeviceMusicManager() {
		// Three outcomes: an immediate ready callback when manager, music manager and a card or
		// USB mode are all present; otherwise a mode switch whose result arrives later through the
		// card or USB ready listener; or a failure callback.
		if (bluzDeviceMan == null || deviceMusicManager == null || localMusicManagerlistener == null || !isMusicManagerMode(deviceManagerMode)) {
			Log.d("APP", ">>>getBluetoothDeviceMusicManager change mode");
			bluzDeviceMan = getBluetoothDeviceManager();
			if (bluzDeviceMan == null) {
				// Failure reports priorityMode, which can still be -1.
				localMusicManagerlistener.onMusicManagerReadyFailed(priorityMode);
				return;
			}
			if (isMusicManagerMode(deviceManagerMode)) {
				// Already in card or USB mode but without a music manager, so the same mode is
				// requested again.
				bluzDeviceMan.setMode(deviceManagerMode);
			} else {
				// USB (slot 3) is tried before the TF card (slot 1); with both plugged in, mode 2
				// is requested and priorityMode becomes 2.
				if (bluzDeviceMan.isDevicePlugIn(3)) {// USB
					priorityMode = 2;
					if (bluzDeviceMan != null) {
						bluzDeviceMan.setMode(priorityMode);
					}
				} else if (bluzDeviceMan.isDevicePlugIn(1)) {// TF card
					priorityMode = 1;
					if (bluzDeviceMan != null) {
						bluzDeviceMan.setMode(priorityMode);
					}
				} else {
					localMusicManagerlistener.onMusicManagerReadyFailed(priorityMode);
					return;
				}
			}
		} else {
			Log.d("APP", ">>>getBluetoothDeviceMusicManager ready");
			localMusicManagerlistener.onMusicManagerReady(deviceMusicManager, deviceManagerMode);
		}
	}

	/** check whether tf card has plugged on bluetooth device */
	public boolean isTFCardPlugIn() {
		// May build the manager as a side effect; slot 1 is the TF card, as in the mode 1 checks.
		if (getBluetoothDeviceManager() != null) {
			return bluzDeviceMan.isDevicePlugIn(1);
		}
		return false;
	}

	/** check whether usb has plugged on bluetooth device */
	public boolean isUSBPlugIn() {
		if (getBluetoothDeviceManager() != null) {
			return bluzDeviceMan.isDevicePlugIn(3);
		}
		return false;
	}

	/**
	 * Judge whether bluetooth device manager mode is music manager mode.
	 *
	 */
	private boolean isMusicManagerMode(int mode) {
		return mode == 1 || mode == 2;
	}

	/**
	 * get bluetooth device music manager
	 *
	 */
	public void getBluetoothDeviceMusicManager(int musicMode) {
		// Modes 1 and 2 first check that their medium is plugged in; any other value skips the
		// check and goes straight to setMode.
		switch (musicMode) {
		case 1:
			if (bluzDeviceMan == null || !bluzDeviceMan.isDevicePlugIn(1)) {
				localMusicManagerlistener.onMusicManagerReadyFailed(musicMode);
				return;
			}
			break;
		case 2:
			if (bluzDeviceMan == null || !bluzDeviceMan.isDevicePlugIn(3)) {
				localMusicManagerlistener.onMusicManagerReadyFailed(musicMode);
				return;
			}
			break;
		default:
			break;
		}

		// Ready only when the held manager's class matches the current mode and the request equals
		// that mode; a card manager in mode 1 asked for 2 falls through to setMode(2).
		boolean isReady = false;
		if (deviceMusicManager != null) {
			if (deviceMusicManager instanceof BluetoothDeviceCardMusicManager && deviceManagerMode == 1) {
				isReady = musicMode == deviceManagerMode;
			} else if (deviceMusicManager instanceof BluetoothDeviceUsbMusicManager && deviceManagerMode == 2) {
				isReady = musicMode == deviceManagerMode;
			}
			if (isReady) {
				localMusicManagerlistener.onMusicManagerReady(deviceMusicManager, deviceManagerMode);
				return;
			}
		}
		// The manager is not built here; if it was never built, the caller gets a failure
		// callback.
		if (bluzDeviceMan != null) {
			bluzDeviceMan.setMode(musicMode);
		} else {
			localMusicManagerlistener.onMusicManagerReadyFailed(musicMode);
		}

	}

	/**
	 * 获取音乐管理器，并在唤醒蓝牙模块时自动取得对应的音乐管理器
	 */
	public void setOnBluetoothDeviceMusicReadyListener(OnDeviceMusicManagerReadyListener musicReadyListener) {
		// Only one listener is kept; setting null lets the sticky listener receive results again.
		remoteMusicManagerReadyListener = musicReadyListener;
	}

	/**
	 * 会在蓝牙模块初始化完成时自动回调
	 */
	public void setStickyBluetoothDeviceMusicReadyListener(OnDeviceMusicManagerReadyListener musicReadyListener) {
		stickyMusicManagerReadyListener = musicReadyListener;
	}

	public int getBluetoothManagerMode() {
		return deviceManagerMode;
	}


	/**
	 * 获取FM发射管理器，已就绪时立即回调
	 */
	public void getBluetoothDeviceFmSenderManager(OnDeviceFmSenderManagerReady listener) {
		// Only the latest listener is kept; it is called at once when the FM sender manager
		// already exists, otherwise from the manager ready callback.
		fmSenderManagerReadyListener = listener;
		if (deviceFmSenderManager != null && fmSenderManagerReadyListener != null) {
			fmSenderManagerReadyListener.onFmSenderManagerReady(deviceFmSenderManager);
		}
	}

	public static void changeToA2DPMode() {
		if (bluzDeviceMan != null) {
			// The flag is set only when a switch is actually requested, so just that mode
			// broadcast carries mode_change_in_app true.
			if (deviceManagerMode != 0) {
				changeToA2DPInApp = true;
				bluzDeviceMan.setMode(0);
			}
		}
	}


	public void addOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener listener) {
		if (!conStateListeners.contains(listener)) {
			conStateListeners.add(listener);
		}
	}

	public void removeOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener listener) {
		conStateListeners.remove(listener);
	}

	private void notifyConntectionStateChanged(BluetoothDevice device, int state) {
		// Listeners are called in the order they were added.
		for (int i = 0, size = conStateListeners.size(); i < size; i++) {
			conStateListeners.get(i).onBluetoothDeviceConnectionStateChanged(device, state);
		}
	}

	public void disconnected() {
		// Needs both a manager and a connected state; connectedDevice is the last target device
		// that reported a state change.
		if (bluzDeviceMan != null && connected) {
			bluzDeviceMan.disconnect(connectedDevice);
		}
	}

	public static final String ACTION_USB_PLUG_CHANGED = "usb_plug_changed";
	public static final String ACTION_TF_CARD_PLUG_CHANGED = "tf_card_plug_changed";
	public static final String ACTION_MODE_CHANGE = "mode_change";
	public static final String EXTRA_PLUG_CHANGE_FROM_USER = "plug_changed_from_user";
	public static final String EXTRA_PLUG_IN = "plug_in";
	public static final String EXTRA_OLD_MODE = "old_mode";
	public static final String EXTRA_NEW_MODE = "new_mode";
	public static final String EXTRA_FIRST_MODE_CHANGE = "first_time_mode_change";
	public static final String EXTRA_MODE_CHANGE_IN_APP = "mode_change_in_app";
	public static final String EXTRA_STATU = "change_statu";
	public static final String ACTION_ALBUM_CHANGE = "album_change";
	/**
	 * Static; true until the first mode broadcast after startup, a disconnect or destory.
	 */
	public static boolean firstModeChange = true;

	private void sendModeChangeBroadcast(int mode, int oldMode) {
		Intent intent = new Intent(ACTION_MODE_CHANGE);
		intent.putExtra(EXTRA_NEW_MODE, mode);
		intent.putExtra(EXTRA_OLD_MODE, oldMode);
		intent.putExtra(EXTRA_FIRST_MODE_CHANGE, firstModeChange);
		intent.putExtra(EXTRA_MODE_CHANGE_IN_APP, changeToA2DPInApp);
		sendOrderedBroadcast(intent, null);
		// Both flags are cleared after sending, so only one broadcast carries either of them as
		// true.
		changeToA2DPInApp = false;
		if (firstModeChange) {
			firstModeChange = false;
		}
	}

	private void selectPriorityMode() {
		// USB takes precedence: with card and USB both in, priority is 2.
		if (hasUsb) {
			priorityMode = 2;
		} else if (hasTfCard) {
			priorityMode = 1;
		} else {
			priorityMode = -1;
		}
	}

	public void destory() {
		// Runs first, while bluzDeviceMan is still set, because changeToA2DPMode does nothing once
		// it is null.
		CustomApplication.changeToA2DPMode();
		conStateListeners.clear();

		deviceMusicManager = null;
		deviceFmSenderManager = null;

		cardPlugFirstCallback = true;
		usbPlugFirstCallback = true;
		fmSenderManagerReadyListener = null;
		changeToA2DPInApp = false;
		firstModeChange = true;
		activities.clear();
		if (bluzDeviceMan != null) {
			// The field is cleared before release so a later getBluetoothDeviceManager builds a
			// new instance; discovery is cancelled before the release.
			BluetoothDeviceManager manager = bluzDeviceMan;
			bluzDeviceMan = null;
			if (manager.isDiscovering()) {
				manager.cancelDiscovery();
			}
			manager.release();
		}
	}

	private static List<Activity> activities;

	public static void addActivity(Activity act) {
		activities.add(act);
	}
	public static void removeActivity(Activity act) {
		activities.remove(act);
	}
	public static void finishAllActivities() {
		// Finished newest first, then the list is emptied.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).finish();
		}
		activities.clear();
	}
}

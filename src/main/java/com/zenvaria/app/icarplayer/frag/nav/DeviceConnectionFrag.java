/*
 * Scans for Bluetooth devices, lists them merged with the stored history of devices connected
 * before, and connects, disconnects, renames or deletes them. initBase loads the history from
 * ConnectBluetoothDao, hooks discovery callbacks on the application's BluetoothDeviceManager and
 * registers a connection-state listener. initData creates allBluetoothInfos, the list the adapter
 * shows. Discovery callbacks add found devices, reusing history entries with the same MAC address.
 * Connection-state callbacks update the database, both lists and the adapter's connected row. The
 * rename screen reports back through onActivityResult with the row position, and onDestroy removes
 * both listeners.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MainActivity;
import com.zenvaria.app.icarplayer.act.RenameBluetoothDeviceActivity;
import com.zenvaria.app.icarplayer.adapter.BluetoothDeviceFoundAdapter;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.bean.BluetoothInfo;
import com.zenvaria.app.icarplayer.db.ConnectBluetoothDao;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.zenvaria.app.icarplayer.frag.SendFMFrag;
import com.zenvaria.app.icarplayer.util.BluetoothUtil;
import com.zenvaria.app.icarplayer.util.DialogMananger;
import com.zenvaria.app.icarplayer.view.ViewSwitcherTitleView;
import com.zenvaria.app.icarplayer.widget.RippleBackground;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备连接
 */
public class DeviceConnectionFrag extends BaseFragment implements View.OnClickListener, BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener {
    /**
     * Request code that onActivityResult checks to recognise results from
     * RenameBluetoothDeviceActivity.
     */
    private static final int REQUEST_RENAME = 10;
    /**
     * Static, so the last title set by setTitleText is shared across instances and stays after
     * this fragment is gone.
     */
    public static int TITLE_TEXT_RES = R.string.device_conn;
    /**
     * True from the scan tap until onBluetoothDeviceDiscoveryFinished, or until startDiscovery
     * finds no manager; while true, further scan taps only show a toast.
     */
    private boolean discoverying;
    //检索所有的蓝牙设备
    private BluetoothDeviceManager bluzDevMan;
    /**
     * The scan list handed to the adapter through setDeviceList and indexed by row positions in
     * rename. It is created in initData, so the discovery and connection callbacks need initData
     * to have run.
     */
    private List<BluetoothInfo> allBluetoothInfos;
    private BluetoothDeviceFoundAdapter deviceAdapter;
    private ViewSwitcherTitleView titleView;
    private FragmentManager fragmentMan;
    private SendFMFrag sendFMFrag;
    private CustomApplication application;
    //已经连接过的所有的设备
    private List<BluetoothInfo> connectedBluetoothInfos;
    private ConnectBluetoothDao connectBluetoothDao;
    /**
     * Set when a connection succeeds and cleared on disconnect. startDiscovery puts it back into
     * the list it has just cleared, so the connected device stays visible during a new scan.
     */
    private BluetoothInfo connectedDeviceInfo;
    private ImageView startSearchDeviceBtn;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row's tag holds its BluetoothInfo. A row not yet connected starts a connect; a
            // connected row asks first, and only the positive button disconnects through the
            // application.
            final BluetoothInfo info = (BluetoothInfo) view.getTag();
            Log.d("onItemClick", "" + info.isConnected());
            if (!info.isConnected()) {
                connectDevice(info.getDevice());
            } else {// 如果该设备已经连接，则询问用户是否断开连接
                DialogMananger.showConfirmDisconnectedDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                application.disconnected();
                                break;
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void initBase() {
        connectBluetoothDao = ConnectBluetoothDao.getInstance(getActivity());
        connectedBluetoothInfos = connectBluetoothDao.selectAll();
        application = (CustomApplication) getActivity().getApplication();
        bluzDevMan = application.getBluetoothDeviceManager();
        if (bluzDevMan != null) {
            bluzDevMan.setOnBluetoothDeviceDiscoveryListener(this);
        }
        // Registered on the application, not the fragment, so the removal in onDestroy is needed
        // to stop callbacks reaching a destroyed fragment.
        application.addOnBluetoothDeviceConnectionStateChangedListener(connStateChangeListener);
        sendFMFrag = new SendFMFrag();
        fragmentMan = getChildFragmentManager();
        deviceAdapter = new BluetoothDeviceFoundAdapter(getActivity());
        //蓝牙重命名监听器
        deviceAdapter.setOnRenameButtonClickListener(new BluetoothDeviceFoundAdapter.OnRenameButtonClickListener() {
            @Override
            public void onRenameButtonClick(int position, BluetoothInfo info) {
                Intent intent = new Intent(getActivity(), RenameBluetoothDeviceActivity.class);
                intent.putExtra("device_name", info.getName());
                intent.putExtra("device_id", info.getId());
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_RENAME);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with a position other than -1 are acted on. The intent action
        // "rename" carries the new name in "device_name", and "delete" removes the row.
        if (requestCode == REQUEST_RENAME) {
            if (resultCode == Activity.RESULT_OK) {
                String action = data.getAction();
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    if (isRenameAction(action)) {
                        String newName = data.getStringExtra("device_name");
                        onDeviceRename(position, newName);
                    } else if (isDeleteAction(action)) {
                        onDeviceDelete(position);
                    }
                }
            }
        }
    }

    private boolean isDeleteAction(String action) {
        return TextUtils.equals(action, "delete");
    }

    private boolean isRenameAction(String action) {
        return TextUtils.equals(action, "rename");
    }

    private void onDeviceRename(int position, String newName) {
        // Changes only the in-memory name in the scan list; the database entry is not updated
        // here.
        allBluetoothInfos.get(position).setName(newName);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the device from the history list, the database and the adapter (whose list is the
     * scan list). If it was the connected device, it is disconnected after 1000 ms.
     */
    private void onDeviceDelete(int position) {
        BluetoothInfo info = deviceAdapter.getItem(position);
        // Removal from the history list relies on BluetoothInfo equality; the remove-then-add
        // pairs in the connection listener rely on it too.
        connectedBluetoothInfos.remove(info);
        connectBluetoothDao.delete(info.getId());
        deviceAdapter.removeItem(position);
        if (info != null && info.isConnected()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    application.disconnected();
                }
            }, 1000);
        }
    }

    private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connStateChangeListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {

        @Override
        public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice, int connectionState) {
            // Wraps the reported device in a new BluetoothInfo. Code 1 is handled as connected, 0
            // and 10 as disconnected, and 15 as a connection error; other codes are ignored.
            final BluetoothInfo info = new BluetoothInfo(bluetoothDevice);
            switch (connectionState) {
                case 1:
                    connectedDeviceInfo = info;
                    showToast(R.string.connect_success);
                    startSendFMFrag();
                    DialogMananger.dismissProgressDialog();
                    info.setConnected(true);
                    info.setHasConnected(true);
                    info.setDate(System.currentTimeMillis());
                    //扫描后已经配对过的蓝牙信息
                    connectBluetoothDao.insertOrUpdate(info);
                    // Each remove-then-add moves the device to the end of its list and replaces
                    // the old object with this one, which carries the fresh flags.
                    connectedBluetoothInfos.remove(info);
                    connectedBluetoothInfos.add(info);
                    allBluetoothInfos.remove(info);
                    allBluetoothInfos.add(info);
                    deviceAdapter.setDeviceList(allBluetoothInfos);
                    // The connected row is marked one second after the adapter gets its new list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deviceAdapter.setConnectedItem(info);
                        }
                    }, 1000);
                    break;
                case 0:
                case 10:
                    // On disconnect, only the adapter's connected row and the title change; the
                    // history list and database keep the device.
                    connectedDeviceInfo = null;
                    info.setConnected(false);
                    deviceAdapter.setConnectedItem(info);
                    showToast(R.string.disconnection);
                    removeSendFMFrag();
                    break;
                case 15:
                    // Closes the connecting dialog opened by connectDevice, then offers to open
                    // the system Bluetooth settings.
                    DialogMananger.dismissProgressDialog();
                    showConErrorDialog();
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_device_conn_layout;
    }

    @Override
    protected void initView() {
        // The title view belongs to the host activity's layout, not this fragment's.
        titleView = (ViewSwitcherTitleView) getActivity().findViewById(R.id.titleView);
        startSearchDeviceBtn = (ImageView) findViewById(R.id.search_device_btn);
        startSearchDeviceBtn.setOnClickListener(this);
        ListView foundDevicesLv = (ListView) findViewById(R.id.device_list);
        foundDevicesLv.setEmptyView(findViewById(R.id.empty_view));
        foundDevicesLv.setAdapter(deviceAdapter);
        foundDevicesLv.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData() {
        // A new list on each initData drops whatever the adapter was shown before.
        allBluetoothInfos = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_device_btn:
                // Checks run in order: a scan already running shows a toast; Bluetooth off offers
                // to enable it; only then is the flag set and the scan started.
                if (discoverying) {
                    showToast(R.string.scanning_device);
                    return;
                }
                if (!BluetoothUtil.isBluetoothEnable()) {
                    showBluetoothDisableDialog();
                    return;
                }
                discoverying = true;
                startDiscovery();
                break;
        }
    }

    private void showBluetoothDisableDialog() {
        DialogMananger.showEnableBluetoothDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //打开蓝牙设备
                        BluetoothUtil.enableBluetooth();
                        break;
                }
            }
        });
    }

    /**
     * Without a manager, the flag is reset so a later tap can try again. Otherwise the list is
     * cleared, keeping only the connected device, and the ripple animation runs until
     * onBluetoothDeviceDiscoveryFinished stops it.
     */
    private void startDiscovery() {
        if (bluzDevMan == null) {
            showToast(R.string.do_not_support_bt_can_not_scan);
            discoverying = false;
            return;
        }
        allBluetoothInfos.clear();
        if (connectedDeviceInfo != null) {
            allBluetoothInfos.add(connectedDeviceInfo);
        }
        deviceAdapter.notifyDataSetChanged();
        RippleBackground rippleBg = (RippleBackground) findViewById(R.id.rippleBackground);
        rippleBg.startRippleAnimation();
        bluzDevMan.startDiscovery();
    }

    private void startSendFMFrag() {
    }

    /**
     * Replaces the container's content with sendFMFrag using slide animations and adds it to the
     * back stack so Back returns here. commitAllowingStateLoss lets the commit go through even
     * after state has been saved, instead of throwing.
     */
    public void addFragmentToStack(int containerViewId) {
        if (sendFMFrag != null) {
            FragmentTransaction transaction = fragmentMan.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            transaction.replace(containerViewId, sendFMFrag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Only resets the title to the device-connection text.
     */
    private void removeSendFMFrag() {
        setTitleText(R.string.device_conn);
    }

    /**
     * Always records the title in the static field, but shows it only when MainActivity's current
     * page is 0. The cast assumes the host activity is MainActivity.
     */
    private void setTitleText(int resId) {
        TITLE_TEXT_RES = resId;
        MainActivity act = (MainActivity) getActivity();
        if (titleView != null && act.getCurrentItem() == 0) {
            titleView.setTitleText(resId);
        }
    }

    private void connectDevice(BluetoothDevice bluetoothDevice) {
        if (!BluetoothUtil.isBluetoothEnable()) {
            showBluetoothDisableDialog();
            return;
        }
        BluetoothDevice sppConnectedDevice = null;
        if (bluzDevMan != null) {
            sppConnectedDevice = bluzDevMan.getBluetoothDeviceConnected();
        }
        // Devices are matched by MAC address. If the manager already holds this device, no new
        // connection is made; otherwise a progress dialog opens and stays until connection-state
        // code 1 or 15 closes it.
        if (sppConnectedDevice != null && sppConnectedDevice.getAddress() != null && sppConnectedDevice.getAddress().equals(bluetoothDevice.getAddress())) {
            startSendFMFrag();
        } else {
            DialogMananger.showProgressDialog(getActivity(), getActivity().getString(R.string.connecting));
            bluzDevMan.connect(bluetoothDevice);
        }
    }

    @Override
    public void onBluetoothDeviceDiscoveryStarted() {

    }

    @Override
    public void onBluetoothDeviceDiscoveryFinished() {
        discoverying = false;
        // The "no devices" toast appears only when the scan list is still empty when the scan
        // ends.
        if (allBluetoothInfos == null || allBluetoothInfos.size() == 0) {
            showToast(R.string.no_devices_discovery);
        }
        RippleBackground rippleBg = (RippleBackground) findViewById(R.id.rippleBackground);
        rippleBg.stopRippleAnimation();

    }

    @Override
    public void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice) {
        BluetoothInfo foundInfo = filterBluetoothDevice(bluetoothDevice);
        // A found device is added only if it is not already listed and reports a non-null name.
        // The adapter still gets the list on every callback.
        if (!allBluetoothInfos.contains(foundInfo)&&bluetoothDevice.getName()!=null) {
            allBluetoothInfos.add(foundInfo);
        }
        deviceAdapter.setDeviceList(allBluetoothInfos);
    }

    /**
     * Returns the matching history entry if one exists, otherwise a new entry marked not
     * connected.
     */
    private BluetoothInfo filterBluetoothDevice(BluetoothDevice bluetoothDevice) {
        BluetoothInfo foundInfo = null;
        foundInfo = wrapToConnectedBluetoothInfoNeccessary(bluetoothDevice);
        if (foundInfo == null) {
            foundInfo = new BluetoothInfo(bluetoothDevice);
            foundInfo.setConnected(false);
        }
        return foundInfo;
    }

    /**
     * 重新封装蓝牙信息
     */
    private BluetoothInfo wrapToConnectedBluetoothInfoNeccessary(BluetoothDevice bluetoothDevice) {
        int size = connectedBluetoothInfos.size();
        for (int i = 0; i < size; i++) {
            BluetoothInfo info = connectedBluetoothInfos.get(i);
            // TextUtils.equals also copes with a null stored MAC address. On a match, the history
            // entry is marked as connected before and given the live device object.
            if (TextUtils.equals(info.getMac_address(), bluetoothDevice.getAddress())) {
                info.setHasConnected(true);
                info.setDevice(bluetoothDevice);
                return info;
            }
        }
        return null;
    }

    /**
     * 连接失败
     */
    private void showConErrorDialog() {
        DialogMananger.showCannotConnInAppDialog2(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bluzDevMan != null) {
            // The manager is told the UI is in the foreground on every resume.
            bluzDevMan.setForeground(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluzDevMan != null) {
            // Clears the discovery listener so scan callbacks stop reaching this fragment after it
            // is destroyed.
            bluzDevMan.setOnBluetoothDeviceDiscoveryListener(null);
        }
        application.removeOnBluetoothDeviceConnectionStateChangedListener(connStateChangeListener);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        //分离时将子FragmentManager置为null
        try {
            // Clears the support Fragment's private mChildFragmentManager field through reflection
            // after detach. If the field or access is missing, the exception is rethrown as a
            // RuntimeException, so detach fails loudly.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

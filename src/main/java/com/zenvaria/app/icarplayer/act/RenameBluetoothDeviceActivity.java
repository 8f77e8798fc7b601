/*
 * Shows one stored Bluetooth device, named by the device_name and device_id extras, and lets the
 * user rename or delete it. DialogMananger dialogs take this activity as click listener, so their
 * confirm buttons come back into onClick. Results are written onto the launching intent itself,
 * with action "rename" plus the new name or action "delete", and RESULT_OK. A rename leaves the
 * screen open, while a delete finishes it.
 */
package com.zenvaria.app.icarplayer.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.db.ConnectBluetoothDao;
import com.zenvaria.app.icarplayer.util.DialogMananger;
import com.zenvaria.app.icarplayer.view.TitleView;

/**
 * 已配对（已连接）设备界面
 *
 */
public class RenameBluetoothDeviceActivity extends BaseActivity {
    /**
     * 设备ID
     */
    public static final String EXTRA_DEVICE_ID = "device_id";
    /**
     * 设备name
     */
    public static final String EXTRA_DEVICE_NAME = "device_name";
    /**
     * 设备名字位置
     */
    public static final String EXTRA_POSITION = "position";
    public static final String ACTION_RENAME = "rename";
    public static final String ACTION_DELETE = "delete";
    private TitleView titleView;
    private ConnectBluetoothDao bluetoothDao;
    private String deviceName;
    private String deviceAddress;
    private Intent intent;

    /**
     * An empty or null name and an unchanged name only show a toast. Otherwise the title, the
     * database row for the address and the pending result are all updated together.
     */
    private void renameDevice(String newName) {
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.name_can_not_be_null);
        } else if (deviceName.equals(newName)) {
            showToast(R.string.name_not_change);
        } else {
            showToast(R.string.rename_success);
            deviceName = newName;
            titleView.setTitleText(newName);
            bluetoothDao.updateName(deviceAddress, newName);
            // The launching intent is reused, so device_id and position travel back with the
            // result. Repeated renames overwrite it, e.g. "A" to "B" to "C" returns "C".
            intent.putExtra(EXTRA_DEVICE_NAME, newName);
            intent.setAction(ACTION_RENAME);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Deletes by address and closes at once, so "delete" is the last result the caller sees.
     */
    private void delecte() {
        showToast(R.string.device_deleted);
        bluetoothDao.delete(deviceAddress);
        intent.setAction(ACTION_DELETE);
        setResult(RESULT_OK, intent);
        finish();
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
            case R.id.tv_rename_device:
                DialogMananger.showRenameDialog(this, deviceName, this);
                break;
            case R.id.tv_delete_device:
                DialogMananger.showDeleteDialog(this, this);
                break;
            // positive_btn is taken as delete confirmation; btn_positive is rename confirmation
            // whose view tag carries the typed name.
            case R.id.positive_btn:
                delecte();
                break;
            case R.id.btn_positive:
                String newName = (String) v.getTag();
                renameDevice(newName);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename_device;
    }

    @Override
    public void initBase() {
        bluetoothDao = ConnectBluetoothDao.getInstance(this);
        // Kept as a field because the result paths put their extras and action on this same
        // intent.
        intent = getIntent();
        deviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        deviceAddress = intent.getStringExtra(EXTRA_DEVICE_ID);
    }

    @Override
    public void initUI() {
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnClickListener(this);

        titleView.setTitleText(deviceName);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_rename_device).setOnClickListener(this);
        findViewById(R.id.tv_delete_device).setOnClickListener(this);
    }
}

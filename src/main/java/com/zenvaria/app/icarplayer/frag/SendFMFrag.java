/*
 * Controls the FM transmitter of a connected car Bluetooth device: a knob, left and right step
 * buttons and a toggle switch it on or off and set its frequency. The device manager arrives
 * asynchronously through fmSenderManagerReadyListener, requested in initData and again on each
 * connected event; until it arrives, frequency and on/off commands are skipped. Local taps update
 * openSend and currentFm at once, and the device's status callback later overwrites them, the
 * toggle and the knob. currentFm stays in the 87.5 to 108 range and is sent to the device
 * multiplied by 1000.
 */
package com.zenvaria.app.icarplayer.frag;

import android.bluetooth.BluetoothDevice;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.listener.OnDeviceFmSenderManagerReady;
import com.zenvaria.app.icarplayer.util.FMUtil;
import com.zenvaria.app.icarplayer.util.WrapLog;
import com.zenvaria.app.icarplayer.widget.KnobView;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.math.BigDecimal;

/**
 * 车载fm发射控制
 */
public class SendFMFrag extends BaseFragment implements View.OnClickListener, BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener  {
	private static final String TAG = "SendFMFrag";
	private KnobView knobView;
	private TextView fmTv;
	/**
	 * Starting value and lower bound of the range used by changeFm.
	 */
	private float currentFm = 87.5f;
	private CustomApplication application;
	private Typeface tf;
	private boolean openSend = true;//判断车载蓝牙设备FM发生器是否是开着的，true为开启，false为关闭
	//车载蓝牙设备fm控制
	private BluetoothDeviceFmSenderManager mFmSenderManager;
	private ToggleButton toggleSendBtn;
	
	@Override
	protected void initBase() {
		application = (CustomApplication) getActivity().getApplication();
		// Registered here and removed in onDestroy so a destroyed fragment gets no connection
		// events.
		application.addOnBluetoothDeviceConnectionStateChangedListener(this);
		tf= Typeface.createFromAsset(getActivity().getAssets(), "font/digifaw.ttf");
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.frag_send_fm_layout;
	}

	@Override
	protected void initView() {
		knobView = (KnobView) findViewById(R.id.knob_view);
		knobView.setRotateChangeListener(rotateChangeListener);
		// The knob accepts touches only while the transmitter is marked on.
		knobView.setTouchable(openSend);
		knobView.setAngle(90, true);
		fmTv = (TextView) findViewById(R.id.fm_tv);
		fmTv.setTypeface(tf);
		findViewById(R.id.root).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		findViewById(R.id.disconnect_btn).setOnClickListener(this);
		toggleSendBtn = (ToggleButton) findViewById(R.id.toggle_send);
		toggleSendBtn.setOnClickListener(this);
	}

	/**
	 *  设置发射机状态
	 * @param open true为打开，false为关闭
	 */
	private void switchSendFm(boolean open ) {
		// When not connected, only a toast is shown and the button state is put back.
		if (!application.isConnected()) {
			showToast(R.string.please_connected_bluetooth_first);
			// Nothing was switched: undoes the flip the tap gave the button.
			toggleSendBtn.toggle();
		} else {
			// 设置发射机打开或者关闭
			if (mFmSenderManager != null){
				if (open){
					mFmSenderManager.turnOn();
				} else {
					mFmSenderManager.turnOff();
				}
			}
			// 控制按钮UI显示状态
			FMChangeUI(open, true);
		}
	}
	
	/**
	 * @param isShowTip 是否显示Toast提示
	 */
	private void FMChangeUI(boolean open, boolean isShowTip) {
		// Device status reports pass false here, so they update the UI without a toast.
		if(isShowTip) {
			cancelToast();
			showToast(open?R.string.fm_send_opened:R.string.fm_send_closed);
		}
		
		openSend = open;
		knobView.setTouchable(open);
		int color = open? getResources().getColor(R.color.pink) : getResources().getColor(R.color.secondary_text_color);
		
		fmTv.setTextColor(color);
	}

	@Override
	protected void initData() {
		
		// 获取车载蓝牙设备FM发生器管理对象
		application.getBluetoothDeviceFmSenderManager(fmSenderManagerReadyListener );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			break;
		case R.id.left_btn:
			changeFm(-0.1f);
			
			break;
		case R.id.right_btn:
			changeFm(0.1f);
			break;
		case R.id.disconnect_btn:
			// Switches the application's mode before dropping the connection.
			CustomApplication.changeToA2DPMode();
			application.disconnected();
			break;
		case R.id.toggle_send:
			// Uses the inverse of openSend rather than the button's checked state.
			switchSendFm(!openSend );
			break;
		}
	}
	/**
	 * 增大或减小频率
	 * @param delta    增加(正数)或减(负数)的fm [87.5~108.0]
	 */
	private void changeFm(float delta) {
		if (!application.isConnected()){
			showToast(R.string.please_connected_bluetooth_first);
		} else if (!openSend){
			cancelToast();
			showToast(R.string.fm_send_not_open);
		} else {
			// Building from Float.toString adds the decimal forms exactly: 87.5 plus 0.1 gives
			// 87.6, with no binary drift piling up over repeated steps.
			BigDecimal current = new BigDecimal(Float.toString(currentFm));
			BigDecimal step = new BigDecimal(Float.toString(delta));
			currentFm = current.add(step).floatValue();
			// Stepping past either end wraps: 108.0 + 0.1 = 108.1 becomes 87.5, and 87.5 - 0.1 =
			// 87.4 becomes 108.
			if(currentFm < 87.5f) {
				currentFm = 108f;
			} else if(currentFm > 108f) {
				currentFm = 87.5f;
			}

			adjustFm();
		}
	}

	private void adjustFm() {
		knobView.setAngle(FMUtil.transformToKnob(currentFm), true);
		// For example, 87.6 becomes 87600; the int cast truncates any fraction.
		int frequency = (int) (currentFm*1000);
		
		if(mFmSenderManager != null) {
			mFmSenderManager.setFrequency(frequency);
		}
		
	}
	/**
	 * 旋转角度改变时回调
	 */
	private KnobView.RotateChangeListener rotateChangeListener = new KnobView.RotateChangeListener() {
		
		@Override
		public void onRoateChange(float degress, boolean fromUser) {
			float fm = FMUtil.transformToFm(degress);
			WrapLog.d(TAG, "onRotateChange:"+fm);
			// Non-positive results are ignored, so currentFm and the label keep their last value.
			if(fm > 0) {
				currentFm = fm;
				if(fmTv != null) {
					fmTv.setText(FMUtil.toFourLength(currentFm));
				}
			}

		}

		@Override
		public void onRotateChangeStart(float degree) {
			if(!openSend) {
				cancelToast();
				showToast(R.string.fm_send_not_open);
			} 
		}

		@Override
		public void onRotateChangeEnd(float degree) {
			// The connection check only shows a toast; the final angle is still converted and sent
			// whenever a manager is present.
			if (!application.isConnected()){
				showToast(R.string.please_connected_bluetooth_first);
			}
			float fm = FMUtil.transformToFm(degree);
			if(fm > 0) {
				currentFm = fm;
			}
			
			if(mFmSenderManager != null) {
				mFmSenderManager.setFrequency((int) (currentFm*1000));
			}

		}
	};
	
	// 车载蓝牙设备FM发生器管理对象就绪监听
	OnDeviceFmSenderManagerReady fmSenderManagerReadyListener = new OnDeviceFmSenderManagerReady() {
		
		@Override
		public void onFmSenderManagerReady( BluetoothDeviceFmSenderManager fmSenderManager ) {
			// The manager is stored even when null, which makes the later null checks skip device
			// commands.
			mFmSenderManager = fmSenderManager;
			if (mFmSenderManager != null){
				mFmSenderManager.setOnBluetoothDeviceFmSenderStatusChangedListener(fmSenderStatusChangeListener);
				// Asks the device for its current status once the listener is attached.
				mFmSenderManager.getStatus();
			}	
		}
	};
	
	// 车载蓝牙设备FM通道状态监听
	BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener fmSenderStatusChangeListener = new BluetoothDeviceFmSenderManager.OnBluetoothDeviceFmSenderStatusChangedListener() {
		@Override
		public void onBluetoothDeviceFmSenderStatusChanged(boolean open, int frequency) {
			Log.e("SendFMFrag", "-----------------FM statusChange   open="+open+"   frequency="+frequency);
			openSend = open;
			// Syncs the toggle's checked state with the device, since a tap may have flipped it
			// locally.
			toggleSendBtn.setChecked(open );
			FMChangeUI(open, false);
			
			// Inverse of the send conversion: 87500 becomes 87.5.
			currentFm = frequency / 1000f;
			float angle = FMUtil.transformToKnob(currentFm);
			knobView.setAngle(angle, true);
		}
	};
	
	@Override
	public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device,
			int newState) {
		switch (newState) {
		case 1: // connected
			// 获取车载蓝牙设备FM发生器管理对象
			application.getBluetoothDeviceFmSenderManager(fmSenderManagerReadyListener);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		application.removeOnBluetoothDeviceConnectionStateChangedListener(this);
	}
	
}

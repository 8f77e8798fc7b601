/*
 * Hosts three music pages, cloud (0), local music (1) and Bluetooth device music (2), in a
 * scroll-limited ViewPager. The pager is driven by a radio group in the activity's title view, and
 * each button carries its page index as a string tag. Whether the cloud and device pages are shown
 * is recomputed on cloud-module changes, Bluetooth connection changes and TF-card or USB plug
 * broadcasts. A hidden page loses its tab, swiping toward it is blocked and the pager falls back
 * to page 1. Selecting a page also prepares or destroys the Bluetooth player and hides the soft
 * keyboard. Listeners added in initBase and the receiver registered in initData are removed in
 * onDestroy.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.zenvaria.app.icarplayer.musicmodule.fragment.MMBluetoothDeivceMusicFragment;
import com.zenvaria.app.icarplayer.musicmodule.fragment.MMMyMusicFragment;
import com.zenvaria.app.icarplayer.util.CloudModuleUtil;
import com.zenvaria.app.icarplayer.view.ViewSwitcherTitleView;
import com.zenvaria.app.icarplayer.widget.ScrollControlViewPager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.elvilio.lib.musicmodule.adapter.UpdateablePagerAdapter;
import com.elvilio.lib.musicmodule.fragments.CloudMusicFragment;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements CloudModuleUtil.CloudMusicModuleStateChangeListener, BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener {
	private ScrollControlViewPager viewPager;
	private RadioGroup radioGroup;
	private CustomApplication customApplication;
	/**
	 * Set only after registerReceiver, so onDestroy unregisters only a receiver that was actually
	 * registered.
	 */
	private boolean register;
	private CloudMusicFragment cloudMusicFrag;
	private MMMyMusicFragment myMusicFrag;
	private MMBluetoothDeivceMusicFragment bltDeviceMusicFrag;
	private UpdateablePagerAdapter pagerAdapter;
	private CloudModuleUtil cloudModuleUtil;
	private boolean showBluetoothDeviceFrag =true; //目前蓝牙设备音乐fragment是否显示
	/**
	 * Both flags start true, matching a layout with all tabs shown, so the first visibility update
	 * acts only on pages that must be hidden.
	 */
	private boolean showCloudMusicFrag = true;
	private static final int CLOUD_FRAGMENT_POSITION = 0;
	private static final int BLUETOOTH_FRAGMENT_POSITION = 2;
	
	@Override
	protected void initBase() {
		customApplication = (CustomApplication) getActivity().getApplication();
		cloudModuleUtil = CloudModuleUtil.getInstance(getActivity());
		cloudModuleUtil.addCloudMusicModuleStateChangeListener(this);
		customApplication.addOnBluetoothDeviceConnectionStateChangedListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mm_fragment_music_module;
	}

	@Override
	protected void initView() {
		ViewSwitcherTitleView mTitleView = (ViewSwitcherTitleView) getActivity().findViewById(R.id.titleView);
		radioGroup = (RadioGroup) mTitleView.findViewById(R.id.rg_title);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tag must parse as an integer: tag "2" selects page 2. The equality guard
				// skips a redundant move when the check came from onPageSelected.
				View view = group.findViewById(checkedId);
				String tagStr = (String) view.getTag();
				int position = Integer.parseInt(tagStr);
				if(viewPager.getCurrentItem() != position){
					viewPager.setCurrentItem(position);
				}
			}
		});
		
		viewPager = (ScrollControlViewPager) findViewById(R.id.viewPager);
		viewPager.setOffscreenPageLimit(2);  //setOnPageChangeListener实现切换fragment后 隐藏输入法
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// Looks the button up by the same string tag, so position 1 finds the button
				// tagged "1".
				RadioButton rb = (RadioButton) radioGroup.findViewWithTag(position+"");
				rb.setChecked(true);
				
				/**当切换的fragment是设备音乐时，准备播放器。
				 * 当切换fragment从设备音乐切换到其它fragment时， 销毁播放器
				 */
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						// Runs later on the UI thread, not inside the page-change callback.
						PlayerManager playerManager = PlayerManager.getInstance(getActivity());
						if(position == BLUETOOTH_FRAGMENT_POSITION){
							playerManager.prepareBluetoothPlayer();
						}else {
							playerManager.destroyBluetoothPlayer();
							// Runs on every selection of page 0 or 1, not only when leaving page
							// 2, so the player is destroyed and changeToA2DPMode is called each
							// time.
							CustomApplication.changeToA2DPMode();
						}
					}
				});
				
				
	           //隐藏键盘 
			   InputMethodManager imm = (InputMethodManager) getActivity() .getSystemService(Context.INPUT_METHOD_SERVICE); 
			   // The result is only logged. Hiding is attempted either way.
			   boolean isOpen=imm.isActive();
			   
			   Log.e("","++++++返回true 键盘 不一定是开启的 ； 返回false 键盘肯定是关闭的  = "+isOpen);
			   try {
				   // If no view has focus, getCurrentFocus returns null; the resulting exception
				   // is caught and logged, and the page switch is unaffected.
				   imm.hideSoftInputFromWindow(mainAct.getCurrentFocus().getWindowToken(), 0);
			   } catch (Exception e) {
				   e.printStackTrace();
				   Log.e("","+++++++Exception 隐藏键盘异常 ： ");
			   }

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}


			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// The add order below gives positions that match CLOUD_FRAGMENT_POSITION (0) and
		// BLUETOOTH_FRAGMENT_POSITION (2).
		List<Fragment> list = new ArrayList<Fragment>(3);
		cloudMusicFrag = CloudMusicFragment.getInstance(true);
		myMusicFrag = new MMMyMusicFragment();
		bltDeviceMusicFrag = new MMBluetoothDeivceMusicFragment();
		
		list.add(cloudMusicFrag);
		list.add(myMusicFrag);
		list.add(bltDeviceMusicFrag);
		pagerAdapter = new UpdateablePagerAdapter(getChildFragmentManager());
		pagerAdapter.setList(list);
		viewPager.setAdapter(pagerAdapter);
		// Applies the current state once the adapter is set. Because both flags start true, only
		// pages that should be hidden trigger any change.
		updateFragmentVisibility();
	}

	@Override
	protected void initData() {
		registerBroadcase();
	}
	
	/**
	 * 注册广播接收模式变化及TF卡、USB插拔
	 */
	private void registerBroadcase() {
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1);
		filter.addAction("mode_change");
		filter.addAction("tf_card_plug_changed");
		filter.addAction("usb_plug_changed");
		getActivity().registerReceiver(hotplugRecevReceiver, filter);
		register = true;
	}

	private BroadcastReceiver hotplugRecevReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("mode_change".equals(action)) { // 模式改变
				// A missing extra gives 0, which takes the default branch of onModeChange.
				int newMode = intent.getIntExtra("new_mode", 0);
				onModeChange(newMode);
			} else {
				// The plug flag is passed on, but both handlers re-read the full state from the
				// application.
				boolean plug = intent.getBooleanExtra("plug_in",false);
				if ("tf_card_plug_changed".equals(action)) { // TF卡插拔
					onTFPlugChange(plug);
				} else if ("usb_plug_changed".equals(action)) { // USB插拔
					onUSBPlugChange(plug);
				}
			}
		}
	};

	private void onModeChange(int newMode) {
		// Modes 1 and 2 jump to the device page. Any other mode moves to page 1, but only if the
		// device page is current.
		switch (newMode) {
		case 1:
		case 2:
			viewPager.setCurrentItem(BLUETOOTH_FRAGMENT_POSITION);
			break;
		default:
			if(viewPager.getCurrentItem() == BLUETOOTH_FRAGMENT_POSITION){
				viewPager.setCurrentItem(1);
			}
		}
	}

	private void onTFPlugChange(boolean plug) {
		updateFragmentVisibility();
	}

	private void onUSBPlugChange(boolean plug) {
		updateFragmentVisibility();
	}

	@Override
	public void onCloudMusicModuleState(boolean show) {
		updateFragmentVisibility();
	}

	@Override
	public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device,
			int state) {
		// States 0, 10 and 1 all trigger a recompute; every other state is ignored.
		switch (state) {
		case 0:
		case 10:
			updateFragmentVisibility();
			break;
		case 1:
			updateFragmentVisibility();
			break;
		default:
			break;
		}
	}
	
	private boolean showBluetoothDeviceFragment(){
		// Requires a connection plus either a TF card or USB. For example, connected with only USB
		// plugged in gives true, and unconnected gives false whatever is plugged in.
		return customApplication.isConnected() && (customApplication.isTFCardPlugIn() || customApplication.isUSBPlugIn());
	}
	
	private void updateFragmentVisibility(){
		boolean showBtDeviceFrag = showBluetoothDeviceFragment();
		boolean showCloudFrag = cloudModuleUtil.showCloudModule();
		updateFragmentVisibility(showBtDeviceFrag, showCloudFrag);
	}
	private void updateFragmentVisibility(boolean showBluetoothDeviceFrag , boolean showCloudFrag){
		// Comparing with the cached flags makes repeated events with no real change do nothing.
		boolean showBluetoothDeviceFragChanged = showBluetoothDeviceFrag != this.showBluetoothDeviceFrag;
		boolean showCloudFragChanged = showCloudFrag != this.showCloudMusicFrag;
		if(showBluetoothDeviceFragChanged){
			this.showBluetoothDeviceFrag = showBluetoothDeviceFrag; // 状态改变
			setDeviceMusicRadioButonVisible(showBluetoothDeviceFrag);
		}
		if(showCloudFragChanged){
			this.showCloudMusicFrag = showCloudFrag;
			setCloudMusicRadioButonVisible(showCloudFrag);
		}
		
		if(showCloudFragChanged || showBluetoothDeviceFragChanged){
			int leftRage = showCloudFrag?-1:1; //显示云音乐fragment 时，左滑范围不限（-1），否则禁掉左滑
			// Uses the same rule on the right side for the device page: -1 (unlimited) when it is
			// shown, 1 (swipe blocked) when hidden.
			int rightRange = showBluetoothDeviceFrag?-1:1; 
			viewPager.setScrollRange(leftRage, rightRange);
			
			if(showBluetoothDeviceFragChanged && !showBluetoothDeviceFrag){
				// If the device page was just hidden while its tab was checked, the pager moves to
				// page 1 so no hidden page stays in view.
				int currentId = radioGroup.getCheckedRadioButtonId();
				if(currentId == R.id.rb_device_music)
					viewPager.setCurrentItem(1);
			}
			
			if(showCloudFragChanged){
				if(showCloudFrag){
					// A newly shown cloud page becomes current.
					viewPager.setCurrentItem(CLOUD_FRAGMENT_POSITION);
				}else{
					int currentId = radioGroup.getCheckedRadioButtonId();
					if(currentId == R.id.rb_cloud_music)
						viewPager.setCurrentItem(1);
				}
			}
			
			// With both side pages hidden, page 1 is forced even if an earlier branch already
			// moved the pager.
			if(!showCloudFrag && !showBluetoothDeviceFrag){
				viewPager.setCurrentItem(1);
			}
		}
	}
	
	private void setCloudMusicRadioButonVisible(boolean visible){
		setRadioButtonVisible(CLOUD_FRAGMENT_POSITION , visible);
	}
	
	private void setDeviceMusicRadioButonVisible(boolean visible){
		setRadioButtonVisible(BLUETOOTH_FRAGMENT_POSITION , visible);
	}
	
	private void setRadioButtonVisible(int position , boolean visible){
		// Depends on the buttons being tagged "0" and "2" for the cloud and device pages.
		View radiobutton = radioGroup.findViewWithTag(position+"");
		radiobutton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from both sources so they stop calling back into a destroyed fragment.
		customApplication.removeOnBluetoothDeviceConnectionStateChangedListener(this);
		cloudModuleUtil.removeCloudMusicModuleStateChangeListener(this);
		if(register)
			getActivity().unregisterReceiver(hotplugRecevReceiver);
	}
}

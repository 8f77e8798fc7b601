/*
 * Runs the app's main screen: a sliding side menu holding NavFrag over a ViewPager of four pages
 * (device connection, FM send, music, about) topped by a switchable title bar. A menu pick arrives
 * through onItemClick, which moves the pager, sets the title and closes the menu. Bluetooth
 * connection changes, mode broadcasts and activity results change the page as well, through the
 * pager or the nav menu. onCreate has to build the titles and fragment list before the pager
 * adapter is set. onDestroy undoes the listeners, the receiver and the music module set up at
 * creation. Toasts are posted to the UI thread, and the last one is kept so it can be cancelled.
 */
package com.zenvaria.app.icarplayer.act;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.frag.SendFMFrag;
import com.zenvaria.app.icarplayer.frag.nav.AboutFrag;
import com.zenvaria.app.icarplayer.frag.nav.DeviceConnectionFrag;
import com.zenvaria.app.icarplayer.frag.nav.MusicFragment;
import com.zenvaria.app.icarplayer.frag.nav.NavFrag;
import com.zenvaria.app.icarplayer.listener.OnNavItemClickListener;
import com.zenvaria.app.icarplayer.media.AlbumManager;
import com.zenvaria.app.icarplayer.musicmodule.activity.MMMusicPlayerActivity;
import com.zenvaria.app.icarplayer.net.NetworkUtil;
import com.zenvaria.app.icarplayer.util.BluetoothUtil;
import com.zenvaria.app.icarplayer.util.CloudModuleUtil;
import com.zenvaria.app.icarplayer.util.DialogMananger;
import com.zenvaria.app.icarplayer.view.ViewSwitcherTitleView;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements
		OnNavItemClickListener,View.OnClickListener,DialogInterface.OnClickListener {
	
	public static final int REQUEST_CODE = 10;
	/**
	 * Result action that, together with RESULT_OK, makes onActivityResult return the menu to page
	 * 0.
	 */
	public static final String ACTION_CON_UI = "go_to_connect_ui";
	/**
	 * register guards the unregister in onDestroy, and forceUpdate lets a dialog's negative button
	 * close the activity.
	 */
	private boolean register,forceUpdate,pause;
	private CloudModuleUtil cloudModuleUtil;
	private ViewPager viewPager;
	private NavFrag navFrag;
	private ViewSwitcherTitleView titleView;
	/**
	 * Index in this list is the pager position and the position onItemClick receives, so order
	 * matters: 0 connection, 1 FM, 2 music, 3 about.
	 */
	private List<Fragment> mFragments;
	private String [] menuItemTitles;
	private CustomApplication application;
	Toast mToast;
	/**
	 * Time of the last back press that showed the exit hint, compared against INTERVAL in
	 * onBackPressed.
	 */
	private long preTime;
	private static final long INTERVAL = 2000;
	private FragmentManager fragManager;
	private MusicModule musicModule;
	/**
	 * Must match MusicFragment's index in mFragments, because this page shows a radio group
	 * instead of a title text.
	 */
	private static final int MUSIC_FRAGMENT_POSITION = 2;
	private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionStateChangedListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
		@Override
		public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
			switch (state){
				// State 1 jumps both the pager and the nav menu to page 1, the SendFMFrag page,
				// and every other state is ignored.
				case 1: // connected
					viewPager.setCurrentItem(1);
					navFrag.setCurrentItem(1);
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CustomApplication.addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		setBehindContentView(R.layout.menu_frame);
		// initBehindSlidingMenu, called from initBase below, later sets TOUCHMODE_MARGIN, so this
		// setting does not last.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);  
		musicModule = new MusicModule.MusicModuleConfig(this)
				.setXimalayaSecret("YOUR_XIMALAYA_SECRET").build();
		// initBase has to run before initUI, because initUI reads menuItemTitles and gives
		// mFragments to the pager adapter.
		initBase();
		initUI();
		initData();
		initListener();
		enableBluetooth();

		
		fragManager = getSupportFragmentManager();
		// On a fresh start a NavFrag is added. After recreation the fragment manager has already
		// restored it, so it is looked up instead of being added twice.
		if (savedInstanceState == null) {
			FragmentTransaction t = fragManager.beginTransaction();
			navFrag = new NavFrag();
			t.replace(R.id.menu_frame, navFrag);
			t.commit();
		} else {
			navFrag = (NavFrag) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}
		navFrag.setOnItemClickListener(this);
		registerBroadcase();
		// The cloud music module state is initialised again each time the side menu finishes
		// opening.
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {  
			@Override  
			public void onOpened() {
				CloudModuleUtil.getInstance(getApplicationContext()).initCloudMusicModuleState();
			}  
		});
	}
	private void enableBluetooth(){
		if(!BluetoothUtil.enableBluetooth()){
			showToast(R.string.the_device_donot_support_bluetooth);
		}
	}
	private void initBehindSlidingMenu(){
		SlidingMenu sm = getSlidingMenu();
		sm.setFadeEnabled(false);
		// The menu leaves 2/7 of the screen width uncovered, with integer math: 1080 px / 7 = 154,
		// * 2 = 308 px.
		sm.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 7 * 2);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);  
		sm.setBackgroundImage(R.drawable.bg_nav);
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer(){
			@Override  
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Shrinks the content as the menu opens, from 1.0 when closed down to 0.85 when
				// fully open, pivoting on the left edge at mid-height.
				float scale = (float) (1-percentOpen*0.15);  
				canvas.scale(scale, scale, 0, canvas.getHeight()/2);  
			}
		});
	}

	public int getLayoutId() {
		return R.layout.activity_main;
	}

	public void initBase() {
		cloudModuleUtil = CloudModuleUtil.getInstance(this);
		// The cloud module util is registered for network changes here and removed again in
		// onDestroy.
		NetworkUtil.addNetworkStateChangeListener(cloudModuleUtil);
		application = (CustomApplication)getApplication();
		application.addOnBluetoothDeviceConnectionStateChangedListener(connectionStateChangedListener);

		initBehindSlidingMenu();
		menuItemTitles = getResources().getStringArray(R.array.menu_items);
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new DeviceConnectionFrag());
		mFragments.add(new SendFMFrag());
		mFragments.add(new MusicFragment());
		mFragments.add(new AboutFrag());
	}

	public void initUI() {
		titleView = (ViewSwitcherTitleView)this.findViewById(R.id.titleView);
		titleView.setTitleText(menuItemTitles[0]);
		titleView.setOnClickListener(this);
		this.viewPager = (ViewPager)this.findViewById(R.id.viewpager_activity_main);
		viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager()));
		// A limit of 5 is above the four pages, so every fragment stays alive when the user
		// switches pages.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(0);
	}

	public void initListener() {
		titleView.setOnClickListener(this);
	}

	public void initData() {
	}
	/**
	 * Serves the fixed fragments from mFragments by position, or no pages if the list has not been
	 * built.
	 */
	private class  CustomAdapter extends FragmentPagerAdapter{
		public CustomAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragments != null ? mFragments.get(position) : null;
		}
		@Override
		public int getCount() {
			return mFragments != null ? mFragments.size() : 0;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			getSlidingMenu().showMenu(true);
			hideInputMethod(null);
			break;
		case R.id.right_btn:
			startMusicPlayerActivity();
			break;
		}
	}

	public void startMusicPlayerActivity(){
		Intent intent = new Intent(this, MMMusicPlayerActivity.class);
		startActivity(intent);
	}

	
	/**
	 * With v null, the token of the focused view is used. Nothing happens when no view has focus
	 * or the input method is inactive.
	 */
	public void hideInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(v == null ? getCurrentFocus().getWindowToken(): v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the negative button is handled, and it finishes the activity only when forceUpdate
		// is set.
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE: 
			if (forceUpdate) finish();
			break;
		}
	}
	@Override
	public void onItemClick(int position, String itemTitle) {
		// Switches without a scroll animation.
		viewPager.setCurrentItem(position,false);
		if(position == 0){
			titleView.setTitleText(DeviceConnectionFrag.TITLE_TEXT_RES);
		}else if(position == MUSIC_FRAGMENT_POSITION){
			titleView.showRadioGroup();
		}else{
			titleView.setTitleText(itemTitle);
		}
		// Closes the menu after the page and title are set.
		getSlidingMenu().showContent(true);
	}
    public int getCurrentItem(){
    	return viewPager.getCurrentItem();
    }
	/**
	 * Listens for music mode and album change broadcasts.
	 */
	private void registerBroadcase(){
		IntentFilter intentFilter = new IntentFilter();
		// If the broadcast is sent ordered, priority 2 lets this receiver run before the
		// priority-1 receiver in NoBluetoothMusicModeBaseActivity.
		intentFilter.setPriority(2);
		intentFilter.addAction("mode_change");
		intentFilter.addAction("album_change");
		this.registerReceiver(modeAlbumChangeReceiver,intentFilter);
		register = true;
	}
	private BroadcastReceiver modeAlbumChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("album_change".equals(action)){
				// A missing extra defaults to 2, so the album step is treated as "next".
				int statu = intent.getIntExtra("change_statu", 2);
				onReceiveAlbumChangeRecommend(statu);
			}else if("mode_change".equals(action)){
				// A missing extra gives -1, which onModeChanged ignores.
				int mode = intent.getIntExtra("new_mode",-1);
				onModeChanged(mode);
			}

		}
	};
	private void onModeChanged(int mode) {
		// Modes 1 and 2 both move the nav menu to the music page, and any other mode leaves it
		// where it is.
		if (mode == 1 || mode == 2) {
			navFrag.setCurrentItem(MUSIC_FRAGMENT_POSITION);
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			if(TextUtils.equals(data.getAction(),ACTION_CON_UI)){
				navFrag.setCurrentItem(0);
			}
		}
	}

	/**
	 * The stored album list is refreshed before asking AlbumManager to react, so the previous/next
	 * choice uses current data.
	 */
	private void onReceiveAlbumChangeRecommend(final int statu) {
		AlbumManager album = AlbumManager.getInstance(getApplicationContext());
		album.refreshStoreAlbumList();
		album.reactToRecommend(statu, new AlbumManager.OnReactCallback() {
			@Override
			public void onReact(MAlbum data, int state) {
				// When an album came back, statu picks the toast (1 previous, 2 next) and its list
				// opens with auto play. Otherwise the React code in state picks the toast (first,
				// last, no list), and any other value shows nothing.
				if(data != null){
					switch (statu) {
					case 1:
						showToast(R.string.already_switch_to_pre);
						break;
					case 2:
						showToast(R.string.already_switch_to_next);
						break;
					}
					Intent intent = new Intent(MainActivity.this,MusicListActivity.class);
					intent.putExtra("album", data);
					intent.putExtra("auto_play", true);
					startActivity(intent);
				}else{
					switch (state) {
					case AlbumManager.React.ALREADY_FIRST:
						showToast(R.string.already_at_first_one);
						break;
					case AlbumManager.React.ALAREADY_LAST:
						showToast(R.string.already_at_last_one);
						break;
					case AlbumManager.React.ALBUM_LIST_IS_NULL:
						showToast(R.string.no_album_list);
						break;
					}
				}
			}
		});
	}
	/**
	 * Posts to the UI thread, so broadcast or manager callbacks on other threads can call it.
	 */
	public void showToast(final int res){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				makeToast(res);
			}
		});
	}
	public void showToast(final String str){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				makeToast(str);
			}
		});
	}
	/**
	 * Keeps the shown toast in mToast so cancelToast can dismiss it.
	 */
	private void makeToast(String str){
		mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		mToast.show();
	}
	private void makeToast(int res){
		mToast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
		mToast.show();
	}
	public void cancelToast(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
			}
		});
	}
	public void startActivity(Class<? extends Activity> clazz){
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}
	/**
	 * Returns whether a network is available, and shows a no-network toast only when hint is true
	 * and there is none.
	 */
	public boolean checkNetwork(boolean hint){
		boolean available = NetworkUtil.isAvailable(this);
		if (available) {
			return true;
		}else{
			if(hint){
				showToast(R.string.no_network);
			}
			return false;
		}
	}
	@Override
	public void onBackPressed() {
		long time = System.currentTimeMillis();
		// Example: a press at 10000 ms with preTime 0 differs by more than 2000, so it shows the
		// hint and stores 10000. A press at 11500 differs by 1500, so it exits. A gap of exactly
		// 2000 also exits.
		if(time - preTime > INTERVAL){
			showToast(R.string.press_again_to_exit);
			preTime = time;
		}else{
			cancelToast();
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause = true;
		// Dismisses any shared progress dialog so it does not outlive the paused screen.
		DialogMananger.dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		musicModule.release();
		NetworkUtil.removeNetworkStateChangeListener(cloudModuleUtil);
		CommonRequest.getInstanse().destroy();
		// Unregisters only if registerBroadcase ran, because unregistering a receiver that was
		// never registered throws.
		if(register) this.unregisterReceiver(modeAlbumChangeReceiver);
		application.removeOnBluetoothDeviceConnectionStateChangedListener(connectionStateChangedListener);
		application.destory();
	}
}

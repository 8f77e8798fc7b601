/*
 * Base for activities that close themselves when a "mode_change" broadcast reports mode 1 or 2.
 * The receiver is registered in onCreate, guarded by a flag, and unregistered in onDestroy.
 * Subclasses can override onModeChange to react differently.
 */
package com.zenvaria.app.icarplayer.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class NoBluetoothMusicModeBaseActivity extends BaseActivity {
	private boolean register;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerModeChangeBroadcaseReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterModeChangeReceiver();
	}


	private void registerModeChangeBroadcaseReceiver() {
		IntentFilter modeChangeIntentFilter = new IntentFilter();
		// Priority 1 is below MainActivity's 2, so if the broadcast is ordered, MainActivity
		// switches to the music page before these screens close.
		modeChangeIntentFilter.setPriority(1);
		modeChangeIntentFilter.addAction("mode_change");
		this.registerReceiver(modeChangeReceiver,modeChangeIntentFilter);
		register = true;
	}
	public void unregisterModeChangeReceiver(){
		if(register) this.unregisterReceiver(modeChangeReceiver);
	}

	private BroadcastReceiver modeChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("mode_change".equals(action)){
				// A missing extra gives mode 0, which does not close the activity.
				int mode = intent.getIntExtra("new_mode",0);
				onModeChange(mode);
			}
		}
	};

	protected void onModeChange(int mode) {
		if (mode == 1 || mode == 2) {
			finish();
		}
	}
}

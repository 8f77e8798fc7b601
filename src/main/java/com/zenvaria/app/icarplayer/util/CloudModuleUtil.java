/*
 * Keeps a process-wide flag for whether the cloud music section should show, synced from a server
 * request. Construction, and each report that the network is back, call getCloudMusicState when
 * the network is available. The callback then compares the response with the value saved in
 * PreferenceUtil. Only a change is saved and pushed to registered listeners, so listeners hear
 * nothing when the request fails or the server agrees with the stored flag.
 */
package com.zenvaria.app.icarplayer.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvaria.app.icarplayer.net.HttpCallback;
import com.zenvaria.app.icarplayer.net.HttpFactory;
import com.zenvaria.app.icarplayer.net.HttpType;
import com.zenvaria.app.icarplayer.net.NetworkUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CloudModuleUtil implements NetworkUtil.NetworkStateChangeListener{

	private static CloudModuleUtil instance;
	private Context context;
	private List<CloudMusicModuleStateChangeListener> changeListeners;
	
	private CloudModuleUtil(Context context){
		// Keeps the application context so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		initCloudMusicModuleState();
	}
	
	public static CloudModuleUtil getInstance(Context context){
		if(instance == null){
			synchronized(CloudModuleUtil.class){
				instance = new CloudModuleUtil(context);
			}
		}
		return instance;
	}
	
	public boolean showCloudModule(){
		return true;
	}
	
	public void addCloudMusicModuleStateChangeListener(CloudMusicModuleStateChangeListener changeListener){
		if(changeListeners == null){
			changeListeners = new ArrayList<CloudMusicModuleStateChangeListener>();
		}
		// Duplicate registrations are dropped, as judged by equals.
		if(!changeListeners.contains(changeListener)){
			changeListeners.add(changeListener);
		}
	}
	
	public void removeCloudMusicModuleStateChangeListener(CloudMusicModuleStateChangeListener changeListener){
		if(changeListeners != null){
			changeListeners.remove(changeListener);
		}
	}
	
	public void initCloudMusicModuleState(){
		if(NetworkUtil.isAvailable(context)){
			MyHttpCallback callback = new MyHttpCallback(context);
			HttpFactory.getCloudMusicState(context.getApplicationContext(), callback);
		}
	}
	
	private void notifyCloudMusicModuleStateChange(boolean newState){
		if(changeListeners != null){
			int size = changeListeners.size();
			for (int i = 0; i < size; i++) {
				changeListeners.get(i).onCloudMusicModuleState(newState);
			}
		}
	}
	
	public interface CloudMusicModuleStateChangeListener{
		void onCloudMusicModuleState(boolean isShow);
	}
	
	@Override
	public void onNetAvailableChange(boolean isAvaiable) {
		if(isAvaiable){
			initCloudMusicModuleState();
		}
	}
	
	private class MyHttpCallback implements HttpCallback{
		
		public MyHttpCallback(Context context){
		}

		@Override
		public void onStart(String tag) {
		}

		@Override
		public void onFinish(boolean isSuccess, String respond, HttpType type, String tag) {
			boolean preState = PreferenceUtil.getIntance(context.getApplicationContext()).isCloudShow();
			boolean newState = preState;
			if(isSuccess && !TextUtils.isEmpty(respond)){
				Gson gson = new Gson();
				// The response string is serialized to JSON and any occurrence of "true" sets the
				// flag; e.g. a body containing {"show":true} yields true, and anything without
				// that substring yields false.
				newState = gson.toJson(respond).contains("true");
			}
			// Failed or empty responses leave newState equal to preState, so nothing is written or
			// notified.
			if(newState != preState){
				PreferenceUtil.getIntance(context).setCloudState(newState);
				notifyCloudMusicModuleStateChange(newState);
			}
		}

		@Override
		public void onCancel(String tag) {
		}

	}
}

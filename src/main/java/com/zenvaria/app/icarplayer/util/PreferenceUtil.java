/*
 * Reads and writes player settings in the private "config" SharedPreferences file through a lazily
 * created singleton. Every setter commits synchronously, and each getter supplies a default for
 * missing keys. CloudModuleUtil reads and writes the cloud-section flag here.
 */
package com.zenvaria.app.icarplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	/**
	 * Static and assigned by the constructor, which runs once, so the context first passed to
	 * getIntance decides which preferences file object is used.
	 */
	private static SharedPreferences sp;

	private static PreferenceUtil settingPrefences;

	private static final String PLAY_MODE = "play_mode";

	private static final String FM_FREQUENCY = "fm_frequency";

	private static final String PHONE_MUSIC_POSITION = "phone_music_position";

	private static final String PHONE_MUSIC_CURRENT_DURATION = "phone_music_current_duration";

	private static final String PRE_PLAY_MUSIC_PATH = "pre_play_music_path";

    private static final String FIRST_LAUNCH = "frist_launch";

	private static final String CLOUD_STATE = "cloud_state";

	private PreferenceUtil(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getIntance(Context context) {
		if (settingPrefences == null) {
			settingPrefences = new PreferenceUtil(context);
		}

		return settingPrefences;
	}

	public void savePlayMode(int playMode) {
		sp.edit().putInt(PLAY_MODE, playMode).commit();
	}

	public int getPlayMode() {
		// Defaults to PLAY_MODE_SEQUENCE (0) when nothing has been saved.
		return sp.getInt(PLAY_MODE, Constants.PLAY_MODE_SEQUENCE);
	}

	public void saveFmFrequency(float frequency){
		sp.edit().putFloat(FM_FREQUENCY, frequency).commit();
	}
	
	public float getFmFrequency(){
		// 87.5 is the lowest frequency FMUtil maps to a knob angle.
		return sp.getFloat(FM_FREQUENCY, 87.5f);
	}
	
	public void savePhoneMusicPosition(int position){
		// Negative positions are stored as 0, e.g. -1 saves 0.
		sp.edit().putInt(PHONE_MUSIC_POSITION, Math.max(0, position)).commit();
	}
	
	public int getPhoneMusicPosition(){
		return sp.getInt(PHONE_MUSIC_POSITION, 0);
	}
	
	public void savePhoneMusicCurrentDuration(int duration){
		sp.edit().putInt(PHONE_MUSIC_CURRENT_DURATION, Math.max(0, duration)).commit();
	}
	
	public int getPhoneMusicCurrentDuration(){
		return sp.getInt(PHONE_MUSIC_CURRENT_DURATION, 0);
	}
	
	public void savePhoneMusicPath(String path){
		sp.edit().putString(PRE_PLAY_MUSIC_PATH, path).commit();
	}
	
	public String getPhoneMusicPath(){
		// Returns an empty string, not null, when no path has been saved.
		return sp.getString(PRE_PLAY_MUSIC_PATH, "");
	}

    public boolean isFirstLaunch(){
        // True until setFirstLaunch(false) has been saved.
        return sp.getBoolean(FIRST_LAUNCH,true);
    }

    public void setFirstLaunch(boolean firstLaunch){
        sp.edit().putBoolean(FIRST_LAUNCH,firstLaunch).commit();
    }

    public void setCloudState(boolean show){
    	sp.edit().putBoolean(CLOUD_STATE, show).commit();
    }
    
    public boolean isCloudShow(){
    	// Defaults to false, so a first server response containing "true" counts as a change and
    	// notifies CloudModuleUtil's listeners.
    	return sp.getBoolean(CLOUD_STATE, false);
    }
}

/*
 * Maps the integer play modes used by IPlayer.PlayMode to the next mode in a fixed cycle and to
 * the icon and text resource ids that show each mode, with resource ids coming from the image and
 * string resource managers.
 */
package com.elvilio.lib.musicmodule.media;

import android.content.Context;

import com.elvilio.lib.musicmodule.manager.ImageResourceManager;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;

/*
播放模式变化的实用工具。
播放模式：1 单曲循环，2 顺序播放，3 随机播放
*/
class PlayModeUtil {
    /**
     * 传入当前的播放模式，返回下一个播放模式
     */
    public static int getNextMode(int currentMode) {
        // Cycles single repeat, shuffle, all, then back to single repeat; an unknown mode restarts
        // at MODE_ALL.
        int next = IPlayer.PlayMode.MODE_ALL;
        switch (currentMode) {
            case IPlayer.PlayMode.MODE_SINGLE_REPEATE:
                next = IPlayer.PlayMode.MODE_SHUFFLE;
                break;
            case IPlayer.PlayMode.MODE_SHUFFLE:
                next = IPlayer.PlayMode.MODE_ALL;
                break;
            case IPlayer.PlayMode.MODE_ALL:
                next = IPlayer.PlayMode.MODE_SINGLE_REPEATE;
                break;
            default:
                break;
        }
        return next;
    }

    //根据播放模式返回播放模式相应的图标
    public static int getPlayModeImgRes(Context context, int playMode) {
        // An unknown mode returns 0, which is not a valid resource id, so callers get no icon.
        int typeResId = 0;
        switch (playMode) {
            case IPlayer.PlayMode.MODE_SINGLE_REPEATE:
                typeResId = ImageResourceManager.getPlayModeRepeatResId(context);
                break;
            case IPlayer.PlayMode.MODE_ALL:
                typeResId = ImageResourceManager.getPlayModeOrderResId(context);
                break;
            case IPlayer.PlayMode.MODE_SHUFFLE:
                typeResId = ImageResourceManager.getPlayModeShuffleResId(context);
                break;
            default:
                break;
        }
        return typeResId;
    }

    //根据播放模式返回相应的文字资源
    public static int getPlayModeTextRes(Context context, int playMode) {

        // Starts from the sequential-play text, so an unknown mode shows that label instead of
        // none.
        int typeTextRes = StringResourceManager.getPlayModeOrderStringId(context);

        switch (playMode) {
            case IPlayer.PlayMode.MODE_SINGLE_REPEATE:
                typeTextRes = StringResourceManager.getPlayModeRepeatStringId(context);
                break;
            case IPlayer.PlayMode.MODE_ALL:
                typeTextRes = StringResourceManager.getPlayModeOrderStringId(context);
                break;
            case IPlayer.PlayMode.MODE_SHUFFLE:
                typeTextRes = StringResourceManager.getPlayModeShuffleStringId(context);
                break;
            default:
                break;
        }
        return typeTextRes;
    }
}

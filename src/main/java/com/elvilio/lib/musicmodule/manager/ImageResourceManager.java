/*
 * Finds drawable resource IDs by field name in the host app's R.drawable class through reflection,
 * so the app can supply these images. Each public getter delegates to getDrawableId, which checks
 * a static name-to-ID map before reflecting. Only positive results are stored, so a missing
 * drawable is looked up again on each call.
 */
package com.elvilio.lib.musicmodule.manager;

import android.content.Context;

import com.elvilio.lib.musicmodule.utils.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片资源加载管理器<br>
 * 适当的情况下引用外部工程图片资源ID，去除模块原生的图片资源
 * 
 * 
 */
public class ImageResourceManager {
    private static final String NAME_LOADING_IMAGE = "mm_loading_image";
    private static final String NAME_MODE_ORDER = "mm_selector_btn_playmode_order";
    private static final String NAME_MODE_SHUFFLE = "mm_selector_btn_playmode_shuffle";
    private static final String NAME_MODE_REPEATE = "mm_selector_btn_playmode_repeate";
    private static final String NAME_BUTTON_RETRY = "mm_button_retry_bg";

    /**
     * Found once from the first context's package and reused by every later lookup.
     */
    private static Class<?> drawableClass;
    // 缓存Resource资源ID以提高速度
    private static Map<String, Integer> map = new HashMap<>();

    public static int getLoadingImageResId(Context context) {
        return getDrawableId(context, NAME_LOADING_IMAGE);
    }

    public static int getPlayModeOrderResId(Context context){
        return getDrawableId(context,NAME_MODE_ORDER);
    }
    
    public static int getPlayModeShuffleResId(Context context){
        return  getDrawableId(context,NAME_MODE_SHUFFLE);
    }
    
    public static int getPlayModeRepeatResId(Context context){
        return getDrawableId(context,NAME_MODE_REPEATE);
    }
    
    public static int getRetryButtonResId(Context context){
        return getDrawableId(context,NAME_BUTTON_RETRY);
    }
    
    
    
    private static int getDrawableId(Context context,String drawableName){
        Integer resId=map.get(drawableName);
        // A cached entry counts as a hit only when it is nonzero.
        if(resId!=null&&resId!=0){
            return resId;
        }else{
            initDrawableClass(context);
            resId = ReflectUtil.getIntInClassR(context, drawableClass, drawableName);
            // Only positive IDs are cached. A zero or negative result is still returned, so the
            // caller must check it.
            if (resId > 0) {
                map.put(drawableName, resId);
            }
            return resId;
        }
    }
    
    private static void initDrawableClass(Context context){
        if(drawableClass==null){
            drawableClass=ReflectUtil.findClassInR(context.getPackageName(), "drawable");
        }
    }
}

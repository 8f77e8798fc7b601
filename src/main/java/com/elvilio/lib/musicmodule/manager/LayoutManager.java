/*
 * Resolves layout resource ids of the host application by name through reflection on its R layout
 * class. Each id is cached in a static field, and the reflective lookup runs again only while that
 * field is 0. The layout class itself is found once from the context's package name and shared by
 * every getter.
 */
package com.elvilio.lib.musicmodule.manager;

import android.content.Context;

import com.elvilio.lib.musicmodule.utils.ReflectUtil;

/**
 * Description: 用于保存独立布局文件中的资源ID
 */
public class LayoutManager {
    /**
     * Host layout class set by initLayoutClass; while it is null, getLayoutId returns the passed
     * id unchanged, which is 0 before any successful lookup.
     */
    private static Class<?> layoutClass;

    /**
     * Cached ids start at 0, which getLayoutId reads as not yet resolved, so a lookup that yields
     * 0 is repeated on the next call.
     */
    private static int dialogLayoutId;

    private static final String DIALOG_LAYOUT = "mm_dialog_simple_layout";


/*===================高频率使用的布局===========================*/

    private static final String COMMON_LV_LAYOUT = "mm_common_listview_layout";
    private static int commonListViewLayoutId;

    private static final String COMMON_VIEWPAGER_LAYOUT = "mm_common_viewpager";
    private static int commonViewPagerLayoutId;       // viewpager 和 indicator


    private static final String CLOUD_MUSIC_LAYOUT = "mm_fragment_cloud_music";
    private static int cloudMusicLayoutId;


    /*===================搜索===========================*/
    private static final String SEARCH_LAYOUT = "mm_layout_search";                   // 用于搜索功能的布局
    private static final String SEARCH_OPTION_ITEM_LAYOUT = "mm_item_search_option";   //用于搜索框中显示搜索选项的item

    private static int searchLayoutId;
    private static int searchOptionItemLayoutId;


    private static final String LISTVIEW_FOOTER = "mm_listview_footer";                   // 用于listview 下拉加载更多控件的布局
    private static int listViewFooterLayoutId;

    private static final String WEBVIEW = "mm_fragment_webview";                   // WebViewFragment布局
    private static int webviewFragmentLayoutId;


    /**
     * 获取dialog的布局ID
     *
     * @param context
     * @return
     */
    public static int getDialogLayoutId(Context context) {
        // Each getter writes the result back into its own field, so once the id is non-zero later
        // calls skip reflection.
        dialogLayoutId = getLayoutId(context, DIALOG_LAYOUT, dialogLayoutId);
        return dialogLayoutId;
    }

    /**
     * 获取通用列表configrable ListView的布局ID
     *
     * @param context
     * @return
     */
    public static int getCommonListViewLayoutId(Context context) {
        commonListViewLayoutId = getLayoutId(context, COMMON_LV_LAYOUT, commonListViewLayoutId);
        return commonListViewLayoutId;
    }


    /**
     * 获取包含viewpager和indicator的布局ID
     *
     * @param context
     * @return
     */
    private static int getCommonViewPagerLayoutId(Context context) {
        commonViewPagerLayoutId = getLayoutId(context, COMMON_VIEWPAGER_LAYOUT, commonViewPagerLayoutId);
        return commonViewPagerLayoutId;
    }


    /**
     * 获取云音乐页面布局ID
     *
     * @param context
     * @return
     */
    public static int getCloudMusicLayoutId(Context context) {
        cloudMusicLayoutId = getLayoutId(context, CLOUD_MUSIC_LAYOUT, cloudMusicLayoutId);
        return cloudMusicLayoutId;
    }

    /**
     * 获取搜索布局ID
     *
     * @param context
     * @return
     */
    public static int getSearchLayoutId(Context context) {
        searchLayoutId = getLayoutId(context, SEARCH_LAYOUT, searchLayoutId);
        return searchLayoutId;
    }

    /**
     * 获取搜索选项item的布局ID
     *
     * @param context
     * @return
     */
    public static int getSearchOptionItemLayoutId(Context context) {
        searchOptionItemLayoutId = getLayoutId(context, SEARCH_OPTION_ITEM_LAYOUT, searchOptionItemLayoutId);
        return searchOptionItemLayoutId;
    }

    /**
     * 获取加载更多布局ID
     *
     * @param context
     * @return
     */
    public static int getListViewFooterLayoutId(Context context) {
        listViewFooterLayoutId = getLayoutId(context, LISTVIEW_FOOTER, listViewFooterLayoutId);
        return listViewFooterLayoutId;
    }

    /**
     * 获取WebViewFragment布局ID
     *
     * @param context
     * @return
     */
    public static int getWebviewFragmentLayoutIdLayoutId(Context context) {
        webviewFragmentLayoutId = getLayoutId(context, WEBVIEW, webviewFragmentLayoutId);
        return webviewFragmentLayoutId;
    }


    /**
     * 通过反射从R中layout类中获取id
     *
     * @param context
     * @param layoutKeyName
     * @param defaultsId
     * @return
     */
    public static int getLayoutId(Context context, String layoutKeyName, int defaultsId) {
        // Runs on every call but only does work while layoutClass is null, so a failed class
        // lookup is retried on the next call.
        initLayoutClass(context);

        // A non-zero defaultsId, such as an id cached by an earlier call, is returned as is; only
        // 0 triggers reading the named field through ReflectUtil.
        if (defaultsId == 0 && layoutClass != null) {
            defaultsId = ReflectUtil.getIntInClassR(context, layoutClass, layoutKeyName);
        }
        return defaultsId;
    }


    public static void initLayoutClass(Context context) {
        if (layoutClass == null) {
            // The lookup is keyed by the application package from getPackageName rather than this
            // library's package, so the ids belong to the host application.
            layoutClass = ReflectUtil.findClassInR(context.getPackageName(), "layout");
        }
    }
}

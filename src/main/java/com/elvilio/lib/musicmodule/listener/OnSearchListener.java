package com.elvilio.lib.musicmodule.listener;

/**
 * 搜索监听
 * 
 * 
 */

public interface OnSearchListener {
    /**
     * 点击开始搜索
     * 
     * @param text
     */
    void onStartSearch(String text);

    /**
     * 输入框Text改变回调
     * 
     * @param text
     */
    void onSearchTextChanged(String text);
}

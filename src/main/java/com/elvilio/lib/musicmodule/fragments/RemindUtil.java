/*
 * Builds the toast text shown when a module activity class cannot be found, naming the simple
 * class name it expects.
 */
package com.elvilio.lib.musicmodule.fragments;

class RemindUtil {
    /**
     * 当模块中进行跳转Activity时，但是配置又没有新增Activity时，通过Toast弹出给开发人员的Activity名称的提示
     *
     * @param ActivityClassSimpleName
     * @return
     */
    public static String getNoActivityRemindText(String ActivityClassSimpleName) {
        return "请在程序中添加名为 " + ActivityClassSimpleName + " 的Activity";
    }
}

/*
 * Reads view and tag IDs from the host app's R.id class by reflection and caches each in a static
 * field. Every public getter passes its field name and its current cached value to getId, which
 * queries only while that value is 0. A lookup that yields 0 is therefore tried again on the next
 * call. The R.id class is found once and kept in idClass, so the first context's package decides
 * where all later IDs come from.
 */
package com.elvilio.lib.musicmodule.manager;

import android.content.Context;

import com.elvilio.lib.musicmodule.utils.ReflectUtil;

/**
 * 从外部引用module时候涉及到的资源ID都放到这里<br>
 * 其中名称命名规范：{@code NAME_XXX}，后面带上具体会使用到的ID名称。<br>
 * ID从应用包的R.id中通过反射取值。
 * 
 * 
 */
public class IDs {
    private static final String NAME_VIEWPAGER = "viewPager";
    /**
     * Zero serves as the unresolved marker, since a generated Android resource ID is never 0.
     */
    private static int VIEWPAGER;

    /**
     * 获得ViewPagerId,如果已经初始化过,返回的是静态变量值.否则查询.<br>
     * 下次使用同类型的查询将使用静态变量值.<br>
     * 
     * @return
     */
    public static int getViewPagerId(Context context) {
        // Writes getId's result back into the cache, so the first nonzero lookup is kept for every
        // later call.
        VIEWPAGER = getId(context, NAME_VIEWPAGER, VIEWPAGER);
        return VIEWPAGER;
    }


    /**
     * These names must match ids declared in the host app, because they are read as fields of its
     * R.id class.
     */
    private static final String NAME_TAG_ITEM_POSITION = "tag_item_position";
    private static int TAG_ITEM_POSITION;

    /**
     * 获得Item的tag中存储该Item位置的id
     * 
     * @return
     */
    public static int getTagItemPositionId(Context context) {
        TAG_ITEM_POSITION = getId(context, NAME_TAG_ITEM_POSITION, TAG_ITEM_POSITION);
        return TAG_ITEM_POSITION;
    }
    
    private static final String NAME_TAG_ITEM_DATA = "tag_item_data";
    private static int TAG_ITEM_DATA;

    /**
     * 获得Item的tag中存储该Item数据的id
     * 
     * @return
     */
    public static int getTagItemDataId(Context context) {
        TAG_ITEM_DATA = getId(context, NAME_TAG_ITEM_DATA, TAG_ITEM_DATA);
        return TAG_ITEM_DATA;
    }
    
    
    
    /**
     * 可扩展列表布局中的整个扩展区域，滑动时需要操作的部分。
     */
    public static int EXPANDABLE;
    private static final String NAME_EX = "expandable";
    
    /**
     * EXPANDABLE and EXPANDABLE_TOGGLE_BUTTON are public, unlike the other cached IDs here, but
     * they stay 0 until their getter has run.
     */
    public static int getExpandableId(Context context) {
        EXPANDABLE = getId(context, NAME_EX, EXPANDABLE);
        return EXPANDABLE;
    }

    /**
     * 可扩展列表布局中用于Item点击的按钮
     */
    public static int EXPANDABLE_TOGGLE_BUTTON;
    private static final String NAME_EX_TOGGLE_BTN = "expandable_toggle_button";
    
    public static int getExpandableToggleButtonId(Context context) {
        EXPANDABLE_TOGGLE_BUTTON = getId(context, NAME_EX_TOGGLE_BTN, EXPANDABLE_TOGGLE_BUTTON);
        return EXPANDABLE_TOGGLE_BUTTON;
    }
    
    
    private static final String NAME_DIALOG_TITLE = "dialog_title_tv";
    private static int DIALOG_TITLE;
    /**
     *  对话框操作标题的Id
     * 
     * @return
     */
    public static int getDialogTitleId(Context context) {
        DIALOG_TITLE = getId(context, NAME_DIALOG_TITLE, DIALOG_TITLE);
        return DIALOG_TITLE;
    }
    
    private static final String NAME_BTN_POSITIVE = "btn_positive";
    private static int BTN_POSITIVE;
    /**
     * 对话框positive按钮的Id
     * 
     * @return
     */
    public static int getBtnPositiveId(Context context) {
        BTN_POSITIVE = getId(context, NAME_BTN_POSITIVE, BTN_POSITIVE);
        return BTN_POSITIVE;
    }
    
    
    private static final String NAME_BTN_NEGATIVE = "btn_negative";
    private static int BTN_NEGATIVE;
    /**
     * 对话框negative按钮的Id
     * 
     * @return
     */
    public static int getBtnNegativeId(Context context) {
        BTN_NEGATIVE = getId(context, NAME_BTN_NEGATIVE, BTN_NEGATIVE);
        return BTN_NEGATIVE;
    }
    
    
    
    
    
    private static Class<?> idClass;

    /**
     * id is the caller's cached value. A first call with 0 reflects; the caller stores the result,
     * and the next call passes it back and returns at once.
     */
    private static int getId(Context context, String name, int id) {
        if (id == 0) {
            return getValue(context, getIdClass(context), name);
        } else {
            return id;
        }
    }

    /**
     * 获得id类对象
     */
    private static Class<?> getIdClass(Context context) {
        if (idClass == null) {
            // Finds the nested id class of the host app's R by package name. The first result is
            // kept, whatever context later calls pass.
            idClass = ReflectUtil.findClassInR(context.getPackageName(), "id");
        }
        return idClass;
    }

    /**
     * 获得静态变量的值
     * 
     * @param idClass
     * @param filedName
     * @return
     */
    private static int getValue(Context context, Class<?> idClass, String filedName) {
        return ReflectUtil.getIntInClassR(context, idClass, filedName);
    }
}

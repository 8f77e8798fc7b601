/*
 * Loads album categories for a music platform; only the Ximalaya platform is recognised, by its
 * entrance name in Latin or Chinese form. For that platform it sets the platform object's id to
 * "ximalaya" and checks the network. It then asks the Ximalaya SDK for its category list and
 * converts each SDK category into an AlbumCategory carrying the same platform id. Results and
 * failures go to one LoadCallback, which may be null. Failures carry NO_NETWORK,
 * NOT_RECOGISE_PLATFORM, or the SDK's own code and message.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.beanconverter.XimalayaCategoryConverter;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;
import com.elvilio.lib.musicmodule.utils.XimalayaSDKUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：音乐分类的Model。目前只有一个喜马拉雅Model的分类，所以别的平台没有实现
 */
public class CategoriesModel extends MMBaseModel{

    /**
     * Parallel arrays read only by loadLocalXimalaya; index i pairs an id with its name.
     */
    private int[] ximalayaIds;
    private String[] ximalaya_names;

    public CategoriesModel(Context context){
        super(context);
    }

    public void loadCategories(MusicPlatformsResponse.MusicPlatform musicPlatform, final LoadCallback<AlbumCategory> callback) {
        // entrance_name is lower-cased before comparing, so "Ximalaya" or "XIMALAYA" match; the
        // Chinese name is compared as is. entrance_name must not be null here.
        if (TextUtils.equals("ximalaya", musicPlatform.entrance_name.toLowerCase())
                || TextUtils.equals("喜马拉雅", musicPlatform.entrance_name)){
            // The caller's platform object is changed in place, so after this call its id reads
            // "ximalaya".
            musicPlatform.id = "ximalaya";
            loadXimalayaCategories(callback);
        } else {
            if (callback != null) {
                // An unknown platform fails. With a null callback the failure is silent.
                callback.onLoadFailed(new MMError(MMError.ErrorCode.NOT_RECOGISE_PLATFORM, "不能识别的平台"));
            }
        }
    }

    public void loadXimalayaCategories(final LoadCallback<AlbumCategory> callback) {
        // Without network the SDK is not called, and the load fails with NO_NETWORK and the
        // no-network message.
        if (NetworkUtil.isAvailable(context)) {
            XimalayaSDKUtils.getXimalayaCategories(new IDataCallBack<CategoryList>() {
                @Override
                public void onSuccess(CategoryList categoryList) {
                    // The list is sized to the SDK's category count, and categories are converted
                    // in the SDK's order.
                    int size = categoryList.getCategories().size();
                    XimalayaCategoryConverter xmCategroyConverter = new XimalayaCategoryConverter();
                    List<AlbumCategory> categories = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        AlbumCategory category = xmCategroyConverter.convert(categoryList.getCategories().get(i));
                        // The platform id is set after conversion, so every category carries
                        // "ximalaya" whatever the converter filled in.
                        category.setPlatformId("ximalaya");
                        categories.add(category);
                    }

                    if (callback != null) {
                        callback.onLoadSuccess(categories);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        // The SDK's error code and message are passed on unchanged.
                        callback.onLoadFailed(new MMError(code, message));
                    }
                }
            });
        } else {
            if (callback != null) {
                int noNetStringId = StringResourceManager.getNoNetworkStringId(context);
                String netErrorMsg = context.getString(noNetStringId);
                callback.onLoadFailed(new MMError(MMError.ErrorCode.NO_NETWORK, netErrorMsg));
            }
        }
    }

    /**
     * Entry i gets ximalayaIds[i] as a decimal string and ximalaya_names[i]; ids {3, 8} become "3"
     * and "8". The names array must be at least as long as the ids array.
     */
    private List<AlbumCategory> loadLocalXimalaya(){
        List<AlbumCategory> categories = new ArrayList<>(ximalayaIds.length);
        for (int i=0; i< ximalayaIds.length; i++) {
            AlbumCategory category = new AlbumCategory();
            category.id = ximalayaIds[i] + "";
            category.name = ximalaya_names[i];
            categories.add(category);
        }
        return categories;
    }
}

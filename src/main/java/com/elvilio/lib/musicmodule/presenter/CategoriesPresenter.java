/*
 * Loads the album categories of one music platform and opens an album list for a tapped category.
 * The loading indicator is shown before the request and hidden on both success and failure. Both
 * callbacks skip the view once destroy has nulled it.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.model.CategoriesModel;
import com.elvilio.lib.musicmodule.view.CategoriesView;

import java.util.List;

public class CategoriesPresenter {

    private CategoriesView categoriesView;
    private CategoriesModel categoriesModel;

    public CategoriesPresenter(Context context, CategoriesView categoriesView) {
        this.categoriesView = categoriesView;
        categoriesModel = new CategoriesModel(context);
    }

    public void loadCategories(MusicPlatformsResponse.MusicPlatform platform) {
        categoriesView.showLoading();
        categoriesModel.loadCategories(platform, new LoadCallback<AlbumCategory>() {
            @Override
            public void onLoadSuccess(List<AlbumCategory> data) {
                // A result arriving after destroy finds the view null and is ignored.
                if (categoriesView != null) {
                    categoriesView.hideLoading();
                    categoriesView.setCategories(data);
                }
            }

            @Override
            public void onLoadFailed(MMError error) {
                if (categoriesView != null) {
                    categoriesView.hideLoading();
                    categoriesView.loadFailed(error);
                }
            }
        });
    }

    public void handleCategoryClick(AlbumCategory category) {
        categoriesView.toAlbumListActivity(category);
    }

    public void destroy() {
        // The model is destroyed and the view released, so a callback still in flight does
        // nothing.
        categoriesModel.destroy();
        categoriesView = null;
    }
}

/*
 * Callbacks a category screen receives: showing and hiding loading, a failure as MMError or the
 * loaded categories, and opening a chosen category's album list.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.error.MMError;

import java.util.List;

public interface CategoriesView {
    void showLoading();

    void hideLoading();

    void loadFailed(MMError e);

    void setCategories(List<AlbumCategory> categories);

    void toAlbumListActivity(AlbumCategory category);
}

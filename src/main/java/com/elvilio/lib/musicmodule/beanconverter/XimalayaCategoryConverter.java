/*
 * Maps a Ximalaya SDK Category to an AlbumCategory, taking the id as text, the category name, and
 * the middle cover URL as the icon; order and platform id stay unset.
 */
package com.elvilio.lib.musicmodule.beanconverter;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.ximalaya.ting.android.opensdk.model.category.Category;

public class XimalayaCategoryConverter implements Converter<AlbumCategory, Category> {


    @Override
    public AlbumCategory convert(Category category) {
        final AlbumCategory column = new AlbumCategory();
        column.id = ""+category.getId();
        column.name = category.getCategoryName();
        column.icon = category.getCoverUrlMiddle();
        return column;
    }
}

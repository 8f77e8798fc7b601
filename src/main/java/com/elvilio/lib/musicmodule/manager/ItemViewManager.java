/*
 * Builds list item views whose classes live in the host application rather than in this library.
 * Each getter joins the context's package name, a fixed subpackage and a simple class name, then
 * loads that class with Class.forName. It then looks up the class's public one-argument Context
 * constructor and calls it. The loaded class and constructor for each view kind sit in static
 * fields, so only the reflection lookups are reused, while every call returns a new view. Failures
 * at any step are printed and become a null result, so callers must handle null.
 */
package com.elvilio.lib.musicmodule.manager;

import android.content.Context;
import android.view.View;

import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;
import com.elvilio.lib.musicmodule.view.itemview.ICategoryListItemView;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;
import com.elvilio.lib.musicmodule.view.itemview.INetMusicListItemView;
import com.elvilio.lib.musicmodule.view.itemview.ItemView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates item views by reflection from the host app's "musicmodule.itemview" package.
 */
public class ItemViewManager {
    private static final String TAG = "ItemViewUtil";

    /**
     * Simple class names expected in the host's item view subpackage; each is appended to the
     * prefix built by getViewFullNanme, so renaming a host class means changing the matching
     * constant here.
     */
    private static final String NAME_CM_ENTRANCE_ITEM_VIEW = "MMCloudMusicEntranceItemView";
    private static final String NAME_CATEGORY_ITEM_VIEW = "MMCategoryListItemView";
    private static final String NAME_ALBUM_ITEM_VIEW = "MMPlatformAlbumListItemView";
    private static final String NAME_COLLECT_ALBUM_ITEM_VIEW = "MMCollectAlbumListItemView";
    private static final String NAME_MUSIC_ITEM_VIEW = "MMPlatformMusicItemView";

    private static final String NAME_COLLECT_MUSIC_ITEM_VIEW = "MMCollectMusicItemView";
    private static final String NAME_PHONE_MUSIC_ITEM_VIEW = "MMPhoneMusicListItemView";
    private static final String NAME_DOWNLOADED_MUSIC_ITEM_VIEW = "MMDownloadedMusicItemView";
    private static final String NAME_DOWNLOADING_MUSIC_ITEM_VIEW = "MMDownloadingMusicListItemView";
    private static final String NAME_DOWNLOADED_ALBUM_ITEM_VIEW = "MMDownloadedAlbumListItemView";
    private static final String NAME_BLUETOOTH_MUSIC_ITEM_VIEW = "MMBluetoothMusicListItemView";
    /**
     * Subpackage placed between the host package name and the simple class name, e.g. host package
     * com.example.host gives com.example.host.musicmodule.itemview.MMCategoryListItemView.
     */
    private static final String NAME_ITEMVIEW_PACK = "musicmodule.itemview";

    /**
     * Cached classes, one per view kind; null means not yet loaded or not found, and a null field
     * makes the next getter call try Class.forName again.
     */
    private static Class cmEntranceItemViewClass;
    private static Class categoryItemViewClass;
    private static Class albumItemViewClass;
    private static Class collectAlbumItemViewClass;
    private static Class musicItemViewClass;
    private static Class collectMusicItemViewClass;
    private static Class phoneMusicsItemViewClass;
    private static Class downloadedMusicsItemViewClass;
    private static Class downloadingMusicsItemViewClass;
    private static Class downloadedAlbumItemViewClass;
    private static Class bluetoothMusicsItemViewClass;
    /**
     * Cached Context constructors matching the class fields above; each stays null while its class
     * is null or has no public Context constructor, and in that case every later call repeats the
     * lookup.
     */
    private static Constructor cmEntranceItemViewConstructor;
    private static Constructor categoryItemViewConstructor;
    private static Constructor albumItemViewConstructor;
    private static Constructor collectAlbumItemViewConstructor;
    private static Constructor musicItemViewConstructor;
    private static Constructor collectMusicItemViewConstructor;
    private static Constructor phoneMusicsItemViewConstructor;
    private static Constructor downloadedMusicsItemViewConstructor;
    private static Constructor downloadingMusicsItemViewConstructor;
    private static Constructor downloadedAlbumItemViewConstructor;
    private static Constructor bluetoothMusicsItemViewConstructor;


    /**
     * Returns a new entrance item view, or null when the class or its constructor could not be
     * found or construction failed.
     */
    public static ItemView<MusicPlatformsResponse.MusicPlatform> getCMEntranceItemView(Context context) {
        if (cmEntranceItemViewClass == null) {
            cmEntranceItemViewClass = getClassByName(context, NAME_CM_ENTRANCE_ITEM_VIEW);
        }
        // The class check keeps getConstructor from ever being called on a null class; once found,
        // the constructor is kept and this branch is skipped on later calls.
        if (cmEntranceItemViewConstructor == null && cmEntranceItemViewClass != null) {
            cmEntranceItemViewConstructor = getConstructor(cmEntranceItemViewClass, Context.class);
        }

        // Only the raw ItemView type is checked by this cast at runtime, since the MusicPlatform
        // type argument is erased.
        return cmEntranceItemViewConstructor == null ? null : (ItemView<MusicPlatformsResponse.MusicPlatform>) newInstance(cmEntranceItemViewConstructor, context);
    }

    public static ICategoryListItemView getCategoryItemView(Context context) {
        if (categoryItemViewClass == null) {
            categoryItemViewClass = getClassByName(context, NAME_CATEGORY_ITEM_VIEW);
        }
        if (categoryItemViewConstructor == null && categoryItemViewClass != null) {
            categoryItemViewConstructor = getConstructor(categoryItemViewClass, Context.class);
        }

        // This cast is checked at runtime, so a host class that does not implement
        // ICategoryListItemView throws ClassCastException here instead of giving null; the same
        // holds for the other typed getters below.
        return categoryItemViewConstructor == null ? null : (ICategoryListItemView) newInstance(categoryItemViewConstructor, context);
    }

    public static IAlbumListItemView getAlbumItemView(Context context) {
        if (albumItemViewClass == null) {
            albumItemViewClass = getClassByName(context, NAME_ALBUM_ITEM_VIEW);
        }
        if (albumItemViewConstructor == null && albumItemViewClass != null) {
            albumItemViewConstructor = getConstructor(albumItemViewClass, Context.class);
        }

        return albumItemViewConstructor == null ? null : (IAlbumListItemView) newInstance(albumItemViewConstructor, context);
    }

    /**
     * Shares the IAlbumListItemView return type with the album and downloaded-album getters but
     * has its own name and cache fields, so the three album kinds may be different host classes.
     */
    public static IAlbumListItemView getCollectAlbumItemView(Context context) {
        if (collectAlbumItemViewClass == null) {
            collectAlbumItemViewClass = getClassByName(context, NAME_COLLECT_ALBUM_ITEM_VIEW);
        }
        if (collectAlbumItemViewConstructor == null && collectAlbumItemViewClass != null) {
            collectAlbumItemViewConstructor = getConstructor(collectAlbumItemViewClass, Context.class);
        }

        return collectAlbumItemViewConstructor == null ? null : (IAlbumListItemView) newInstance(collectAlbumItemViewConstructor, context);
    }

    public static IMusicItemView getCollectMusicItemView(Context context) {
        if (collectMusicItemViewClass == null) {
            collectMusicItemViewClass = getClassByName(context, NAME_COLLECT_MUSIC_ITEM_VIEW);
        }
        if (collectMusicItemViewConstructor == null && collectMusicItemViewClass != null) {
            collectMusicItemViewConstructor = getConstructor(collectMusicItemViewClass, Context.class);
        }

        return collectMusicItemViewConstructor == null ? null : (IMusicItemView) newInstance(collectMusicItemViewConstructor, context);
    }

    public static IAlbumListItemView getDownloadedAlbumItemView(Context context) {
        if (downloadedAlbumItemViewClass == null) {
            downloadedAlbumItemViewClass = getClassByName(context, NAME_DOWNLOADED_ALBUM_ITEM_VIEW);
        }
        if (downloadedAlbumItemViewConstructor == null && downloadedAlbumItemViewClass != null) {
            downloadedAlbumItemViewConstructor = getConstructor(downloadedAlbumItemViewClass, Context.class);
        }

        return downloadedAlbumItemViewConstructor == null ? null : (IAlbumListItemView) newInstance(downloadedAlbumItemViewConstructor, context);
    }

    /**
     * This getter casts to INetMusicListItemView, so the platform music class must implement that
     * interface, while the other music getters require IMusicItemView.
     */
    public static INetMusicListItemView getMusicItemView(Context context) {
        if (musicItemViewClass == null) {
            musicItemViewClass = getClassByName(context, NAME_MUSIC_ITEM_VIEW);
        }
        if (musicItemViewConstructor == null && musicItemViewClass != null) {
            musicItemViewConstructor = getConstructor(musicItemViewClass, Context.class);
        }

        return musicItemViewConstructor == null ? null : (INetMusicListItemView) newInstance(musicItemViewConstructor, context);
    }

    public static IMusicItemView getPhoneMusicItemView(Context context) {
        if (phoneMusicsItemViewClass == null) {
            phoneMusicsItemViewClass = getClassByName(context, NAME_PHONE_MUSIC_ITEM_VIEW);
        }
        if (phoneMusicsItemViewConstructor == null && phoneMusicsItemViewClass != null) {
            phoneMusicsItemViewConstructor = getConstructor(phoneMusicsItemViewClass, Context.class);
        }

        return phoneMusicsItemViewConstructor == null ? null : (IMusicItemView) newInstance(phoneMusicsItemViewConstructor, context);
    }

    public static IMusicItemView getDownloadedMusicItemView(Context context) {
        if (downloadedMusicsItemViewClass == null) {
            downloadedMusicsItemViewClass = getClassByName(context, NAME_DOWNLOADED_MUSIC_ITEM_VIEW);
        }
        if (downloadedMusicsItemViewConstructor == null && downloadedMusicsItemViewClass != null) {
            downloadedMusicsItemViewConstructor = getConstructor(downloadedMusicsItemViewClass, Context.class);
        }

        return downloadedMusicsItemViewConstructor == null ? null : (IMusicItemView) newInstance(downloadedMusicsItemViewConstructor, context);
    }

    public static IMusicItemView getDownloadingMusicItemView(Context context) {
        if (downloadingMusicsItemViewClass == null) {
            downloadingMusicsItemViewClass = getClassByName(context, NAME_DOWNLOADING_MUSIC_ITEM_VIEW);
        }
        if (downloadingMusicsItemViewConstructor == null && downloadingMusicsItemViewClass != null) {
            downloadingMusicsItemViewConstructor = getConstructor(downloadingMusicsItemViewClass, Context.class);
        }

        return downloadingMusicsItemViewConstructor == null ? null : (IMusicItemView) newInstance(downloadingMusicsItemViewConstructor, context);
    }

    public static IMusicItemView getBluetoothMusicItemView(Context context) {
        if (bluetoothMusicsItemViewClass == null) {
            bluetoothMusicsItemViewClass = getClassByName(context, NAME_BLUETOOTH_MUSIC_ITEM_VIEW);
        }
        if (bluetoothMusicsItemViewConstructor == null && bluetoothMusicsItemViewClass != null) {
            bluetoothMusicsItemViewConstructor = getConstructor(bluetoothMusicsItemViewClass, Context.class);
        }

        return bluetoothMusicsItemViewConstructor == null ? null : (IMusicItemView) newInstance(bluetoothMusicsItemViewConstructor, context);
    }

    /**
     * Generic form of the getters for a caller that passes the class, name and constructor itself.
     * Because these are parameters, a class or constructor found here only changes local variables
     * and is not stored for the next call. A non-null argument skips its lookup, e.g. a non-null
     * constructor goes straight to newInstance.
     */
    public static <T extends View> T getItemView(Context context, Class viewClass, String name, Constructor constructor) {
        if (viewClass == null) {
            viewClass = getClassByName(context, name);
        }
        if (constructor == null && viewClass != null) {
            constructor = getConstructor(viewClass, Context.class);
        }

        // T is inferred at the call site and this cast is unchecked, so a mismatched view type
        // shows up as a ClassCastException where the caller uses the result.
        return constructor == null ? null : (T) newInstance(constructor, context);

    }

    /**
     * Class.getConstructor only finds public constructors, so a host view whose Context
     * constructor is not public ends here as NoSuchMethodException and a null return.
     */
    private static Constructor getConstructor(Class clz, Class<?>... paramClass) {
        Constructor constructor = null;
        try {
            constructor = clz.getConstructor(paramClass);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return constructor;
    }

    /**
     * Returns the new view, or null after printing one of the three checked reflection exceptions.
     * An exception thrown inside the view's own constructor arrives wrapped as
     * InvocationTargetException. IllegalArgumentException from wrong argument types is not caught
     * and propagates to the caller.
     */
    public static <T extends View> T newInstance(Constructor constructor, Object... params) {
        T t = null;
        try {
            t = (T) constructor.newInstance(params);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * A missing class prints its stack trace and returns null, which leaves the getter's cache
     * field null so the next call tries again.
     */
    private static Class getClassByName(Context context, String name) {
        String fullName = getViewFullNanme(context, name);
        Class clz = null;
        try {
            // The one-argument Class.forName uses the class loader that loaded ItemViewManager and
            // initializes the class, running its static initializers on first load.
            clz = Class.forName(fullName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clz;
    }

    private static String getViewFullNanme(Context context, String viewSimpleName) {
        // The prefix is the application package from getPackageName, not this library's package,
        // so host view classes must sit under the application package.
        return context.getPackageName() + "." + NAME_ITEMVIEW_PACK + "." + viewSimpleName;
    }


}

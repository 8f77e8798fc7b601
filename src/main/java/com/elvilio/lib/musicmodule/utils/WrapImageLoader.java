/*
 * Wraps the shared Universal-Image-Loader behind a lazily created singleton that holds two option
 * sets, built once from the loading image resource of the first caller's context. displayImage
 * either picks the list or cover options by type and lets the library bind the view, or loads a
 * bitmap at a given size and sets and tints it on the view when loading completes.
 * buildDisplayImageOptions is a standalone helper for callers that supply their own placeholder
 * drawable.
 */
package com.elvilio.lib.musicmodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.elvilio.lib.musicmodule.manager.ImageResourceManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading over Universal-Image-Loader. Type 1 is a list, banner or icon image, type 2 the
 * large player cover; both show the module's loading image until the picture arrives.
 */
public class WrapImageLoader {
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static WrapImageLoader instance;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions listOptions;
    private final DisplayImageOptions coverOptions;

    private WrapImageLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        // The library's loader is process-wide, so it is configured here only if nothing
        // configured it first.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        int loading = ImageResourceManager.getLoadingImageResId(context);
        listOptions = new DisplayImageOptions.Builder().showImageOnLoading(loading).showImageForEmptyUri(loading)
                .showImageOnFail(loading).cacheInMemory(true).cacheOnDisk(true).build();
        // Same placeholders and disk caching as the list options, but large covers skip the memory
        // cache and decode as RGB_565, two bytes per pixel instead of four.
        coverOptions = new DisplayImageOptions.Builder().cloneFrom(listOptions).cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static synchronized WrapImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new WrapImageLoader(context);
        }
        return instance;
    }

    public static DisplayImageOptions buildDisplayImageOptions(Drawable placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void displayImage(String url, ImageView imageView, int type, ImageLoadingListener listener) {
        // Any type other than 2 falls back to the list options.
        imageLoader.displayImage(url, imageView, type == 2 ? coverOptions : listOptions, listener);
    }

    /** Loads the image at width x height and shows it tinted with the colour. */
    public void displayImage(Context context, DisplayImageOptions options, String url, final ImageView imageView,
                             final int tintColor, int width, int height) {
        // The view is never passed to the loader and changes only in onLoadingComplete, so while
        // loading or after a failure it keeps what it showed before.
        imageLoader.loadImage(url, new ImageSize(width, height), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
                imageView.setColorFilter(tintColor);
            }
        });
    }
}

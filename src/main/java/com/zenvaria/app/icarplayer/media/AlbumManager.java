/*
 * Keeps one shared album list and a cursor into it, and steps the cursor to the next or previous
 * album. When circle is on, the cursor wraps around the ends; when it is off, the cursor is
 * clamped to the ends. The list is first loaded from the stored albums through AlbumDao, and it
 * can be reloaded from there, replaced directly, or staged under a tag and applied later by
 * certifyTemp with the same tag. reactToRecommend adds end-of-list and empty-list checks around
 * the stepping and passes the album and a React code to a callback.
 */
package com.zenvaria.app.icarplayer.media;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.db.AlbumDao;

import java.util.ArrayList;
import java.util.List;

public class AlbumManager {

    private static AlbumManager instance;

    /**
     * Only the context given on the first call (or the first call after destory) is used; later
     * calls return the existing instance and ignore their argument.
     */
    public static AlbumManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumManager(context);
        }
        return instance;
    }


    /**
     * 上一首或下一首的专辑集合（根据切换前的歌曲所在的集合）
     */
    private List<MAlbum> albumList = new ArrayList<>();
    private List<MAlbum> tempAlbumList = new ArrayList<>();  //临时集合
    /**
     * -1 means no album has been chosen yet, so the first getNextAlbum call moves to index 0.
     */
    private int currentAlbumPosition = -1;
    private int tempPosition; //临时位置
    private AlbumDao storeDao;
    public static final String DEF_TAG = "store_album_list";
    private String tag = DEF_TAG;
    private boolean circle = true;

    private AlbumManager(Context context){
        storeDao = AlbumDao.getInstance(context);
        albumList = storeDao.selectAllStoreAlbum();
    }

    /**
     * 刷新
     */
    public void refreshStoreAlbumList(){
        albumList = storeDao.selectAllStoreAlbum();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    public boolean isCircle() {
        return circle;
    }

    /**
     * 设置临时专辑集合
     */
    public void setTempAlbumList(String tag, List<MAlbum> temp, int currentAlbumPosition) {
        this.tag = tag;
        this.tempAlbumList = temp;
        this.tempPosition = currentAlbumPosition;
    }

    /**
     * 确认临时
     */
    public void certifyTemp(String tag) {
        // The staged list is applied only when the tag matches the one given to setTempAlbumList;
        // the tag is kept afterwards, so calling again with the same tag applies the staged list
        // again.
        if (this.tag != null && this.tag.equals(tag)) {
            setAlbumList(tempAlbumList, tempPosition);
        }
    }

    public void setAlbumList(List<MAlbum> albumList, int currentAlbumPosition) {
        this.currentAlbumPosition = currentAlbumPosition;
        this.albumList = albumList;
    }

    /**
     * 改变专辑集合的position
     */
    public void setPoistion(String tag, int position) {
        // Only the default stored-album tag moves the cursor; any other tag is ignored.
        if (DEF_TAG.equals(tag)) {
            this.currentAlbumPosition = position;
        }
    }

    public MAlbum getNextAlbum() {
        MAlbum next = null;
        if (!isAlbumListEmpty()) {
            currentAlbumPosition++;
            if (circle) {
                // The cursor wraps to the start, for example size 3 and cursor 2 gives 3 % 3 = 0;
                // without circle it stays at 2, and the last album is returned again.
                currentAlbumPosition %= albumList.size();
            } else {
                currentAlbumPosition = Math.min(currentAlbumPosition, albumList.size() - 1);
            }
            next = albumList.get(currentAlbumPosition);
        }
        return next;
    }

    public MAlbum getPreAlbum() {
        MAlbum pre = null;
        if (!isAlbumListEmpty()) {
            currentAlbumPosition--;
            if (circle) {
                // -2 can only come from the initial -1, so stepping back with no album chosen
                // gives the first album instead of the last; from 0 the cursor goes to size-1, so
                // with 3 albums 0 becomes 2.
                if (currentAlbumPosition == -2) {
                    currentAlbumPosition = 0;
                } else if (currentAlbumPosition < 0) {
                    currentAlbumPosition = albumList.size() - 1;
                }
                // Brings a cursor that is beyond the current list back into range, for example 4
                // with 3 albums becomes 1.
                currentAlbumPosition %= albumList.size();
            } else {
                currentAlbumPosition = Math.max(currentAlbumPosition, 0);
            }
            pre = albumList.get(currentAlbumPosition);
        }
        return pre;
    }

    public boolean isAlbumListEmpty() {
        return albumList.isEmpty();
    }

    public int getCurrentAlbumPosition() {
        return currentAlbumPosition;
    }

    public boolean isAtFirst() {
        return !isAlbumListEmpty() && currentAlbumPosition == 0;
    }

    public boolean isAtLast() {
        return !isAlbumListEmpty() && currentAlbumPosition == albumList.size() - 1;
    }

    /**
     * statu 1 steps back and statu 2 steps forward; any other value reports SUCCESS with a null
     * album. The callback is always invoked, so it must not be null.
     */
    public void reactToRecommend(int statu, OnReactCallback callback) {
        MAlbum next = null;
        int react = React.SUCCESS;
        if (isAlbumListEmpty()) {
            react = React.ALBUM_LIST_IS_NULL;
        } else {
            switch (statu) {
                /**
                 * 上一首
                 */
                case 1:
                    // isAtFirst is false at the initial -1, so a non-circular step back from there
                    // still runs, and getPreAlbum clamps the cursor to 0.
                    if (isAtFirst() && !circle) {
                        react = React.ALREADY_FIRST;
                    } else {
                        next = getPreAlbum();
                    }
                    break;
                /**
                 * 下一首
                 */
                case 2:
                    if (isAtLast() && !circle) {
                        react = React.ALAREADY_LAST;
                    } else {
                        next = getNextAlbum();
                    }
                    break;
            }
        }
        callback.onReact(next, react);
    }

    /**
     * Clearing the instance makes the next getInstance build a fresh manager that reloads from the
     * DAO. If the list came from setAlbumList, the caller's list is emptied too, because it was
     * stored without a copy.
     */
    public void destory() {
        instance = null;
        albumList.clear();
        currentAlbumPosition = 0;
    }

    public interface OnReactCallback {
        void onReact(MAlbum next, int react);
    }

    /**
     * Status codes passed to OnReactCallback together with the album, which is null for every code
     * except SUCCESS.
     */
    public static class React {
        public static final int SUCCESS = 0;
        public static final int ALREADY_FIRST = 1;
        public static final int ALAREADY_LAST = 2;
        public static final int ALBUM_LIST_IS_NULL = 3;
    }

}

/*
 * Maps Music objects to and from rows of the loveMusic table that CloudDBHelper creates.
 * deconstruct turns a song into ContentValues for an insert and stamps the current time, build
 * reads a cursor row back into a new Music, and getCreateSql gives the schema. The column
 * constants are shared by all three, so a name must match in each.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvilio.lib.musicmodule.bean.Music;

/**
 * 喜爱歌曲的表创建器
 */
public class LoveMusicBuilder {

    public static final String ID = "id";               //歌曲id
    public static final String NAME = "name";              //歌名
    public static final String SONGWORDPATH = "songwordpath";      //歌词路径
    public static final String PATH = "path";                //歌曲路径
    public static final String ALBUMCOVERPATH = "albumCoverpath";

    //大圖
    public static final String PICPATH_L = "picpath_l";
    //中圖
    public static final String PICPATH_M = "picpath_m";
    //小圖
    public static final String PICPATH_S = "picpath_s";

    public static final String ClASSNAME = "classname";


    /**
     * The autoincrement _id is the key rather than the song id, so the same song id can appear in
     * several rows.
     */
    public static final String _ID = "_id";             //主键
    public static final String TITLE = "title";
    public static final String NAME_EN = "name_en";
    public static final String ADD_TIME = "addTime";        //加入的时间


    public static ContentValues deconstruct(Music info) {
        ContentValues c = new ContentValues();
        c.put(ID, info.getId());
        c.put(NAME, info.getName());
        c.put(PATH, info.getPath());
        c.put(SONGWORDPATH, info.getSongwordpath());
        c.put(ALBUMCOVERPATH, info.getAlbumCoverpath());
        c.put(ClASSNAME, info.getClassname());

        c.put(PICPATH_L, info.getPicpath_l());
        c.put(PICPATH_M, info.getPicpath_m());
        c.put(PICPATH_S, info.getPicpath_s());

        // Taken when deconstruct runs, not when the row is written; stored as text because the
        // column is declared text.
        c.put(ADD_TIME, System.currentTimeMillis());
        return c;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller positions the cursor first;
     * addTime is not copied back into the Music.
     */
    public static Music build(Cursor c) {
        Music info = new Music();
        info.setId(c.getString(c.getColumnIndex(ID)));
        info.setName(c.getString(c.getColumnIndex(NAME)));
        info.setPath(c.getString(c.getColumnIndex(PATH)));
        info.setSongwordpath(c.getString(c.getColumnIndex(SONGWORDPATH)));
        info.setAlbumCoverpath(c.getString(c.getColumnIndex(ALBUMCOVERPATH)));
        info.setClassname(c.getString(c.getColumnIndex(ClASSNAME)));
        info.setPicpath_l(c.getString(c.getColumnIndex(PICPATH_L)));
        info.setPicpath_m(c.getString(c.getColumnIndex(PICPATH_M)));
        info.setPicpath_s(c.getString(c.getColumnIndex(PICPATH_S)));
        return info;
    }

    public static String getCreateSql() {
        String sql = "create table loveMusic(" + _ID + " integer PRIMARY KEY AUTOINCREMENT,"
                + ID + " text, " + NAME + " text,"
                + NAME_EN + " text,"
                + TITLE + " text,"
                + ClASSNAME + " text,"
                + PATH + " text,"
                + SONGWORDPATH + " text,"
                + ALBUMCOVERPATH + " text,"
                + PICPATH_L + " text,"
                + PICPATH_M + " text,"
                + ADD_TIME + " text,"
                + PICPATH_S + " text)";
        return sql;
    }
}

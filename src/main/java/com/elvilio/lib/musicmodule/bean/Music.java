/*
 * Track model that the download engine can handle. It implements Downloadable, giving the engine
 * its id and its remote path as the download URL, and it keeps whatever DownloadInfo the engine
 * hands it. Besides catalog fields (class, column, name, picture URLs, lyric path), it carries
 * local data such as file path, size, artist and duration, plus an owning album and flags for
 * downloaded, listed for download and collected. setAlbum also copies the album's id into albumId,
 * so the two stay in step only when the album is set through that method.
 */
package com.elvilio.lib.musicmodule.bean;

import com.fenmedor.downloadengine.DownloadInfo;
import com.fenmedor.downloadengine.Downloadable;

public class Music implements Downloadable {

    /**
     * id : 42432634-6e76-4b91-a6f3-f0777bcc1345
     * class.agename : 5-7岁
     * classid : 0003
     * classname : 认识自己
     * column_id : 1435350b-34de-4cf8-a7a7-dd4358fe9e64
     * name : 孙悟空
     * path : http://127.0.0.1:9009/skbap/upload/f3b26831-7ac0-484c-a897-b95eb4d3e98f.mp3
     * picpath_l : http://127.0.0.1:9009/skbap/upload/64249db6-dbd2-4d2f-806d-bcf7fc8108f7.png
     * picpath_m : http://127.0.0.1:9009/skbap/upload/2351ccb4-bf08-44b3-8b45-70baa929ba55.png
     * picpath_s : http://127.0.0.1:9009/skbap/upload/763a8dc2-5a25-4842-87fd-78eb4ef708ee.png
     * songwordpath :
     */

    private String agename;
    private String classid;
    private String classname;
    private String column_id;
    private String id;
    private String name;
    private String path;
    private String picpath_l;
    private String picpath_m;
    private String picpath_s;
    private String songwordpath;
    //本地路径
    private String localPath;
    //歌曲时长
    private long duration;

    //专辑id
    private String albumId;
    //专辑封面
    private String albumCoverpath;
    //所属专辑对象
    private MAlbum album;
    //本地音乐的文件大小
    private long size;
    //本地音乐艺术
    private String artist;
    //歌曲是否已经下载
    private boolean isDownloaded;
    //歌曲是否出现在下载列表
    private boolean existInDownloadlist;

    private boolean isCollected;

    public void setAgename(String agename) {
        this.agename = agename;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPicpath_l(String picpath_l) {
        this.picpath_l = picpath_l;
    }

    public void setPicpath_m(String picpath_m) {
        this.picpath_m = picpath_m;
    }

    public void setPicpath_s(String picpath_s) {
        this.picpath_s = picpath_s;
    }

    public void setSongwordpath(String songwordpath) {
        this.songwordpath = songwordpath;
    }

    public String getAgename() {
        return agename;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getColumn_id() {
        return column_id;
    }

    /**
     * Overrides Downloadable's getId, so this id is the one the download engine sees for the
     * track.
     */
    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPicpath_l() {
        return picpath_l;
    }

    public String getPicpath_m() {
        return picpath_m;
    }

    public String getPicpath_s() {
        return picpath_s;
    }

    public String getSongwordpath() {
        return songwordpath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAlbumCoverpath() {
        return albumCoverpath;
    }

    public void setAlbumCoverpath(String albumCoverpath) {
        this.albumCoverpath = albumCoverpath;
    }

    /**
     * A null album clears the reference but keeps the previous albumId, while a non-null album
     * overwrites albumId with album.getId().
     */
    public void setAlbum(MAlbum album) {
        this.album = album;
        if (this.album != null) {
            setAlbumId(this.album.getId());
        }
    }

    public MAlbum getAlbum() {
        return album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public boolean isExistInDownloadlist() {
        return existInDownloadlist;
    }

    public void setExistInDownloadlist(boolean existInDownloadlist) {
        this.existInDownloadlist = existInDownloadlist;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean collected) {
        this.isCollected = collected;
    }

    /**
     * Stays null until the engine passes a value to setDownloadInfo.
     */
    private DownloadInfo downloadInfo;

    /**
     * The engine downloads from the remote path, not localPath; for Ximalaya tracks this is the
     * URL the converter takes from getPlayUrl32.
     */
    @Override
    public String getDownloadUrl() {
        return path;
    }

    @Override
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }
}

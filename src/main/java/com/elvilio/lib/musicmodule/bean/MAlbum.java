/*
 * Serializable album model. It holds catalog data (id, names, track and play counts, three cover
 * URLs, last-update text), a title, category and class ids, an age-group name, two local flags and
 * a platform id, each private and reached through getters and setters. The Ximalaya album
 * converter fills only id, name, the three covers and the two counts, and leaves the rest at their
 * defaults. Identity rests on id and name alone: equals and hashCode compare just those two
 * fields, so albums that differ elsewhere still match in sets and maps.
 */
package com.elvilio.lib.musicmodule.bean;

import java.io.Serializable;

public class MAlbum implements Serializable {
    /**
     * id : 381867f7-6ed9-4af9-b7b1-b5bf6f7038a1
     * name : 金曲赏析
     * name_en : {"name":"jinqushangxi"}
     * musics_count : 21
     * type : {"value":1,"name":"轮播"}
     * coverpath_l : http://127.0.0.1:8009/skbap/upload/blog/81eff096-d5fb-4503-935a-40d18cd06fc9.jpeg
     * coverpath_m : http://127.0.0.1:8009/skbap/upload/blog/c5c493b6-4ed3-4ed4-93c4-b7d1aeabcbfa.jpeg
     * coverpath_s : http://127.0.0.1:8009/skbap/upload/blog/bf529332-448d-4dee-9f06-00d892283a2d.jpeg
     * plays_count : 978
     * last_uptrack_at : 1刚刚
     */

    private String id;
    private String name;
    private String name_en;
    private long musicCount;
    private String type;
    private String coverpath_l;
    private String coverpath_m;
    private String coverpath_s;
    private long plays_count;
    private String last_uptrack_at;

    /**
     * Kept apart from name and not used by equals or hashCode, so changing the title leaves an
     * album's identity unchanged.
     */
    private String title;

    //用于区分是第几频道
    private String categoryId;
    /**
     * @Type String
     * @Comment Class id
     */
    private String classid;
    /**
     * @Type String
     * @Comment 适龄段
     */
    private String agename;

    private boolean isStore;

    private boolean isDownload;
    /**
     * 平台标记
     */
    private String platformId;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setMusicCount(long musicCount) {
        this.musicCount = musicCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCoverpath_l(String coverpath_l) {
        this.coverpath_l = coverpath_l;
    }

    public void setCoverpath_m(String coverpath_m) {
        this.coverpath_m = coverpath_m;
    }

    public void setCoverpath_s(String coverpath_s) {
        this.coverpath_s = coverpath_s;
    }

    public void setPlays_count(long plays_count) {
        this.plays_count = plays_count;
    }

    public void setLast_uptrack_at(String last_uptrack_at) {
        this.last_uptrack_at = last_uptrack_at;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public long getMusicCount() {
        return musicCount;
    }

    public String getType() {
        return type;
    }

    public String getCoverpath_l() {
        return coverpath_l;
    }

    public String getCoverpath_m() {
        return coverpath_m;
    }

    public String getCoverpath_s() {
        return coverpath_s;
    }

    public long getPlays_count() {
        return plays_count;
    }

    public String getLast_uptrack_at() {
        return last_uptrack_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getAgename() {
        return agename;
    }

    public void setAgename(String agename) {
        this.agename = agename;
    }

    public boolean isStore() {
        return isStore;
    }

    public void setIsStore(boolean isStore) {
        this.isStore = isStore;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setPlatformId(String id) {
        this.platformId = id;
    }

    public String getPlatformId() {
        return platformId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // MAlbum, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        MAlbum mAlbum = (MAlbum) o;

        // Null-safe id check: two null ids count as equal, while a null id against a non-null one
        // does not.
        if (id != null ? !id.equals(mAlbum.id) : mAlbum.id != null) return false;
        // Once the ids match, the result rests on name alone. For example, ids "7" and "7" with
        // names "A" and "A" are equal even if their play counts are 10 and 978.
        return name != null ? name.equals(mAlbum.name) : mAlbum.name == null;

    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing only id and name, with null contributing 0, so two equal
        // albums always get the same hash, and both fields null gives 0. Changing id or name while
        // the album is in a HashSet or is a HashMap key leaves it filed under a stale hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}

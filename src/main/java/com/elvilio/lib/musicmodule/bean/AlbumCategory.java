/*
 * Serializable data holder for one album category, with public name, icon, id and order fields and
 * a private platform id that is read and written only through its two accessors.
 */
package com.elvilio.lib.musicmodule.bean;

import java.io.Serializable;

public class AlbumCategory implements Serializable {
    /**
     * 所上传的栏目名称
     */
    public String name;
    /**
     * 所上传的栏目图标
     */
    public String icon;
    /**
     * 所上传的栏目Id
     */
    public String id;
    public int order;
    private String platformId;

    public void setPlatformId(String id) {
        this.platformId = id;
    }
    public String getPlatformId() {
        return platformId;
    }

}

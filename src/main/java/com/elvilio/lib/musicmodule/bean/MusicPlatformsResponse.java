/*
 * Response wrapper that lists music platforms. Each serializable MusicPlatform exposes public id,
 * entrance name, photo URL and content URL fields, plus a constant holding the string "ximalaya"
 * that an id can be compared against.
 */
package com.elvilio.lib.musicmodule.bean;

import java.io.Serializable;
import java.util.List;

public class MusicPlatformsResponse {
    private List<MusicPlatform> content;

    public void setContent(List<MusicPlatform> content) {
        this.content = content;
    }

    public List<MusicPlatform> getContent() {
        return this.content;
    }

    public static class MusicPlatform implements Serializable {
        private static final long serialVersionUID = 3639958397890978005L;
        public static final String ID_XIMALAYA = "ximalaya";
        public String id;
        public String entrance_name;
        public String photourl;
        public String contenturl;

    }
}

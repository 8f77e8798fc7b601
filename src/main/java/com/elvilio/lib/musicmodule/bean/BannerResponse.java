/*
 * Response wrapper that carries a list of banner entries in its content field. Each Banner is a
 * serializable record of a music id, an integer type, a photo URL, a content URL and a slide name,
 * exposed through plain getters and setters. The outer class does not implement Serializable, so
 * only the individual Banner objects can go where Serializable is required.
 */
package com.elvilio.lib.musicmodule.bean;

import java.io.Serializable;
import java.util.List;

public class BannerResponse {

    public static class Banner implements Serializable {
        /**
         * type : 2
         * music_id:3232323,
         * photourl : http://127.0.0.1:8009/skbap/upload/blog/4e1143bb-66c8-4b54-b518-e9245a1ec40c.jpg
         * contenturl: http://127.0.0.1:8009/skbap/upload/blog/4e1143bb-66c8-4b54-b518-e9245a1ec40c.jpg
         * slide_name : 轮播名字3
         */

        private static final long serialVersionUID = 8309936398452567357L;
        private String music_id;
        private int type;
        private String photourl;
        private String contenturl;
        private String slide_name;

        public String getMusic_id() {
            return music_id;
        }

        public void setMusic_id(String music_id) {
            this.music_id = music_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public void setContenturl(String contenturl) {
            this.contenturl = contenturl;
        }

        public void setSlide_name(String slide_name) {
            this.slide_name = slide_name;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getContenturl() {
            return contenturl;
        }

        public String getSlide_name() {
            return slide_name;
        }
    }

    /**
     * Null until setContent is called; the getter hands back the same list reference it stored, so
     * changes a caller makes to that list show up here.
     */
    private List<Banner> content;

    public void setContent(List<Banner> content) {
        this.content = content;
    }

    public List<Banner> getContent() {
        return content;
    }
}

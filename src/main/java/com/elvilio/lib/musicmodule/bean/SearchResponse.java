/*
 * Search result wrapper whose content holds a SearchEntity with a URL, an isopen flag and the list
 * of matching tracks. Each match is a SearchMusicEntity, a Music subclass that keeps its own
 * author and three cover URLs and overrides the artist and picture getters to return them. Code
 * written against Music can therefore read search data without knowing the subtype.
 */
package com.elvilio.lib.musicmodule.bean;

import java.util.List;

/**
 * <br/>Description: 根据名称搜索的Response
 * url: 埋点url
 */
public class SearchResponse {

    public static class SearchEntity {

        /**
         * url : http://172.19.128.2:8009/skbap/log/search.do
         * isopen : true
         */

        private String url;
        private boolean isopen;
        /**
         * Null until setList is called, so callers must check it before iterating.
         */
        private List<SearchMusicEntity> list;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIsopen(boolean isopen) {
            this.isopen = isopen;
        }

        public void setList(List<SearchMusicEntity> list) {
            this.list = list;
        }

        public String getUrl() {
            return url;
        }

        public boolean isIsopen() {
            return isopen;
        }

        public List<SearchMusicEntity> getList() {
            return list;
        }

        /**
         * The overridden getters read only the subclass fields, so values passed to Music's
         * setArtist or setPicpath setters are stored but never returned for these instances. For
         * example, setPicpath_l("a") followed by getPicpath_l() returns coverpath_large, which is
         * null if unset.
         */
        public static class SearchMusicEntity extends Music {

            private static final long serialVersionUID = -3349530643956691855L;
            /**
             * coverpath_middle : http://172.19.128.2:8009/skbap/upload/blog/39a91dfb-0f37-4a00-aadd-e6521d00c345.jpeg
             * coverpath_large : http://172.19.128.2:8009/skbap/upload/blog/5c13d836-560b-428f-ad32-b195adad2d8f.jpg
             * name : 我的杨高路
             * coverpath_small : http://172.19.128.2:8009/skbap/upload/blog/1f558450-c226-4c8f-9723-1df19b14f605.jpeg
             * id : 50bed4b0-af14-4b7d-a1b5-0954337c8d7c
             * songwordpath : http://172.19.128.2:8009/skbap/upload/blog/d8192141-7bb2-4374-ba14-11f7b140db38.lrc
             * agename : 3-6岁
             * classid : 0005
             * classname : 情绪管理
             * path : http://172.19.128.2:8009/skbap/upload/blog/c7217253-cbfb-4ecd-a6fc-230ed0776d55.MP3
             * column_id : 8
             * duration : 206000
             */

            private String author;
            private String coverpath_middle;
            private String coverpath_large;
            private String coverpath_small;

            @Override
            public String getArtist() {
                return author;
            }

            @Override
            public String getPicpath_l() {
                return coverpath_large;
            }

            @Override
            public String getPicpath_m() {
                return coverpath_middle;
            }

            @Override
            public String getPicpath_s() {
                return coverpath_small;
            }
        }
    }

    private SearchEntity content;

    public void setContent(SearchEntity content) {
        this.content = content;
    }

    public SearchEntity getContent() {
        return content;
    }
}

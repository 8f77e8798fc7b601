/*
 * Response wrapper that holds a list of search channels in content, each a serializable pair of a
 * public id and a channel name sc_name. The setter stores the given list as it is, and the getter
 * returns that same reference.
 */
package com.elvilio.lib.musicmodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <br/>Description: 搜索内容栏目
 */
public class SearchChannelResponse {

    public static class SearchChannel implements Serializable {

        private static final long serialVersionUID = 2171045737358709076L;
        public String id;
        public String sc_name;
    }

    private List<SearchChannel> content;

    public void setContent(List<SearchChannel> modelList) {
        this.content = modelList;
    }

    public List<SearchChannel> getContent() {
        return this.content;
    }
}

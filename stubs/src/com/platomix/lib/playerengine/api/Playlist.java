// Stand-in for the platomix player engine's playlist (not served): track URIs and the selected one.
package com.platomix.lib.playerengine.api;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    private final List<String> uris = new ArrayList<>();
    private int selected;

    public void addTrackUri(String uri) {
        uris.add(uri);
    }

    public void select(int index) {
        selected = index;
    }

    public int size() {
        return uris.size();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public String getTrackUri(int index) {
        return uris.get(index);
    }
}

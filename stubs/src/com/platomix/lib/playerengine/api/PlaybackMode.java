// Stand-in for the platomix player engine's play modes (not served): the whole list in a loop, shuffle, one track again.
package com.platomix.lib.playerengine.api;

public enum PlaybackMode {
    ALL, SHUFFLE, SINGLE_REPEAT
}

/*
 * Names each server endpoint; MMHttpConfig maps a value to its URL, and the callback receives it
 * back.
 */
package com.elvilio.lib.musicmodule.net;

public enum MMHttpType
{
  GET_TYPEBYMUSIC, GET_MUSICBYNAME, GET_MUSICBYSPECIAL, GET_SPECIALBYNAME, GET_COLUMLIST, GET_SPECIALLIST, SEARCH_MUSICBYSPECIAL, SEARCH_MUSICBYNAME, GET_MUSIC_PLATFORMS, GET_SEARCH_CHANNELS, GET_BANNER, GET_SEARCH_RESULT;

  private MMHttpType() { }
}

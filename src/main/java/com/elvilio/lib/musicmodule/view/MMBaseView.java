/*
 * Declares no methods, so any class can implement it as a marker.
 */
package com.elvilio.lib.musicmodule.view;

public interface MMBaseView {
}

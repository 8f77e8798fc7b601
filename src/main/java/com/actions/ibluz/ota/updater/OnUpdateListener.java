package com.actions.ibluz.ota.updater;

/**
 * Listener that an {@link Update} carries for whoever runs it.
 */
public interface OnUpdateListener {
}

/*
 * Keeps only the application context, so models never hold an Activity; destroy clears it.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

public abstract class MMBaseModel {

    protected Context context;

    public MMBaseModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public void destroy() {
        context = null;
    }
}

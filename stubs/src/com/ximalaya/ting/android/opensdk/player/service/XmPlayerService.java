// Stand-in for the Ximalaya open SDK's player service (not served). XmPlayerManager plays in the app's own
// process here and registers no wire control, so no service runs and none is returned.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerService {
    public static XmPlayerService getPlayerSrvice() {
        return null;
    }
}

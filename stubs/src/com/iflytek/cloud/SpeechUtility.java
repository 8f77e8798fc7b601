// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud): the SDK's init; no cloud service
// is reached, so the parameters ("appid=...") are not needed.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

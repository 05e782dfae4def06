/* Stand-in for the IronSource ad SDK, since ads are not rebuilt here: it keeps what it is given and opens nothing. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    public enum AD_UNIT { OFFERWALL }

    private static String userId;
    private static String appKey;

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * The activity and ad units are ignored, while the real SDK starts loading the named units.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void showOfferwall() {
        Log.i("IronSource", "offerwall for " + userId + " (" + appKey + ") is not shown by the stand-in");
    }
}

/* Stand-in for the TapResearch survey SDK, since surveys are not rebuilt here: it keeps what it is given and opens nothing. */
package com.tapr.sdk;

import android.app.Application;
import android.util.Log;

public class TapResearch {

    private static TapResearch instance;

    private final String apiToken;
    private TapResearchOnRewardListener rewardListener;
    private String userIdentifier;

    private TapResearch(String apiToken) {
        this.apiToken = apiToken;
    }

    public static void configure(String apiToken, Application application) {
        instance = new TapResearch(apiToken);
    }

    public static TapResearch getInstance() {
        return instance;
    }

    /**
     * The listener is kept but never called here, so no reward arrives, while TapResearch calls it
     * after a completed survey.
     */
    public void setOnRewardListener(TapResearchOnRewardListener listener) {
        rewardListener = listener;
    }

    public void setUniqueUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public void showSurvey() {
        Log.i("TapResearch", "survey for " + userIdentifier + " (" + apiToken + ") is not shown by the stand-in");
    }
}

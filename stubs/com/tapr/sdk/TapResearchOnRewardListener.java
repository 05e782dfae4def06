/* Stand-in for the TapResearch survey SDK's reward listener: see TapResearch. */
package com.tapr.sdk;

public interface TapResearchOnRewardListener {

    void onDidReceiveReward(int rewardAmount, String transactionIdentifier, String currencyName, int payoutEventType);
}

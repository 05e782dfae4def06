/*
 * Robolectric tests that start the app's main activity against the in-memory database, write to
 * the signed-in user's node and check how the screen, shared preferences and the node itself
 * follow. AppHarness.freshDatabase runs before each test. startApp returns the launched activity,
 * and write and read go through database paths under USER. Cloud calls are seen through the
 * answered queue of AppHarness.cloud; a poll that times out gives null, which is how the tests
 * assert that no call was made.
 */
package com.lanbefen.mobile.free.atm.ui;

import static com.lanbefen.mobile.free.atm.AppHarness.read;
import static com.lanbefen.mobile.free.atm.AppHarness.startApp;
import static com.lanbefen.mobile.free.atm.AppHarness.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbefen.mobile.free.atm.AppHarness;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.UserModel;
import com.lanbefen.mobile.free.atm.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import functions.CloudFunctions;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {

    /**
     * Database path of the signed-in user's node; the tests expect uid u1 there.
     */
    private static final String USER = "production/users/data/u1";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        AppHarness.freshDatabase();
    }

    @Test
    public void showsTheCreditsCountedUpAndSwitchesTabs() throws Exception {
        // The preference is set to 200 before start, yet the screen and the preference are
        // expected to show 1250. So the shown value comes from the database node and overwrites
        // the stored one.
        PreferenceUtil.writeLong(context, "credits", 200);
        MainAppActivity activity = (MainAppActivity) startApp();
        TextView credits = activity.findViewById(R.id.textCredits);
        assertEquals("Rs 1250", credits.getText().toString());
        assertEquals(1250, PreferenceUtil.readLong(context, "credits", 0));
        // A later write to the node is expected to reach the text view at once through the live
        // listener, with no restart.
        write(USER + "/credits", 200);
        assertEquals("Rs 200", credits.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentOffersList"));

        // Tabs and the fragment tags they must show pair by index. Home comes last, so the loop
        // also checks returning to the first tab.
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_gift_history, R.id.navigation_home};
        String[] tags = {"FragmentOffersCompletedList", "FragmentGiftCardsList", "FragmentGiftsRedeemedList", "FragmentOffersList"};
        for (int i = 0; i < tabs.length; i++) {
            AppHarness.tab(activity, tabs[i]);
            assertNotNull(tags[i], activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
        }
    }

    @Test
    public void upgradeIsAskedOnlyWhenTheMinimumIsAboveThisVersion() throws Exception {
        MainAppActivity activity = (MainAppActivity) startApp();
        // No dialog at start, since per the test name only a minimum above this version should ask
        // for an upgrade.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Invite a friend: you both earn 50 credits", PreferenceUtil.readString(context, "referDesc", null));

        // Raising the minimum to 25105 while the activity runs must bring up a dialog the user
        // cannot dismiss. Its positive button must open the store listing with a VIEW intent.
        write("production/app/version/min", 25105);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanbefen.mobile.free.atm", store.getDataString());
    }

    @Test
    public void userNodeGetsTheDeviceTokenOnce() throws Exception {
        startApp();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Writing credits makes the node change again after start. A single token in the list then
        // shows the app did not append its token a second time on that update.
        write(USER + "/credits", 1300);
        Map<?, ?> node = read(USER, Map.class);
        assertEquals("u1", node.get("uid"));
        assertEquals("u1@example.com", node.get("email"));
        // Empty because no ad_id preference was stored before this start; in the last test a
        // stored one reaches the node.
        assertEquals("", node.get("adid"));
        assertEquals(Collections.singletonList(token), node.get("notificationTokens"));
        assertEquals("U1A", PreferenceUtil.readString(context, "shortid", null));
        assertEquals("u1", PreferenceUtil.readString(context, "username", null));
    }

    @Test
    public void storedReferralIsWrittenOnlyWhereTheNodeHasNone() throws Exception {
        // A stored referral u7 exists, but the node already names u9, so u9 must survive the
        // start. Once the node's field is removed, the running app is expected to fill it with u7.
        PreferenceUtil.writeString(context, context.getString(R.string.isReferredByUser), "u7");
        write(USER + "/referredby", "u9");
        startApp();
        assertEquals("u9", read(USER, UserModel.class).referredby);

        write(USER + "/referredby", null);
        assertEquals("u7", read(USER, UserModel.class).referredby);
    }

    @Test
    public void signupBonusIsAskedWhileTheNodeHasNotHadIt() throws Exception {
        CloudFunctions cloud = AppHarness.cloud();
        // Creating the activity twice asks for no bonus while the node has it. Only when
        // signup_bonus turns false is exactly one call expected, and the final 500 ms poll shows
        // there is no second one.
        startApp().recreate();
        AppHarness.idle();
        assertNull(cloud.answered.poll(500, TimeUnit.MILLISECONDS));

        write(USER + "/signup_bonus", false);
        assertEquals("app/onSignupBonus 1", cloud.answered.poll(10, TimeUnit.SECONDS));
        assertNull(cloud.answered.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void advertisingIdThatPlayServicesCannotGiveLeavesTheStoredOne() throws Exception {
        PreferenceUtil.writeString(context, "ad_id", "ad-7");
        MainAppActivity activity = (MainAppActivity) startApp();
        // The sleep gives the advertising id lookup, which cannot succeed here, time to run before
        // the checks.
        Thread.sleep(500);
        AppHarness.idle();
        assertEquals("ad-7", PreferenceUtil.readString(context, "ad_id", null));
        assertEquals("ad-7", read(USER, Map.class).get("adid"));
        // The failed lookup must neither replace the stored id nor close the activity.
        assertFalse(activity.isFinishing());
    }
}

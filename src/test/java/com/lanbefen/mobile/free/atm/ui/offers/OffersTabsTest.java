/*
 * Robolectric tests of the offers list on the home tab and the completed list on the dashboard
 * tab, checking the texts in each row and which rows start an activity when tapped.
 */
package com.lanbefen.mobile.free.atm.ui.offers;

import static com.lanbefen.mobile.free.atm.AppHarness.row;
import static com.lanbefen.mobile.free.atm.AppHarness.startApp;
import static com.lanbefen.mobile.free.atm.AppHarness.tab;
import static com.lanbefen.mobile.free.atm.AppHarness.tap;
import static com.lanbefen.mobile.free.atm.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanbefen.mobile.free.atm.AppHarness;
import com.lanbefen.mobile.free.atm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersTabsTest {

    @Before
    public void freshDatabase() throws Exception {
        AppHarness.freshDatabase();
    }

    @Test
    public void offersOpenTheirSdkWallOrTheirUrl() throws Exception {
        Activity activity = startApp();
        View first = row(activity, 0);
        assertEquals("Cricket Live", text(first, R.id.tvName));
        assertEquals("Install and open the app", text(first, R.id.tvDetail));
        assertEquals("40", text(first, R.id.tvCredits));

        // getNextStartedActivity takes intents off a queue. So null after both taps shows that
        // neither row 1 nor row 2 started an activity, and the next call sees only row 0's intent.
        tap(activity, 1);
        tap(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apphost.example/offers/o1", opened.getDataString());
    }

    @Test
    public void completedListsTheUsersOffersWithoutTaps() throws Exception {
        Activity activity = startApp();
        tab(activity, R.id.navigation_dashboard);
        // Completed offers show their status and must start nothing when tapped.
        assertEquals("Installed", text(row(activity, 0), R.id.tvDetail));
        assertEquals(View.GONE, activity.findViewById(R.id.textEmpty).getVisibility());
        tap(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the user's offers are deleted, the dashboard tab is left and reselected before the
        // empty message is checked.
        AppHarness.write("production/offers/u1", null);
        tab(activity, R.id.navigation_home);
        tab(activity, R.id.navigation_dashboard);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEmpty).getVisibility());
    }
}

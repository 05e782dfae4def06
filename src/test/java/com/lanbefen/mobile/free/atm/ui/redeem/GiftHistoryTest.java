/*
 * Robolectric tests of the gift history tab and of the code check it opens. Rows are expected
 * newest first, with status text and colour, and a verify button on some rows only. Tapping verify
 * starts ActivityUserAuth with the gift's key; the test builds that activity itself from the
 * captured intent, because Robolectric records started activities instead of launching them. Cloud
 * calls are seen through the answered queue of AppHarness.cloud.
 */
package com.lanbefen.mobile.free.atm.ui.redeem;

import static com.lanbefen.mobile.free.atm.AppHarness.row;
import static com.lanbefen.mobile.free.atm.AppHarness.startApp;
import static com.lanbefen.mobile.free.atm.AppHarness.tab;
import static com.lanbefen.mobile.free.atm.AppHarness.text;
import static com.lanbefen.mobile.free.atm.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbefen.mobile.free.atm.AppHarness;
import com.lanbefen.mobile.free.atm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import functions.CloudFunctions;

@RunWith(RobolectricTestRunner.class)
public class GiftHistoryTest {

    @Before
    public void freshDatabase() throws Exception {
        AppHarness.freshDatabase();
    }

    @Test
    public void requestsComeNewestFirstWithTheirStatus() throws Exception {
        // The request time is stored negated. The test expects r2 to come first afterwards, with
        // its row showing the positive local time it came from as day/month/year hours:minutes.
        long afternoon = new GregorianCalendar(2025, Calendar.DECEMBER, 17, 15, 30).getTimeInMillis();
        AppHarness.write("production/users/gifts/u1/r2/time", -afternoon);
        Activity activity = startApp();
        tab(activity, R.id.navigation_gift_history);
        View newest = row(activity, 0);
        assertEquals("Flipkart", text(newest, R.id.tvName));
        assertEquals("u1@example.com", text(newest, R.id.textEmail));
        // r2 is expected ON HOLD in amber with its verify button hidden, while row 1 keeps its
        // button.
        assertEquals("Status: ON HOLD", text(newest, R.id.txtdesc));
        assertEquals("Rs 500", text(newest, R.id.txtcredits));
        assertEquals("17/Dec/2025 15:30", text(newest, R.id.txtDate));
        assertEquals(activity.getResources().getColor(R.color.md_amber_700),
                ((TextView) newest.findViewById(R.id.txtdesc)).getCurrentTextColor());
        assertEquals(View.GONE, newest.findViewById(R.id.giftVerify).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.giftVerify).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textEmpty).getVisibility());

        // Removing all of the user's gifts and reselecting the tab must bring the empty message
        // back.
        AppHarness.write("production/users/gifts/u1", null);
        tab(activity, R.id.navigation_home);
        tab(activity, R.id.navigation_gift_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEmpty).getVisibility());
    }

    @Test
    public void verifySendsTheCodeAndClosesOnceAccepted() throws Exception {
        CloudFunctions cloud = AppHarness.cloud();
        Activity activity = startApp();
        tab(activity, R.id.navigation_gift_history);
        // Without the time write of the first test, r1 is row 0, and its key travels as the giftId
        // extra.
        row(activity, 0).findViewById(R.id.giftVerify).performClick();
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityUserAuth.class.getName(), verify.getComponent().getClassName());
        assertEquals("r1", verify.getStringExtra("giftId"));

        // setup runs the activity through create, start and resume, so its views exist before they
        // are looked up.
        ActivityUserAuth auth = Robolectric.buildActivity(ActivityUserAuth.class, verify).setup().get();
        EditText code = auth.findViewById(R.id.editCode);
        // An empty code must set an error on the field and send no cloud call within 300 ms.
        auth.findViewById(R.id.btnVerify).performClick();
        assertNotNull(code.getError());
        assertNull(cloud.answered.poll(300, TimeUnit.MILLISECONDS));

        code.setText("4321");
        auth.findViewById(R.id.btnVerify).performClick();
        // The answer is awaited with waitFor before the toast is read. The toast must carry the
        // accepted payload: the typed code, the gift key r1 and the uid.
        waitFor(auth::isFinishing);
        assertEquals("app/onGiftOtpVerification accepted: {auth=4321, key=r1, uid=u1}", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
    }
}

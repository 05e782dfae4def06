/*
 * Checks three entry points outside the screens: the install-referrer broadcast, other package
 * broadcasts, and the instance-ID token refresh. Each test starts from a freshly seeded database
 * and reads its results back from preferences, local broadcasts and the database.
 */
package com.lanbefen.mobile.free.atm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbefen.mobile.free.atm.AppHarness;
import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.firebase.UserModel;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferrerAndTokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        AppHarness.freshDatabase();
    }

    /** Sends the broadcast to the app as Android does, and runs the service that the receiver starts. */
    private void install(Intent broadcast) {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        AppHarness.idle();
        // Robolectric records started services instead of running them, so the recorded intent is
        // handed to AppService's onHandleIntent directly; null means the receiver started nothing.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            Robolectric.buildIntentService(AppService.class, started).create().get().onHandleIntent(started);
            AppHarness.idle();
        }
    }

    private String referredBy() {
        // Null stands for no referrer stored, since it is the default passed for a missing key.
        return PreferenceUtil.readString(app, app.getString(R.string.isReferredByUser), null);
    }

    @Test
    public void referralInstallIsStoredAndAnnounced() {
        final List<String> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("user"));
            }
        }, new IntentFilter(Consts.INSTALL_REFER_ACTION));
        // Only utm_term names the referring user: u7 here must be saved, and announced once under
        // the extra "user".
        install(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=app&utm_medium=referral&utm_term=u7"));
        assertEquals("u7", referredBy());
        assertEquals(Collections.singletonList("u7"), announced);
    }

    @Test
    public void referrerWithoutTermOrPackageChangeStoresNothing() {
        // A package-added broadcast must start no service at all.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        AppHarness.idle();
        assertNull(shadowOf(app).getNextStartedService());
        // A referrer with no utm_term, and then an intent with no referrer extra, must both leave
        // the key unset.
        install(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=app&utm_medium=referral"));
        install(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("utm_source", "app"));
        assertNull(referredBy());
    }

    @Test
    public void tokenRefreshAddsTheTokenOnceAndKeepsTheNode() {
        // Writes only the uid field, so the rest of u1's seeded node stays as it was.
        AppHarness.write("production/users/data/u1/uid", "u1");
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest routes the token event to this service before starting it.
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // startCommand runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        AppHarness.idle();
        UserModel user = AppHarness.read("production/users/data/u1", UserModel.class);
        assertEquals(Collections.singletonList(FirebaseInstanceId.getInstance().getToken()), user.notificationTokens);
        // 1250 is the seeded credits value, unchanged, which shows that the token write kept the
        // rest of the node.
        assertEquals(1250, user.credits);
    }
}

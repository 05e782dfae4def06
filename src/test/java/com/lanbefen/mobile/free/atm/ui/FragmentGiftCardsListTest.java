/*
 * Drives the gift-card tab through AppHarness, starting from the launcher just as the app does.
 * One test checks the order, the texts, and a card icon loaded from a file in a temporary storage
 * directory. The other opens a card, redeems it against the CloudFunctions server and returns to
 * the list.
 */
package com.lanbefen.mobile.free.atm.ui;

import static com.lanbefen.mobile.free.atm.AppHarness.row;
import static com.lanbefen.mobile.free.atm.AppHarness.startApp;
import static com.lanbefen.mobile.free.atm.AppHarness.tab;
import static com.lanbefen.mobile.free.atm.AppHarness.tap;
import static com.lanbefen.mobile.free.atm.AppHarness.text;
import static com.lanbefen.mobile.free.atm.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanbefen.mobile.free.atm.AppHarness;
import com.lanbefen.mobile.free.atm.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import functions.CloudFunctions;

@RunWith(RobolectricTestRunner.class)
public class FragmentGiftCardsListTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void freshDatabase() throws Exception {
        AppHarness.freshDatabase();
    }

    @Test
    public void cardsComeCheapestFirstWithTheirStorageIcons() throws Exception {
        // Set before startApp, so the app's Storage reads files from the temporary folder.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        // A 3×3 PNG at cards/g2.png; its width of 3 later shows that this file, not the default
        // drawable, reached the row.
        ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB), "png", new File(storage.newFolder("cards"), "g2.png"));
        // The icon URL names the object cards%2Fg2.png, the percent-encoded path of the file just
        // written.
        AppHarness.write("production/paymentwall/offers/india/g2/icon",
                "https://firebasestorage.googleapis.com/v0/b/app/o/cards%2Fg2.png?alt=media");
        MainAppActivity activity = (MainAppActivity) startApp();
        tab(activity, R.id.navigation_notifications);
        View first = row(activity, 0);
        assertEquals("Amazon", text(first, R.id.tvName));
        assertEquals("Redeem credits for Amazon", text(first, R.id.tvDetail));
        // The cheapest card comes first, at 100 credits.
        assertEquals("100", text(first, R.id.tvCredits));

        final ImageView icon = (ImageView) row(activity, 1).findViewById(R.id.imgItem);
        assertEquals("Flipkart", text(row(activity, 1), R.id.tvName));
        // Glide loads on another thread, so the icon is polled until the bitmap arrives.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 3);
        assertEquals(3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void redeemSendsTheCardWithTheEmailAndShowsTheAnswer() throws Exception {
        CloudFunctions cloud = AppHarness.cloud();
        MainAppActivity activity = (MainAppActivity) startApp();
        tab(activity, R.id.navigation_notifications);
        // Counted while only the list is open, to compare after the redeem screen closes.
        int listeners = AppHarness.listeners();
        tap(activity, 0);
        FragmentManager fm = activity.getSupportFragmentManager();
        View redeem = fm.findFragmentByTag("RedeemRewardFragment").getView();
        assertEquals("Amazon", text(redeem, R.id.tvName));

        EditText email = redeem.findViewById(R.id.editEmail);
        // Clicked with the field still empty: the field gets an error and no request is sent.
        redeem.findViewById(R.id.btnRedeem).performClick();
        assertNotNull(email.getError());
        email.setText("u1@example.com");
        redeem.findViewById(R.id.btnRedeem).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server echoes what RedeemRewardFragment sent: key g1, amount 100 and credits 1000,
        // along with the name and email.
        assertEquals("app/onGiftRequest accepted: {amount=100, credits=1000, email=u1@example.com, key=g1, name=Amazon}",
                ShadowToast.getTextOfLatestToast());
        // answered holds one entry per cloud call, so a second poll returning null means exactly
        // one request was made.
        assertEquals("app/onGiftRequest 1", cloud.answered.poll());
        assertNull(cloud.answered.poll());

        activity.onBackPressed();
        AppHarness.idle();
        assertNull(fm.findFragmentByTag("RedeemRewardFragment"));
        assertEquals("Amazon", text(row(activity, 0), R.id.tvName));
        // An equal count shows that opening and closing the redeem screen left no database
        // listener behind.
        assertEquals(listeners, AppHarness.listeners());
    }
}

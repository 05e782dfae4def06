/*
 * Background IntentService that handles install-referrer data passed on by
 * InstallBroadcastReceiver. Static starters wrap a Bundle in an Intent with one of three actions
 * and start the service; onHandleIntent runs on a worker thread and dispatches only the referrer
 * action. The referrer string is URL-decoded, split into key=value pairs, and when it names a
 * utm_term the value is saved in preferences and, for a referral medium, announced through a local
 * broadcast.
 */
package com.lanbefen.mobile.free.atm.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lanbefen.mobile.free.atm.R;
import com.lanbefen.mobile.free.atm.utils.Consts;
import com.lanbefen.mobile.free.atm.utils.PreferenceUtil;
import com.lanbefen.mobile.free.atm.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class AppService extends IntentService {

    private static final String ACTION_REFERRER = "com.piapps.freewallet.services.action.FOO";
    private static final String ACTION_BAZ = "com.piapps.freewallet.services.action.BAZ";
    private static final String ACTION_NEWORDER = "com.piapps.freewallet.services.action.NEWORDER";

    private static final String EXTRA_PARAM1 = "com.piapps.freewallet.services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.piapps.freewallet.services.extra.PARAM2";

    /**
     * Copies every extra from the given Bundle onto the Intent, so the handler reads the referrer
     * under the same key it arrived with.
     */
    public static void startActionReferrer(Context context, Bundle i) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction(ACTION_REFERRER);
        intent.putExtras(i);
        context.startService(intent);
    }

    public static void startActionBaz(Context context, Bundle i) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtras(i);
        context.startService(intent);
    }

    public static void startActionNewOrder(Context context, Bundle i) {
        Intent intent = new Intent(context, AppService.class);
        intent.setAction(ACTION_NEWORDER);
        intent.putExtras(i);
        context.startService(intent);
    }

    public AppService() {
        super("AppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_REFERRER.equals(action)) {
                handleReferrerAction(intent.getExtras());
            }
        }
    }

    private void handleReferrerAction(Bundle data) {
        String referrerRaw = data.getString("referrer");
        Utilities.printW(getClass(), "Referrer is: " + referrerRaw);
        if (referrerRaw == null) return;
        String referrerData = null;
        try {
            Utilities.printW(getClass(), " received data: " + URLDecoder.decode(referrerRaw, "UTF-8"));
            referrerData = URLDecoder.decode(referrerRaw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Decoding happens twice: once on the whole string, then on each key and value. Example:
        // utm_medium%3Dreferral%26utm_term%3Dabc becomes utm_medium=referral&utm_term=abc, then
        // the map {utm_medium=referral, utm_term=abc}.
        HashMap<String, String> values = new HashMap<String, String>();

        if (referrerRaw != null && referrerData != null) {
            // An exception while decoding a pair ends the loop, keeping the pairs already stored.
            try {
                String referrers[] = referrerData.split("&");
                for (String referrer : referrers) {
                    // A pair without '=' yields one part and is skipped; for a=b=c only b is kept
                    // as the value.
                    String[] keyValue = referrer.split("=");
                    if (keyValue.length < 2) continue;
                    values.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                            URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            } catch (Exception e) {
            }
        }

        // utm_term is saved whatever the medium; only a referral medium also fires
        // INSTALL_REFER_ACTION with the term under the extra user.
        if (values.containsKey("utm_medium") && values.containsKey("utm_term")) {
            if (values.get("utm_medium").equals("referral")) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Consts.INSTALL_REFER_ACTION).putExtra("user", values.get("utm_term")));
            }
            Utilities.printW(getClass(), " refrred by: " + values.get("utm_term"));
            PreferenceUtil.writeString(this, getString(R.string.isReferredByUser), values.get("utm_term"));
        }
    }
}

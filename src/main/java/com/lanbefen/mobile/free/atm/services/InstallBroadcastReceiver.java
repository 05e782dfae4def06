/*
 * Receives package and install broadcasts: package added or removed events are only logged, while
 * any other broadcast carrying extras has each extra logged with its type and is then handed to
 * AppService as a referrer request.
 */
package com.lanbefen.mobile.free.atm.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanbefen.mobile.free.atm.utils.Utilities;

public class InstallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Utilities.printW(getClass(), "package added/removed:" + intent.getDataString());
        } else if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                Utilities.printW(getClass(), String.format("%s %s (%s)", key,  value, value == null ? null : value.getClass().getName()));
            }
            Utilities.printW(getClass(), "Referrer is: "+ bundle.getString("referrer"));
            AppService.startActionReferrer(context, intent.getExtras());
        }
    }

    /**
     * Looks up the label of the given package; when the package is not installed the lookup fails
     * quietly and (unknown) is returned.
     */
    private String getApplicationName(Context context, String dataString, int flags) {
        PackageManager pckManager = context.getPackageManager();
        ApplicationInfo applicationInformation = null;
        try {
            applicationInformation = pckManager.getApplicationInfo(dataString, flags);
        } catch (PackageManager.NameNotFoundException e) {
        }
        final String applicationName = (String) ((applicationInformation != null) ? pckManager.getApplicationLabel(applicationInformation) : "(unknown)");
        return applicationName;
    }
}

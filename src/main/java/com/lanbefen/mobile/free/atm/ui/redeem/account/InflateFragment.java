/*
 * Each onInflate override lets the base Fragment handle the inflation first and then passes the
 * same AttributeSet to handleAttributes, whose default body does nothing, so only subclasses that
 * override it react to attributes.
 */
package com.lanbefen.mobile.free.atm.ui.redeem.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

/**
 * Routes every onInflate overload to handleAttributes,
 * so derived fragments handle their XML attributes in one place.
 */
class InflateFragment extends Fragment {
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onInflate(AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(attrs, savedInstanceState);
        // Runs after super, so a subclass sees the attributes only once the base fragment has done
        // its own inflation handling.
        handleAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        handleAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        handleAttributes(attrs);
    }

    /**
     * Derived class handles attributes using this method
     */
    @SuppressWarnings("unused")
    protected void handleAttributes(AttributeSet attrs) { }
}

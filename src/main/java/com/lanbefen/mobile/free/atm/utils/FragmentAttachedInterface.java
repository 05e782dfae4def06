package com.lanbefen.mobile.free.atm.utils;

/**
 * Lets fragments react when they are attached.
 */
public interface FragmentAttachedInterface {
    /**
     * The caller decides when this fires; nothing here fixes the timing.
     */
    void onFragmentAttached();
}

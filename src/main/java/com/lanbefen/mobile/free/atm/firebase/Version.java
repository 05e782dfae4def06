/*
 * Firebase-mapped pair of long values, current and min; the accessors are excluded, so the mapper
 * binds the public fields directly and skips unknown keys.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Version {

    public long current, min;

    @Exclude
    public long getCurrent() {
        return current;
    }

    @Exclude
    public void setCurrent(long current) {
        this.current = current;
    }

    @Exclude
    public long getMin() {
        return min;
    }

    @Exclude
    public void setMin(long min) {
        this.min = min;
    }

}

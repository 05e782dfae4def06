/*
 * Firebase-mapped node holding one desc text; @Exclude on the accessors leaves the public field as
 * the only mapped property.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Refer {

    public String desc;

    @Exclude
    public String getDesc() {
        return desc;
    }

    @Exclude
    public void setDesc(String desc) {
        this.desc = desc;
    }

}

/*
 * Firebase-mapped holder for a refer node and a version node; because the accessors carry
 * @Exclude, the database mapper reads and writes the public fields refer and version directly and
 * ignores unknown keys.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AppDataModel {

    public Refer refer;
    public Version version;

    @Exclude
    public Refer getRefer() {
        return refer;
    }

    @Exclude
    public void setRefer(Refer refer) {
        this.refer = refer;
    }

    @Exclude
    public Version getVersion() {
        return version;
    }

    @Exclude
    public void setVersion(Version version) {
        this.version = version;
    }

}

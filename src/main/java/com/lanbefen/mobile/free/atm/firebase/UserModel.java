/*
 * Maps one user's node in the Realtime Database: getValue builds it through the empty constructor
 * and fills the public fields by name, skipping any property that has no field.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

@IgnoreExtraProperties
public class UserModel {

    public String uid;
    public String shortid;
    public long credits;
    public String referredby;
    public boolean signup_bonus;
    public List<String> notificationTokens = new ArrayList<>();

    public UserModel() {
    }
}

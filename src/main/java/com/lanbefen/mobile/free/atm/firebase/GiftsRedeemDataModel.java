/*
 * Firebase-mapped record of one gift redemption request, holding the requester, amounts,
 * timestamps, key and status; toMap builds the same three-entry map as the other gift models.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class GiftsRedeemDataModel {

    public String email;
    public long amount;
    public long credits;
    public long time;
    public long createdAt;
    public String key;
    public String name;
    /**
     * New requests start as PENDING with status code 0 until those fields are overwritten.
     */
    public String status = "PENDING";
    public int statusCode = 0;

    public GiftsRedeemDataModel() {
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("cid", name);
        result.put("cname", name);
        result.put("icon", "");

        return result;
    }
}

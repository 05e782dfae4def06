/*
 * Gson model of a server reply that carries only a string key field.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebResponse {

    @Expose
    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}

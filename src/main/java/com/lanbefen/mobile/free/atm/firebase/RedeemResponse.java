/*
 * Gson model of a redeem-style server reply: an integer result plus a data object carrying a key
 * and a message, read through getters after parsing.
 */
package com.lanbefen.mobile.free.atm.firebase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemResponse {

    @Expose
    @SerializedName("result")
    private int result;

    @Expose
    @SerializedName("data")
    public Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class; Gson fills its fields by their serialized names.
     */
    public class Data {

        @SerializedName("key")
        String key;

        @SerializedName("message")
        String message;

        public String getKey() {
            return key;
        }

        public String getMessage() {
            return message;
        }

    }
}

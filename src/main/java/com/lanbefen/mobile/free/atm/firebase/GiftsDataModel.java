/*
 * Describes a gift option (name, amount, icon, credits) that Firebase fills from the database and
 * that can travel between Android components as a Parcel; unknown database keys are ignored, and
 * the @Exclude members stay out of the mapping.
 */
package com.lanbefen.mobile.free.atm.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class GiftsDataModel implements Parcelable {

    public String name;
    public long amount;
    public String icon;
    public long credits;

    @Exclude
    public static final Creator<GiftsDataModel> CREATOR = new Creator<GiftsDataModel>() {
        @Override
        public GiftsDataModel createFromParcel(Parcel in) {
            return new GiftsDataModel(in);
        }

        @Override
        public GiftsDataModel[] newArray(int size) {
            return new GiftsDataModel[size];
        }
    };

    public GiftsDataModel() {
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        // Both cid and cname take the name, and icon is always an empty string, so amount and
        // credits never reach this map.
        result.put("cid", name);
        result.put("cname", name);
        result.put("icon", "");

        return result;
    }

    @Exclude
    @Override
    public int describeContents() {
        return 0;
    }

    @Exclude
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Field order here must match the Parcel constructor below, since Parcel values are read
        // back by position, not by name.
        dest.writeString(name);
        dest.writeLong(amount);
        dest.writeString(icon);
        dest.writeLong(credits);
    }

    protected GiftsDataModel(Parcel in) {
        name = in.readString();
        amount = in.readLong();
        icon = in.readString();
        credits = in.readLong();
    }
}

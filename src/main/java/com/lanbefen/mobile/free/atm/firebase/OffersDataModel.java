/*
 * Describes an offer shown to the user, with credits, images, link, texts and a call-to-action
 * label; Firebase fills it from the database and it can be passed between Android components as a
 * Parcel. The Parcel constructor and writeToParcel must keep the same field order, and toMap
 * yields only a name-based summary.
 */
package com.lanbefen.mobile.free.atm.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class OffersDataModel implements Parcelable {

    public String name;
    public long credits;
    public boolean active;
    public String icon;
    public String banner;
    public String url;
    public String currency;
    public String description;
    /**
     * info and cta have defaults for database records that lack them; a Parcel read replaces them
     * with whatever was written.
     */
    public String info = "";
    public String isSdk;
    public String cta = "Install";

    public static final Creator<OffersDataModel> CREATOR = new Creator<OffersDataModel>() {
        @Override
        public OffersDataModel createFromParcel(Parcel in) {
            return new OffersDataModel(in);
        }

        @Override
        public OffersDataModel[] newArray(int size) {
            return new OffersDataModel[size];
        }
    };

    public OffersDataModel() {
    }

    protected OffersDataModel(Parcel in) {
        name = in.readString();
        credits = in.readLong();
        // active travels as one byte: 1 for true, 0 for false, and any nonzero byte reads back as
        // true.
        active = in.readByte() != 0;
        icon = in.readString();
        banner = in.readString();
        url = in.readString();
        currency = in.readString();
        description = in.readString();
        info = in.readString();
        isSdk = in.readString();
        cta = in.readString();
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("cid", name);
        result.put("cname", name);
        // icon is always stored as an empty string, and cid and cname both carry the name.
        result.put("icon", "");

        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(name);
        dest.writeLong(credits);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(icon);
        dest.writeString(banner);
        dest.writeString(url);
        dest.writeString(currency);
        dest.writeString(description);
        dest.writeString(info);
        dest.writeString(isSdk);
        dest.writeString(cta);
    }
}

/*
 * Holds the guest login response. Gson fills the guest token, a first-time flag and the member id
 * from snake_case keys, and the same three fields can travel between components as a Parcelable.
 */
package com.norvarel.qukan.guest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GuestLoginModel implements Parcelable {

    @SerializedName("guest_token")
    private String guest_token;
    @SerializedName("is_first")
    private int is_first;
    @SerializedName("member_id")
    private String member_id;

    public String getGuest_token() {
        return guest_token;
    }

    public void setGuest_token(String guest_token) {
        this.guest_token = guest_token;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes guest_token, is_first and member_id in that order. The parcel constructor must read
     * them back in the same order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guest_token);
        dest.writeInt(this.is_first);
        dest.writeString(this.member_id);
    }

    /**
     * Empty constructor for building a model and filling it through the setters.
     */
    public GuestLoginModel() {
    }

    protected GuestLoginModel(Parcel in) {
        this.guest_token = in.readString();
        this.is_first = in.readInt();
        this.member_id = in.readString();
    }

    public static final Parcelable.Creator<GuestLoginModel> CREATOR = new Parcelable.Creator<GuestLoginModel>() {
        @Override
        public GuestLoginModel createFromParcel(Parcel source) {
            return new GuestLoginModel(source);
        }

        @Override
        public GuestLoginModel[] newArray(int size) {
            return new GuestLoginModel[size];
        }
    };
}

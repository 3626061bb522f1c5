/*
 * A Parcelable holder for share data: a friends flag plus title, text, target URL and media
 * strings. writeToParcel and the Parcel constructor must handle the fields in the same order, and
 * CREATOR lets Android rebuild the object when it passes through an Intent or Bundle.
 */
package com.elnoren.ningdestudy.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

public class WXShareBean implements Parcelable {
    /**
     * Set only through setIsFrients and read through isFrients; parcelled as one byte.
     */
    private boolean isFrients;
    private String titleText;
    private String withText;
    private String withTargetUrl;
    private String withMedia;

    /**
     * Android finds this public static field by its name, CREATOR; without it the class cannot be
     * read back from a Parcel.
     */
    public static final Parcelable.Creator<WXShareBean> CREATOR = new Parcelable.Creator<WXShareBean>() {
        @Override
        public WXShareBean createFromParcel(Parcel source) {
            return new WXShareBean(source);
        }

        @Override
        public WXShareBean[] newArray(int size) {
            return new WXShareBean[size];
        }

    };
    public WXShareBean(){

    }

    /**
     * Demonstrates how to "unparcel" an instance of the custom class from
     * the Parcel.
     *
     * @param in The Parcel containing the previously written data.
     */
    protected WXShareBean(Parcel in) {
        // The reads must match writeToParcel's order exactly: flag byte, then title, text, target
        // URL and media. Any other order shifts values into the wrong fields.
        this.isFrients = in.readByte() != 0;
        this.titleText = in.readString();
        this.withText = in.readString();
        this.withTargetUrl = in.readString();
        this.withMedia = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.isFrients ? 1 : 0));
        dest.writeString(this.titleText);
        dest.writeString(this.withText);
        dest.writeString(this.withTargetUrl);
        dest.writeString(this.withMedia);
    }

    public boolean isFrients() {
        return isFrients;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getWithText() {
        return withText;
    }

    public String getWithTargetUrl() {
        return withTargetUrl;
    }

    public String getWithMedia() {
        return withMedia;
    }

    public void setIsFrients(boolean isFrients){
        this.isFrients = isFrients;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setWithText(String withText) {
        this.withText = withText;
    }

    public void setWithTargetUrl(String withTargetUrl) {
        this.withTargetUrl = withTargetUrl;
    }

    public void setWithMedia(String withMedia) {
        this.withMedia = withMedia;
    }
}

/*
 * Holds the six text fields of one advertisement, readable only through getters, and carries them
 * across a Parcel. writeToParcel writes title, name, brand_name, tag, external_url and
 * resource_url in that order, and the Parcel constructor reads them back in the same order.
 * CREATOR calls that constructor to rebuild the object. The no-arg constructor leaves every field
 * null, and no setter exists, so values come only from the Parcel or from reflective filling by
 * field name.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertisement of an ad card (feed, community or short-video list). Parcelable because it
 * travels inside Matrixlist and MicInfos.
 */
public class AdvertisResp implements Parcelable {
    private String title;
    private String name;
    private String brand_name;
    private String tag;
    private String external_url;
    private String resource_url;

    public AdvertisResp() {
    }

    /**
     * The reads must follow writeToParcel exactly; adding, dropping or reordering a field in one
     * method but not the other shifts every later string into the wrong field.
     */
    protected AdvertisResp(Parcel in) {
        this.title = in.readString();
        this.name = in.readString();
        this.brand_name = in.readString();
        this.tag = in.readString();
        this.external_url = in.readString();
        this.resource_url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getTag() {
        return tag;
    }

    public String getExternal_url() {
        return external_url;
    }

    public String getResource_url() {
        return resource_url;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.brand_name);
        dest.writeString(this.tag);
        dest.writeString(this.external_url);
        dest.writeString(this.resource_url);
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling; MicInfos passes it to
     * createTypedArrayList to rebuild its advertisResps list.
     */
    public static final Creator<AdvertisResp> CREATOR = new Creator<AdvertisResp>() {
        @Override
        public AdvertisResp createFromParcel(Parcel in) {
            return new AdvertisResp(in);
        }

        @Override
        public AdvertisResp[] newArray(int size) {
            return new AdvertisResp[size];
        }
    };
}

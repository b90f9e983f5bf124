/*
 * A feed item for one matrix entry. Gson fills it from the JSON keys named in @SerializedName, and
 * it travels between Android components as a Parcelable. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them. CREATOR rebuilds instances by calling that
 * constructor. The nested advertisement list is written with writeTypedList and read back with
 * createTypedArrayList, using AdvertisResp's own CREATOR for each element.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Matrixlist implements Parcelable {
    @SerializedName("matrix_id")
    public int matrix_id;
    /**
     * plate_id is filled from the JSON key content_id, not from a key named plate_id.
     */
    @SerializedName("content_id")
    public int plate_id;
    @SerializedName("matrix_name")
    public String matrix_name;
    @SerializedName("matrix_logo")
    public String matrix_logo;
    @SerializedName("identify")
    public int identify;
    @SerializedName("title")
    public String title;
    /**
     * thumbnail is filled from the JSON key img.
     */
    @SerializedName("img")
    public String thumbnail;
    @SerializedName("comment_num")
    public int comment_num;
    @SerializedName("share_num")
    public int share_num;
    @SerializedName("like_num")
    public int like_num;
    @SerializedName("scan_num")
    public int scan_num;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("type")
    public int type;
    @SerializedName("url")
    public String url;
    @SerializedName("forward_num")
    public int forward_num;
    @SerializedName("publish_num")
    public int publish_num;
    @SerializedName("follow")
    public int follow;
    @SerializedName("answer")
    public String answer;
    @SerializedName("type_icon")//卡片类型前头
    public String typeIcon;
    @SerializedName("status")
    public int status;
    @SerializedName("state")
    public int state;
    @SerializedName("note")
    public String note;
    /**
     * The ad holders read this list through the binders. The big layout shows only its first
     * element, and the flipper layout rotates through all of them.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;
    @SerializedName("is_adv")
    public int isAdv;
    @SerializedName("style")
    public String style;
    @SerializedName("identify_notes")
    public String identify_notes;// 作者备注

    public Matrixlist() {
    }

    /**
     * A Parcel carries no field names, so each value must be read at the same position it was
     * written. For example, type is read before create_time to match writeToParcel, even though
     * the fields are declared the other way round. A field added to only one of the two methods,
     * or at different positions, shifts every later value into the wrong field.
     */
    protected Matrixlist(Parcel in) {
        this.matrix_id = in.readInt();
        this.plate_id = in.readInt();
        this.matrix_name = in.readString();
        this.matrix_logo = in.readString();
        this.identify = in.readInt();
        this.title = in.readString();
        this.thumbnail = in.readString();
        this.comment_num = in.readInt();
        this.share_num = in.readInt();
        this.like_num = in.readInt();
        this.scan_num = in.readInt();
        this.type = in.readInt();
        this.create_time = in.readString();
        this.url = in.readString();
        this.forward_num = in.readInt();
        this.publish_num = in.readInt();
        this.follow = in.readInt();
        this.answer = in.readString();
        this.typeIcon = in.readString();
        this.status = in.readInt();
        this.state = in.readInt();
        this.note = in.readString();
        // A null list written by writeTypedList is stored as length -1 and comes back here as
        // null, so advertisResps can still be null after unparcelling.
        this.advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
        this.isAdv = in.readInt();
        this.style = in.readString();
        this.identify_notes = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.matrix_id);
        dest.writeInt(this.plate_id);
        dest.writeString(this.matrix_name);
        dest.writeString(this.matrix_logo);
        dest.writeInt(this.identify);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.comment_num);
        dest.writeInt(this.share_num);
        dest.writeInt(this.like_num);
        dest.writeInt(this.scan_num);
        dest.writeInt(this.type);
        dest.writeString(this.create_time);
        dest.writeString(this.url);
        dest.writeInt(this.forward_num);
        dest.writeInt(this.publish_num);
        dest.writeInt(this.follow);
        dest.writeString(this.answer);
        dest.writeString(this.typeIcon);
        dest.writeInt(this.status);
        dest.writeInt(this.state);
        dest.writeString(this.note);
        // Each element is written through AdvertisResp's own writeToParcel, which must stay in
        // step with AdvertisResp.CREATOR used when reading.
        dest.writeTypedList(this.advertisResps);
        dest.writeInt(this.isAdv);
        dest.writeString(this.style);
        dest.writeString(this.identify_notes);
    }

    /**
     * Parcelable requires this CREATOR field: createFromParcel delegates to the Parcel
     * constructor, and newArray allocates typed arrays for the framework.
     */
    public static final Creator<Matrixlist> CREATOR = new Creator<Matrixlist>() {
        @Override
        public Matrixlist createFromParcel(Parcel in) {
            return new Matrixlist(in);
        }

        @Override
        public Matrixlist[] newArray(int size) {
            return new Matrixlist[size];
        }
    };
}

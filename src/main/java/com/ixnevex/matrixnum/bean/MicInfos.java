/*
 * Holds one micro post of the community feed and carries it, with its like list, comment list and
 * any ad entries, across a Parcel. writeToParcel and the Parcel constructor walk all eighteen
 * fields in the same order. The three lists go through writeTypedList and createTypedArrayList,
 * using the CREATOR of Like, Comments and AdvertisResp. The three annotated fields take their JSON
 * keys from SerializedName rather than from the field name. Like and Comments follow the same
 * scheme for their own fields.
 */
package com.ixnevex.matrixnum.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A micro post of the community feed, with its latest likes and comments; or an ad card when
 * isAdv is 1. Parcelable because the comment editor receives and returns it.
 */
public class MicInfos implements Parcelable {
    /**
     * A long, so ids beyond the int range fit; it is parcelled with writeLong and readLong to
     * match.
     */
    public long id;
    public String headPic;
    public String memberName;
    public String createTime;
    public String content;
    /**
     * Comma-separated image URLs; empty when the post has none.
     */
    public String img;
    public int topicId;
    public String topicName;
    public String address;
    public int likeNum;
    public int isLike;
    public List<Like> likeUsers;
    public List<Comments> commentsList;
    public int status;
    public String note;
    @SerializedName("is_adv")
    public int isAdv;
    @SerializedName("style")
    public String style;
    /**
     * Filled from the JSON key data; these are the ad entries an ad card shows, parcelled through
     * AdvertisResp.CREATOR.
     */
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;

    public MicInfos() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel. id is a long and
     * topicId, likeNum, isLike, status and isAdv are ints, so a mismatch of type or order misreads
     * every later field.
     */
    protected MicInfos(Parcel in) {
        this.id = in.readLong();
        this.headPic = in.readString();
        this.memberName = in.readString();
        this.createTime = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.topicId = in.readInt();
        this.topicName = in.readString();
        this.address = in.readString();
        this.likeNum = in.readInt();
        this.isLike = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a post
        // parcelled with likeUsers null comes back with null, not an empty list.
        this.likeUsers = in.createTypedArrayList(Like.CREATOR);
        this.commentsList = in.createTypedArrayList(Comments.CREATOR);
        this.status = in.readInt();
        this.note = in.readString();
        this.isAdv = in.readInt();
        this.style = in.readString();
        this.advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.headPic);
        dest.writeString(this.memberName);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeInt(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.address);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.isLike);
        // writeTypedList accepts a null list and records it as absent; each element is written
        // through its own writeToParcel.
        dest.writeTypedList(this.likeUsers);
        dest.writeTypedList(this.commentsList);
        dest.writeInt(this.status);
        dest.writeString(this.note);
        dest.writeInt(this.isAdv);
        dest.writeString(this.style);
        dest.writeTypedList(this.advertisResps);
    }

    /**
     * Android looks this field up by name; the comment editor gets the post back through it.
     */
    public static final Creator<MicInfos> CREATOR = new Creator<MicInfos>() {
        @Override
        public MicInfos createFromParcel(Parcel in) {
            return new MicInfos(in);
        }

        @Override
        public MicInfos[] newArray(int size) {
            return new MicInfos[size];
        }
    };

    /**
     * A member who liked the post.
     */
    public static class Like implements Parcelable {
        public int id;
        public String headPic;

        public Like() {
        }

        /**
         * Reads id then headPic, the order writeToParcel writes them.
         */
        protected Like(Parcel in) {
            this.id = in.readInt();
            this.headPic = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.headPic);
        }

        public static final Creator<Like> CREATOR = new Creator<Like>() {
            @Override
            public Like createFromParcel(Parcel in) {
                return new Like(in);
            }

            @Override
            public Like[] newArray(int size) {
                return new Like[size];
            }
        };
    }

    /**
     * A comment under the post; objectName is the member replied to, if any.
     */
    public static class Comments implements Parcelable {
        /**
         * A long, matching the comment_id of MicCommentResp.
         */
        public long commentId;
        public String memberName;
        public String objectName;
        public String content;

        public Comments() {
        }

        /**
         * commentId is read as a long to match writeLong, and the three strings follow in their
         * write order.
         */
        protected Comments(Parcel in) {
            this.commentId = in.readLong();
            this.memberName = in.readString();
            this.objectName = in.readString();
            this.content = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.commentId);
            dest.writeString(this.memberName);
            dest.writeString(this.objectName);
            dest.writeString(this.content);
        }

        public static final Creator<Comments> CREATOR = new Creator<Comments>() {
            @Override
            public Comments createFromParcel(Parcel in) {
                return new Comments(in);
            }

            @Override
            public Comments[] newArray(int size) {
                return new Comments[size];
            }
        };
    }
}

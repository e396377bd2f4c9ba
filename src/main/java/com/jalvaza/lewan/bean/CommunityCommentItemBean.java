/*
 * Holds one post or reply and carries it between screens as a Parcelable. The Parcel constructor
 * and writeToParcel move the same thirteen fields in the same order, eleven strings then the two
 * int flags, and CREATOR rebuilds objects through that constructor. After building, only
 * praise_num, is_praised and is_favorite can change, through their setters.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post or a reply in the community.
 */
public class CommunityCommentItemBean implements Parcelable {
    private String id;
    private String uid;
    private String nickname;
    private String avatar_url;
    private String content;
    private String comment_pic;
    private String phone_model;
    private String reply_time;
    private String resource_id;
    private String resource_name;
    private String praise_num;
    private int is_praised;
    private int is_favorite;

    /**
     * Leaves every string null and both flags 0.
     */
    public CommunityCommentItemBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later value, so a string would land in the wrong field.
     */
    protected CommunityCommentItemBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        avatar_url = in.readString();
        content = in.readString();
        comment_pic = in.readString();
        phone_model = in.readString();
        reply_time = in.readString();
        resource_id = in.readString();
        resource_name = in.readString();
        praise_num = in.readString();
        is_praised = in.readInt();
        is_favorite = in.readInt();
    }

    /**
     * Writes in the order the Parcel constructor reads back; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar_url);
        dest.writeString(content);
        dest.writeString(comment_pic);
        dest.writeString(phone_model);
        dest.writeString(reply_time);
        dest.writeString(resource_id);
        dest.writeString(resource_name);
        dest.writeString(praise_num);
        dest.writeInt(is_praised);
        dest.writeInt(is_favorite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the bean, and arrays of it, from a Parcel, for example when it travels
     * as an Intent extra.
     */
    public static final Creator<CommunityCommentItemBean> CREATOR = new Creator<CommunityCommentItemBean>() {
        @Override
        public CommunityCommentItemBean createFromParcel(Parcel in) {
            return new CommunityCommentItemBean(in);
        }

        @Override
        public CommunityCommentItemBean[] newArray(int size) {
            return new CommunityCommentItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public String getComment_pic() {
        return comment_pic;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getResource_name() {
        return resource_name;
    }

    public String getPraise_num() {
        return praise_num;
    }

    /**
     * praise_num is a string, so a caller that changes the count parses and formats it itself.
     */
    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_praised() {
        return is_praised;
    }

    /**
     * The class checks no range on either flag; any int is stored and parcelled as given.
     */
    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }
}

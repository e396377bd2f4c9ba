/*
 * Carries a game entry between screens as a Parcelable. The Parcel constructor and writeToParcel
 * move six fields in one order, five strings then is_favorite, and CREATOR rebuilds objects
 * through that constructor. Only id and is_favorite have setters; the other fields keep what the
 * bean was filled with.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game of the community: a block that players follow.
 */
public class CommunityGameItemBean implements Parcelable {
    private String id;
    private String resource_id;
    private String name;
    private String iconurl;
    private String down_num;
    private int is_favorite;

    public CommunityGameItemBean() {
    }

    /**
     * Reads id, resource_id, name, iconurl, down_num, is_favorite, the exact order writeToParcel
     * writes; a field added on one side only shifts every later value.
     */
    protected CommunityGameItemBean(Parcel in) {
        id = in.readString();
        resource_id = in.readString();
        name = in.readString();
        iconurl = in.readString();
        down_num = in.readString();
        is_favorite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(resource_id);
        dest.writeString(name);
        dest.writeString(iconurl);
        dest.writeString(down_num);
        dest.writeInt(is_favorite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommunityGameItemBean> CREATOR = new Creator<CommunityGameItemBean>() {
        @Override
        public CommunityGameItemBean createFromParcel(Parcel in) {
            return new CommunityGameItemBean(in);
        }

        @Override
        public CommunityGameItemBean[] newArray(int size) {
            return new CommunityGameItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * id can be replaced after building; the parcel carries whatever it holds when writeToParcel
     * runs.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getName() {
        return name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getDown_num() {
        return down_num;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }
}

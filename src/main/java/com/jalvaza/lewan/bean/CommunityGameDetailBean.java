/*
 * Carries the head of a game page between screens as a Parcelable. The Parcel constructor and
 * writeToParcel move five fields in one order: four strings, then the is_favorite int. screenshot
 * is not among them, so a copy rebuilt through CREATOR returns null from getScreenshot.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community game page's head: the game, its followers and whether this user follows it.
 */
public class CommunityGameDetailBean implements Parcelable {
    private String id;
    private String name;
    private String icon_url;
    private String down_num;
    private int is_favorite;
    private ScreenShotBean screenshot;

    public CommunityGameDetailBean() {
    }

    /**
     * Must read id, name, icon_url, down_num, is_favorite, the order writeToParcel writes; any
     * change must be made on both sides.
     */
    protected CommunityGameDetailBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon_url = in.readString();
        down_num = in.readString();
        is_favorite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon_url);
        dest.writeString(down_num);
        dest.writeInt(is_favorite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommunityGameDetailBean> CREATOR = new Creator<CommunityGameDetailBean>() {
        @Override
        public CommunityGameDetailBean createFromParcel(Parcel in) {
            return new CommunityGameDetailBean(in);
        }

        @Override
        public CommunityGameDetailBean[] newArray(int size) {
            return new CommunityGameDetailBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getDown_num() {
        return down_num;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    /**
     * is_favorite is the only field that can change after the bean is built.
     */
    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Returns the screenshot the bean was filled with; it is not restored from a Parcel.
     */
    public ScreenShotBean getScreenshot() {
        return screenshot;
    }
}

/*
 * Carries one game's detail fields for reading only: name, icon and caption, download address and
 * package, version, file size and type, channel and class ids, a set of int flags, and lists of
 * strings and of screenshots. The class has no setters, so the fields get their values only from
 * outside it. Each getter returns its field as stored, with no default put in place of a missing
 * value.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;
import java.util.List;

/**
 * A game as its detail page shows it.
 */
public class GameDetailMainInfo implements Serializable {
    private String id;
    private String name;
    private String icon_url;
    private String down_url;
    private String package_name;
    private String description;
    private String caption;
    /**
     * version_code is held as a String, so any numeric compare of versions needs it parsed first.
     */
    private String version_code;
    private String version_name;
    private String file_type;
    private String file_size;
    private int channel_id;
    private String class_id;
    private String service_number;
    private String down_num_h;
    /**
     * The is_ fields are ints rather than booleans, so test them against explicit values instead
     * of treating them as true or false.
     */
    private int is_silent_install;
    private int is_need_google_services;
    private int is_direct_down;
    private int is_favorite;
    private int is_share;
    /**
     * disk and screenshot stay null when absent, unlike the lazy lists in GameCommentListInfo, so
     * callers must check them before looping.
     */
    private List<String> disk;
    private List<ScreenShot> screenshot;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDescription() {
        return description;
    }

    public String getCaption() {
        return caption;
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getService_number() {
        return service_number;
    }

    public String getDown_num_h() {
        return down_num_h;
    }

    public int getIs_silent_install() {
        return is_silent_install;
    }

    public int getIs_need_google_services() {
        return is_need_google_services;
    }

    public int getIs_direct_down() {
        return is_direct_down;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public int getIs_share() {
        return is_share;
    }

    public List<String> getDisk() {
        return disk;
    }

    public List<ScreenShot> getScreenshot() {
        return screenshot;
    }
}

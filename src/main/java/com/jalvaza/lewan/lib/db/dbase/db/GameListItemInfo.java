/*
 * Holds one game's details as plain fields. Getters are given for all of them, and setters for the
 * ones callers fill or change, such as name, download address, package, version and flags. Version
 * codes and file sizes are kept as text, so a caller must parse them before comparing, and the is_
 * fields are ints rather than booleans. No rules link the fields: each setter stores its argument
 * as given.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import java.io.Serializable;
import java.util.List;

/**
 * A game as the server lists it.
 */
public class GameListItemInfo implements Serializable {
    private String id;
    private String name;
    private String iconurl;
    private String pic_url;
    private String down_url;
    private String package_name;
    private String description;
    private String version;
    /**
     * Text, not a number: compared as strings, "10" orders before "9".
     */
    private String version_code;
    private String file_type;
    private String filesize;
    private int channel_id;
    /**
     * An int field that was never set reads as 0, so a missing flag looks the same as a 0 value.
     */
    private int is_silent_install;
    private int is_need_google_services;
    private int is_direct_down;
    private int is_favorite;
    private int is_share;
    private String down_num_h;
    /**
     * Held by reference: getDisk returns this list and setDisk stores the caller's list, so a
     * change through either changes this record.
     */
    private List<String> disk;
    private String caption;
    private String category;
    private int num_guide;
    private String trailer_pic_url;
    private String trailer_release_data;
    private int trailer_num;
    /**
     * star_time and star_timestamp are separate fields, and nothing here keeps them in step.
     */
    private String star_time;
    private long star_timestamp;
    private int banner_type;
    private String server_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    /**
     * pic_url, category, num_guide and the trailer, star, banner and server fields have getters
     * only, so their values are not set through any method here.
     */
    public String getPic_url() {
        return pic_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getIs_silent_install() {
        return is_silent_install;
    }

    public void setIs_silent_install(int is_silent_install) {
        this.is_silent_install = is_silent_install;
    }

    public int getIs_need_google_services() {
        return is_need_google_services;
    }

    public void setIs_need_google_services(int is_need_google_services) {
        this.is_need_google_services = is_need_google_services;
    }

    public int getIs_direct_down() {
        return is_direct_down;
    }

    public void setIs_direct_down(int is_direct_down) {
        this.is_direct_down = is_direct_down;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getDown_num_h() {
        return down_num_h;
    }

    public void setDown_num_h(String down_num_h) {
        this.down_num_h = down_num_h;
    }

    public List<String> getDisk() {
        return disk;
    }

    public void setDisk(List<String> disk) {
        this.disk = disk;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCategory() {
        return category;
    }

    public int getNum_guide() {
        return num_guide;
    }

    public String getTrailer_pic_url() {
        return trailer_pic_url;
    }

    public String getTrailer_release_data() {
        return trailer_release_data;
    }

    public int getTrailer_num() {
        return trailer_num;
    }

    public String getStar_time() {
        return star_time;
    }

    public long getStar_timestamp() {
        return star_timestamp;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public String getServer_name() {
        return server_name;
    }
}

/*
 * Holds a gift's data as private fields read through getters. Only card_status has a setter, so it
 * is the one value a caller can change after the record is built.
 */
package com.jalvaza.lewan.lib.gift.dao;

import java.io.Serializable;

/**
 * A gift pack of a game and this user's state of it.
 */
public class GiftListItemInfo implements Serializable {
    private String id;
    private String name;
    private String description;
    /**
     * icon_url and iconurl are two separate fields, each with its own getter; nothing here fills
     * one from the other.
     */
    private String icon_url;
    private String iconurl;
    private int type;
    private int card_status;
    private String user_code;
    private int receive_code_percentage;
    /**
     * Both timestamps are plain longs, with no check that start comes before end.
     */
    private long start_timestamp;
    private long end_timestamp;
    private String reservation_id;
    private String resource_id;
    private int card_num;
    private int tao_num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getIconurl() {
        return iconurl;
    }

    public int getType() {
        return type;
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public String getUser_code() {
        return user_code;
    }

    public int getReceive_code_percentage() {
        return receive_code_percentage;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getEnd_timestamp() {
        return end_timestamp;
    }

    public String getReservation_id() {
        return reservation_id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public int getCard_num() {
        return card_num;
    }

    public int getTao_num() {
        return tao_num;
    }
}

package com.jalvaza.lewan.lib.mine.dao;

import android.content.Context;

import com.jalvaza.lewan.lib.R;

import java.io.Serializable;

/**
 * A recharge order of this user.
 */
public class RechargeRecordInfo implements Serializable {
    private String order_id;
    private String type_name;
    private double amount;
    private String create_time;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public String getType_name() {
        return type_name;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }

    /** The status as the record list words it; a status outside the list shows its number. */
    public String getStatusTip(Context context) {
        String[] tips = context.getResources().getStringArray(R.array.recharge_record_status);
        return status >= 0 && status < tips.length ? tips[status] : String.valueOf(status);
    }
}

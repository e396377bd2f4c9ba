package unnamed;

import android.content.Context;
import android.content.Intent;

import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

/**
 * Tells the gift screens that a booking was made or cancelled, so they show the gift's new state.
 */
public class GiftResultHelper {

    public static final String ACTION_GIFT_STATUS_CHANGE = "gift_status_change";

    public static void onBookSuccess(Context context, GiftListItemInfo gift) {
        context.sendBroadcast(new Intent(ACTION_GIFT_STATUS_CHANGE).putExtra("gift_id", gift.getId()));
    }

    public static void onReservationResult(Context context, GiftListItemInfo gift) {
        context.sendBroadcast(new Intent(ACTION_GIFT_STATUS_CHANGE).putExtra("gift_id", gift.getId()));
    }
}

/*
 * Builds a white ListView over the given accounts through AccountListAdapter and wraps it in a
 * CustomPopupWindow, which is returned without being shown. A tap reports only the row position to
 * the listener, and the caller maps that position back into its own accounts list.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.CustomPopupWindow;

import java.util.List;

/**
 * The drop-down of the accounts saved on this device, under the account field.
 */
public class AccountPopupHelper {

    public interface ItemSelectListener {
        void onItemSelect(int position);
    }

    public static CustomPopupWindow create(FragmentActivity activity, List<UserInfo> accounts,
                                           final ItemSelectListener listener, View anchor) {
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new AccountListAdapter(accounts, activity));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the accounts list as it was passed in, so the caller's list
                // must stay in the same order while the popup is open.
                listener.onItemSelect(position);
            }
        });
        CustomPopupWindow popup = new CustomPopupWindow(list);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return popup;
    }
}

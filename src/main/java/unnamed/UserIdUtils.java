package unnamed;

import android.content.Context;

import com.jalvaza.lewan.lib.account.dao.UserInfo;

/**
 * The number of the logged-in user (its uid), or 0 for a guest or a uid that is no number.
 */
public class UserIdUtils {

    public static int getUserId(Context context) {
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        try {
            return user == null ? 0 : Integer.parseInt(user.getUid());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

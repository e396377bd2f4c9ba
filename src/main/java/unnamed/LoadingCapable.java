/*
 * Extends the loading view contract with a callback that receives UserInfo after login.
 */
package unnamed;

import com.jalvaza.lewan.lib.account.dao.UserInfo;

public interface LoadingCapable extends LoadingView {

    void loginSuccess(UserInfo userInfo);
}

/*
 * Passes a username and password, cast from the first two params, with this task to
 * ApiClient.registerPairAction.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterPairActionTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String username = (String)params[0];
        String password = (String)params[1];
        ApiClient.getInstance().registerPairAction(username, password, this);
    }
}

/*
 * Casts the first two params to String as username and password and passes them with this task to
 * registerPair.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterPairTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String username = (String)params[0];
        String password = (String)params[1];
        ApiClient.getInstance().registerPair(username, password, this);
    }
}

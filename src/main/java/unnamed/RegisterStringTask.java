/*
 * Casts the first param to a String token and passes it with this task to registerString.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterStringTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String token = (String)params[0];
        ApiClient.getInstance().registerString(token, this);
    }
}

/*
 * Passes phone, code and password, cast from the first three params, to
 * ApiClient.registerThreeString; fewer than three params throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterThreeStringTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String phone = (String)params[0];
        String code = (String)params[1];
        String password = (String)params[2];
        ApiClient.getInstance().registerThreeString(phone, code, password, this);
    }
}

/*
 * Forwards phone, code and password with this task to ApiClient.registerThreeStrings.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterThreeStringsTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Three String params are required: phone, code and password.
        String phone = (String)params[0];
        // Each cast rejects non-String values with ClassCastException but lets null through.
        String code = (String)params[1];
        String password = (String)params[2];
        ApiClient.getInstance().registerThreeStrings(phone, code, password, this);
    }
}

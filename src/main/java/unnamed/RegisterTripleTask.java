/*
 * Hands phone, code and password from the first three params, each cast to String, with this task
 * to registerTriple.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterTripleTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String phone = (String)params[0];
        String code = (String)params[1];
        String password = (String)params[2];
        ApiClient.getInstance().registerTriple(phone, code, password, this);
    }
}

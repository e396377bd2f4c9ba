package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterThreeStringsTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Three String params are required: phone, code and password.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        String arg3 = (String)params[2];
        ApiClient.getInstance().registerThreeStrings(arg1, arg2, arg3, this);
    }
}

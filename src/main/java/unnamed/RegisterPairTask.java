package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterPairTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Two String params are required, and any params after the second are ignored.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        ApiClient.getInstance().registerPair(arg1, arg2, this);
    }
}

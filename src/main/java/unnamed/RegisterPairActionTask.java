package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterPairActionTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Both params must be Strings, because they are cast rather than converted.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        ApiClient.getInstance().registerPairAction(arg1, arg2, this);
    }
}

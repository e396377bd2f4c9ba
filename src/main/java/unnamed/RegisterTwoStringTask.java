package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterTwoStringTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Both params are cast directly, so each must be a String or null.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        ApiClient.getInstance().registerTwoString(arg1, arg2, this);
    }
}

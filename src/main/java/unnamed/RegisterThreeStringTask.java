package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterThreeStringTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Three String params are required, and a missing one throws
        // ArrayIndexOutOfBoundsException before the request.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        String arg3 = (String)params[2];
        ApiClient.getInstance().registerThreeString(arg1, arg2, arg3, this);
    }
}

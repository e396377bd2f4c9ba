package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterThreeStringsTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // At least two String params are required, and a third, if given, is never read.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        // the second parameter is passed twice
        String arg3 = (String)params[1];
        ApiClient.getInstance().registerThreeStrings(arg1, arg2, arg3, this);
    }
}

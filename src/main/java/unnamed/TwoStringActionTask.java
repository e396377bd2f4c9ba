package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class TwoStringActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Both params are cast directly, so each must already be a String.
        String arg = (String)params[0];
        String arg2 = (String)params[1];
        ApiClient.getInstance().performTwoStringAction(arg, arg2, this);
    }
}

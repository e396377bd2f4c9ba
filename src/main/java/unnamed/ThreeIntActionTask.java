package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ThreeIntActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // All three params must be Integers, and a null one throws NullPointerException on
        // unboxing.
        int arg1 = (Integer)params[0];
        int arg2 = (Integer)params[1];
        int arg3 = (Integer)params[2];
        ApiClient.getInstance().performThreeIntAction(arg1, arg2, arg3, this);
    }
}

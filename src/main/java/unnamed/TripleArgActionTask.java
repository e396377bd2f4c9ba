package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class TripleArgActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Exactly three params are needed, and fewer throws ArrayIndexOutOfBoundsException before
        // any request.
        String arg1 = String.valueOf(params[0]);
        String arg2 = String.valueOf(params[1]);
        String arg3 = String.valueOf(params[2]);
        ApiClient.getInstance().performTripleArgAction(arg1, arg2, arg3, this);
    }
}

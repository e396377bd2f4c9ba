/*
 * Converts three params with String.valueOf and forwards them, including the one named unused, in
 * order with this task to performTripleArgAction.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class TripleArgActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String gameId = String.valueOf(params[0]);
        String unused = String.valueOf(params[1]);
        String action = String.valueOf(params[2]);
        ApiClient.getInstance().performTripleArgAction(gameId, unused, action, this);
    }
}

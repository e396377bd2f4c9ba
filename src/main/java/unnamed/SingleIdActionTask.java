/*
 * Passes one id, converted with String.valueOf so any type works, with this task to
 * performSingleIdAction.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class SingleIdActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String id = String.valueOf(params[0]);
        ApiClient.getInstance().performSingleIdAction(id, this);
    }
}

/*
 * Passes one int id and this task to ApiClient.performIntAction; the first param must be an
 * Integer.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class IntActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        int id = (Integer)params[0];
        ApiClient.getInstance().performIntAction(id, this);
    }
}

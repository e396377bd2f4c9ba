/*
 * Passes id, type and action, each unboxed from an Integer param, to performThreeIntAction; a null
 * param throws NullPointerException.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ThreeIntActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        int id = (Integer)params[0];
        int type = (Integer)params[1];
        int action = (Integer)params[2];
        ApiClient.getInstance().performThreeIntAction(id, type, action, this);
    }
}

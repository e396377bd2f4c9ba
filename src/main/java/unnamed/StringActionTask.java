/*
 * Casts the first param to a String channel id and passes it with this task to
 * performStringAction.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class StringActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String channelId = (String)params[0];
        ApiClient.getInstance().performStringAction(channelId, this);
    }
}

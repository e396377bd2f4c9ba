/*
 * Casts the first two params to Strings, a suggestion then a contact, and passes them with this
 * task to ApiClient.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class TwoStringActionTask extends ApiTask<BaseResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String suggestion = (String)params[0];
        String contact = (String)params[1];
        ApiClient.getInstance().performTwoStringAction(suggestion, contact, this);
    }
}

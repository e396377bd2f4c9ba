/*
 * Ignores its params and calls ApiClient.registerNoArg with only this task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterNoArgTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        ApiClient.getInstance().registerNoArg(this);
    }
}

/*
 * Passes a type string and a phone string, in that param order, with this task to
 * ApiClient.registerTwoString.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterTwoStringTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String type = (String)params[0];
        String phone = (String)params[1];
        ApiClient.getInstance().registerTwoString(type, phone, this);
    }
}

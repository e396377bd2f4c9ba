/*
 * Calls ApiClient.registerSimple with only this task; any params given are ignored.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterSimpleTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        ApiClient.getInstance().registerSimple(this);
    }
}

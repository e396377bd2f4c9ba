package unnamed;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterTripleTask extends ApiTask<RegisterResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        // Params are cast in order, and a non-String in any slot throws ClassCastException.
        String arg1 = (String)params[0];
        String arg2 = (String)params[1];
        String arg3 = (String)params[2];
        ApiClient.getInstance().registerTriple(arg1, arg2, arg3, this);
    }
}

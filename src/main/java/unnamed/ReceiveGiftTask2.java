package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class ReceiveGiftTask2 extends ApiTask<ReceiveGiftResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String arg1 = String.valueOf(params[0]);
        // The second param must be a boxed Integer, and a String here throws ClassCastException.
        int arg2 = (Integer)params[1];
        ApiClient.getInstance().receiveGift2(arg1, arg2, this);
    }
}

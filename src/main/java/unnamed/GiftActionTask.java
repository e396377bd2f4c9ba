/*
 * Turns params into a gift id string and an int action code, then hands both with this task to
 * ApiClient; a null action throws on unboxing.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class GiftActionTask extends ApiTask<ReceiveGiftResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String giftId = String.valueOf(params[0]);
        int action = (Integer)params[1];
        ApiClient.getInstance().giftAction(giftId, action, this);
    }
}

/*
 * Requests gifts for an int type and a category string, passing both with this task to ApiClient;
 * a null type fails on unboxing.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GiftListByTypeTask extends ApiTask<GiftListResponse> {

    @Override
    protected void run(Object... params) throws Exception {
        int type = (Integer) params[0];
        String category = String.valueOf(params[1]);
        ApiClient.getInstance().getGiftListByType(type, category, this);
    }
}

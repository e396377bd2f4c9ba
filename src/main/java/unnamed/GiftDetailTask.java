/*
 * Requests one gift's detail by id; String.valueOf lets the id be any type, and a null becomes the
 * text "null".
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;

public class GiftDetailTask extends ApiTask<GiftDetailResponse> {

    @Override
    protected void run(Object... params) throws Exception {
        String id = String.valueOf(params[0]);
        ApiClient.getInstance().getGiftDetail(id, this);
    }
}

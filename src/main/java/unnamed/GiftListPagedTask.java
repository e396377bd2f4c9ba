/*
 * Requests a paged gift list with optional sort order and page, passing all four values and this
 * task to ApiClient.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GiftListPagedTask extends ApiTask<GiftListResponse> {

    @Override
    protected void run(Object... params) throws Exception {
        int type = (Integer) params[0];
        String category = String.valueOf(params[1]);
        // A missing third or fourth param defaults to an empty string: params (2, "x") give order
        // "" and page "".
        String order = params.length >= 3 ? String.valueOf(params[2]) : "";
        String page = params.length >= 4 ? String.valueOf(params[3]) : "";
        ApiClient.getInstance().getGiftListPaged(type, category, order, page, this);
    }
}

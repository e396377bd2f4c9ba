/*
 * Requests gifts filtered by game id and keyword, both converted with String.valueOf, so a null
 * arrives as "null" rather than failing.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GiftListFilteredTask extends ApiTask<GiftListResponse> {

    @Override
    protected void run(Object... params) throws Exception {
        String gameId = String.valueOf(params[0]);
        String keyword = String.valueOf(params[1]);
        ApiClient.getInstance().getGiftListFiltered(gameId, keyword, this);
    }
}

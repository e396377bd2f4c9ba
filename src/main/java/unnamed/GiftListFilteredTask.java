package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;

public class GiftListFilteredTask extends ApiTask<GiftListResponse> {

    @Override
    protected void run(Object... params) throws Exception {
        // Both params go through String.valueOf, so numbers and other objects are accepted.
        String arg1 = String.valueOf(params[0]);
        String arg2 = String.valueOf(params[1]);
        ApiClient.getInstance().getGiftListFiltered(arg1, arg2, this);
    }
}

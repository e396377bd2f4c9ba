/*
 * Searches strategies by keyword and page, both converted with String.valueOf, so a numeric page
 * such as 2 arrives as "2".
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.StrategySearchResponse;

public class StrategySearchTask extends ApiTask<StrategySearchResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String keyword = String.valueOf(params[0]);
        String page = String.valueOf(params[1]);
        ApiClient.getInstance().searchStrategy(keyword, page, this);
    }
}

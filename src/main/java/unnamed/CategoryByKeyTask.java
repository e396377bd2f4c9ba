/*
 * Fetches a category for one key string by passing it, with this task, to the shared ApiClient.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryByKeyTask extends ApiTask<CategoryItemResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        String key = (String)params[0];
        ApiClient.getInstance().getCategoryByKey(key, this);
    }
}

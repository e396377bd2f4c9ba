/*
 * Requests recommended category items; any params passed to execute are ignored.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemRecommendTask extends ApiTask<CategoryItemResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		ApiClient.getInstance().categoryItemRecommend(this);
	}
}

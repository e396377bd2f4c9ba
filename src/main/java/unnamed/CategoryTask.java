/*
 * Requests the category data, ignoring params, by passing this task to ApiClient.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;

public class CategoryTask extends ApiTask<CategoryResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		ApiClient.getInstance().category(this);
	}
}

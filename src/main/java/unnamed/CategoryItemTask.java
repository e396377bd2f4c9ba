package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemTask extends ApiTask<CategoryItemResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// categoryId must be a non-null Integer; type, sieve and page are stringified.
		int categoryId = (Integer) params[0];
		String type = String.valueOf(params[1]);
		String sieve = String.valueOf(params[2]);
		String page = String.valueOf(params[3]);
		ApiClient.getInstance().categoryItem(categoryId, type, sieve, page, this);
	}
}

package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;

public class CategoryListTask extends ApiTask<CategoryResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// params 0, 1 and 3 must be non-null Integers and params[4] a String or null; params[2] is
		// stringified.
		int gameId = (Integer) params[0];
		int sieve = (Integer) params[1];
		String hasHottopic = String.valueOf(params[2]);
		int height = (Integer) params[3];
		String dpi = (String) params[4];
		ApiClient.getInstance().categoryList(gameId, sieve, hasHottopic, height, this, dpi);
	}
}

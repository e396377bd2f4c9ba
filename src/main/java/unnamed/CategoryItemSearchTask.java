package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemSearchTask extends ApiTask<CategoryItemResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String gameClass = String.valueOf(params[0]);
		String type = String.valueOf(params[1]);
		String lastId = String.valueOf(params[2]);
		String page = String.valueOf(params[3]);
		// Unlike params 0 to 3, gameId is cast, so it must be a String or null; params[4] must
		// exist.
		String gameId = (String) params[4];
		ApiClient.getInstance().categoryItemSearch(this, gameClass, type, lastId, page, gameId);
	}
}

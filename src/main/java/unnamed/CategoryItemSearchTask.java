package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemSearchTask extends ApiTask<CategoryItemResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String keyword = String.valueOf(params[0]);
		String labelType = String.valueOf(params[1]);
		String page = String.valueOf(params[2]);
		String pageLimit = String.valueOf(params[3]);
		// Unlike params 0 to 3, substitute is cast, so it must be a String or null; params[4] must
		// exist.
		String substitute = (String) params[4];
		ApiClient.getInstance().categoryItemSearch(this, keyword, labelType, page, pageLimit, substitute);
	}
}

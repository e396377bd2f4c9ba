/*
 * Requests a paged list of category items from the page, from, lastId and type params, with an
 * optional page limit.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemPagedTask extends ApiTask<CategoryItemResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		if (params != null) {
			int paramLen = params.length;
			int page = (Integer) params[0];
			int from = (Integer) params[1];
			String lastId = (String) params[2];
			int type = (Integer) params[3];
			int pageLimit = 10;
			// A fifth param overrides the default limit of 10; with four params, e.g. (1, 0, "a",
			// 2), the limit stays 10.
			if (paramLen == 5) {
				pageLimit = (Integer) params[4];
			}
			ApiClient.getInstance().categoryItemPaged(page, lastId, type, from, pageLimit, this);
		}
	}

}

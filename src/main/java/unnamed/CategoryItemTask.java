package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;

public class CategoryItemTask extends ApiTask<CategoryItemResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// type must be a non-null Integer; lastId, page and from are stringified.
		int type = (Integer) params[0];
		String lastId = String.valueOf(params[1]);
		String page = String.valueOf(params[2]);
		String from = String.valueOf(params[3]);
		ApiClient.getInstance().categoryItem(type, lastId, page, from, this);
	}
}

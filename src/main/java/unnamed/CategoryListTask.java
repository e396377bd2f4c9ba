/*
 * Requests a category list page. page, from and tab must be non-null Integers and lastId a String
 * or null; otherwise the cast fails and execute reports the exception.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;

public class CategoryListTask extends ApiTask<CategoryResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		int page = (Integer) params[0];
		int from = (Integer) params[1];
		String classifyId = String.valueOf(params[2]);
		int tab = (Integer) params[3];
		String lastId = (String) params[4];
		ApiClient.getInstance().categoryList(page, from, classifyId, tab, this, lastId);
	}
}

/*
 * Requests one article's detail; params[0] is stringified as the article id, so a null becomes
 * "null".
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ArticleDetailResponse;

public class ArticleDetailTask extends ApiTask<ArticleDetailResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String articleId = String.valueOf(params[0]);
		ApiClient.getInstance().articleDetail(articleId, this);
	}
}

/*
 * Requests recommended topics through ApiClient with this task; params are ignored.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.TopicRecommendListResponse;

public class TopicRecommendTask extends ApiTask<TopicRecommendListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		ApiClient.getInstance().topicRecommend(this);
	}
}

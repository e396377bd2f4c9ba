/*
 * Requests a topic's detail; params[0] is cast, so it must be a String or null.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;

public class TopicDetailTask extends ApiTask<TopicDetailResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String id = (String) params[0];
		ApiClient.getInstance().topicDetail(id, this);
	}
}

package unnamed;

import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;

public class TopicListTask extends ApiTask<TopicListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// id must be a non-null Integer, unlike TopicDetailTask's String id.
		int id = (Integer) params[0];
		ApiClient.getInstance().topicList(id, this);
	}
}

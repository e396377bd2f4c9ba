package unnamed;

import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;

public class TopicListTask extends ApiTask<TopicListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// page must be a non-null Integer, unlike TopicDetailTask's String id.
		int page = (Integer) params[0];
		ApiClient.getInstance().topicList(page, this);
	}
}

package unnamed;

import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;

public class NoticeTask extends ApiTask<NoticeResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String accessToken = String.valueOf(params[0]);
		// Note that notice takes the callback first.
		ApiClient.getInstance().notice(this, accessToken);
	}
}

/*
 * Requests notices for the channel id in params[0]; ApiClient takes the task first in this call.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;

public class NoticeTask extends ApiTask<NoticeResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String channelId = String.valueOf(params[0]);
		ApiClient.getInstance().notice(this, channelId);
	}
}

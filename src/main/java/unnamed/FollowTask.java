/*
 * Follows a target: params 0 and 1 are stringified into userId and followedId and passed with this
 * task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class FollowTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String userId = String.valueOf(params[0]);
		String followedId = String.valueOf(params[1]);
		ApiClient.getInstance().follow(userId, followedId, this);
	}
}

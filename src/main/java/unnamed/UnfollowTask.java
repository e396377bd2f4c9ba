/*
 * Unfollows: params 0 and 1 are stringified into gameId and from and passed with this task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class UnfollowTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String gameId = String.valueOf(params[0]);
		String from = String.valueOf(params[1]);
		ApiClient.getInstance().unfollow(gameId, from, this);
	}
}

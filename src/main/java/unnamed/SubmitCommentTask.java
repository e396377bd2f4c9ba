/*
 * Submits a comment: game id, content, star, comment id and type are stringified from params 0 to
 * 4, so all five must be present.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class SubmitCommentTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String gameId = String.valueOf(params[0]);
		String content = String.valueOf(params[1]);
		String star = String.valueOf(params[2]);
		String commentId = String.valueOf(params[3]);
		String type = String.valueOf(params[4]);
		ApiClient.getInstance().submitComment(gameId, content, star, commentId, type, this);
	}
}

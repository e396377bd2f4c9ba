/*
 * Likes a comment or entity: params 0 and 1 are stringified into an id and a type.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class PraiseTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String commentId = String.valueOf(params[0]);
		String type = String.valueOf(params[1]);
		ApiClient.getInstance().praise(commentId, type, this);
	}

	public static void start(String entityId, String entityType) {
		// start sets no listener, so a failure only prints its stack trace.
		new PraiseTask().execute(entityId, entityType);
	}
}

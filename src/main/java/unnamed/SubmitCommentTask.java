package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class SubmitCommentTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// Five params in this fixed order. All are stringified, so a null becomes the string
		// "null".
		String targetUserId = String.valueOf(params[0]);
		String content = String.valueOf(params[1]);
		String commentLevel = String.valueOf(params[2]);
		String fromId = String.valueOf(params[3]);
		String fromType = String.valueOf(params[4]);
		ApiClient.getInstance().submitComment(targetUserId, content, commentLevel, fromId, fromType, this);
	}
}

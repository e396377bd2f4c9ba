package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class UpdateStatusTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// params[0] must be a non-null Integer; a null articleId becomes the string "null".
		int action = (Integer) params[0];
		String articleId = String.valueOf(params[1]);
		ApiClient.getInstance().updateStatus(action, articleId, this);
	}
}

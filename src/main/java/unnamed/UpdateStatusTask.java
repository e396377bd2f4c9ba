package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class UpdateStatusTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// params[0] must be a non-null Integer; a null token becomes the string "null".
		int activityId = (Integer) params[0];
		String token = String.valueOf(params[1]);
		ApiClient.getInstance().updateStatus(activityId, token, this);
	}
}

package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ModifyInfoTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// These are cast, not stringified: each must be a String or null, or run throws
		// ClassCastException.
		String username = (String) params[0];
		String password = (String) params[1];
		ApiClient.getInstance().modifyInfo(username, password, this);
	}
}

/*
 * Updates the nickname; params 0 and 1 are cast, so each must be a String or null.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ModifyInfoTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String nickname = (String) params[0];
		String token = (String) params[1];
		ApiClient.getInstance().modifyInfo(nickname, token, this);
	}
}

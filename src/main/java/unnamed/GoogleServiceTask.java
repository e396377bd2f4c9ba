/*
 * Sends params[0], stringified as an auth token, with this task to ApiClient's googleService call.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;

public class GoogleServiceTask extends ApiTask<GoogleServiceResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String authToken = String.valueOf(params[0]);
		ApiClient.getInstance().googleService(authToken, this);
	}
}

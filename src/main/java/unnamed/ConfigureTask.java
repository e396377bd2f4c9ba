/*
 * Sends channel and version, both stringified from params 0 and 1, to ApiClient's configure call
 * with this task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ConfigureTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String channel = String.valueOf(params[0]);
		String version = String.valueOf(params[1]);
		ApiClient.getInstance().configure(channel, version, this);
	}
}

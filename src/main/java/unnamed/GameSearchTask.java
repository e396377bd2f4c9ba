package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;

public class GameSearchTask extends ApiTask<GameSearchResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// The order is keyword, page, type. Numbers are accepted because each value is
		// stringified.
		String keyword = String.valueOf(params[0]);
		String page = String.valueOf(params[1]);
		String type = String.valueOf(params[2]);
		ApiClient.getInstance().gameSearch(keyword, page, type, this);
	}
}

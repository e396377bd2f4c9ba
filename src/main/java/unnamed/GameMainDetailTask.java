package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;

public class GameMainDetailTask extends ApiTask<GameMainDetailResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// gameId is required. With only one param, the from passed on is null, not the string
		// "null".
		String gameId = String.valueOf(params[0]);
		// The from is optional and may be omitted
		String from = (params.length > 1) ? String.valueOf(params[1]) : null;
		ApiClient.getInstance().gameMainDetail(gameId, from, this);
	}
}

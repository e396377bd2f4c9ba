package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;

public class GameMainDetailTask extends ApiTask<GameMainDetailResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// gameId is required. With only one param, the token passed on is null, not the string
		// "null".
		String gameId = String.valueOf(params[0]);
		// The token is optional and may be omitted
		String token = (params.length > 1) ? String.valueOf(params[1]) : null;
		ApiClient.getInstance().gameMainDetail(gameId, token, this);
	}
}

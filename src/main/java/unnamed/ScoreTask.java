package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class ScoreTask extends ApiTask<BaseResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String gameId = String.valueOf(params[0]);
		// favoriteState must be a non-null Integer; gameId is stringified.
		int favoriteState = (Integer) params[1];
		ApiClient.getInstance().score(gameId, favoriteState, this);
	}
}

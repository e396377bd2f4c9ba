/*
 * Requests a game's detail; params[0] is stringified into the game id and passed with this task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;

public class GameDetailTask extends ApiTask<GameDetailResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String gameId = String.valueOf(params[0]);
		ApiClient.getInstance().gameDetail(gameId, this);
	}
}

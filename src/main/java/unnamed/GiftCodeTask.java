/*
 * Claims a gift code: token, gift id, game id and pack id are stringified from params 0 to 3 and
 * passed with this task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class GiftCodeTask extends ApiTask<ReceiveGiftResponse> {

	/**
	 * 领取礼包码接口
	 */
	@Override
	protected void run(Object... params) throws Exception {
		String token = String.valueOf(params[0]);
		String giftId = String.valueOf(params[1]);
		String gameId = String.valueOf(params[2]);
		String packId = String.valueOf(params[3]);
		ApiClient.getInstance().giftCode(token, giftId, gameId, packId, this);
	}
}

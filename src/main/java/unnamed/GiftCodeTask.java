package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class GiftCodeTask extends ApiTask<ReceiveGiftResponse> {

	/**
	 * 领取礼包码接口
	 */
	@Override
	protected void run(Object... params) throws Exception {
		// The order is token, gift code id, game id, pack id. A null becomes the string "null".
		String access_token = String.valueOf(params[0]);
		String gift_code_id = String.valueOf(params[1]);
		String game_id = String.valueOf(params[2]);
		String pack_id = String.valueOf(params[3]);
		ApiClient.getInstance().giftCode(access_token, gift_code_id, game_id, pack_id, this);
	}
}

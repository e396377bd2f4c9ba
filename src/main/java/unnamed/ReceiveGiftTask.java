package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;

public class ReceiveGiftTask extends ApiTask<ReceiveGiftResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// A null reservationId becomes the string "null" through String.valueOf.
		String reservationId = String.valueOf(params[0]);
		ApiClient.getInstance().receiveGift(reservationId, this);
	}
}

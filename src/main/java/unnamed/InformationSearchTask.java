package unnamed;

import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationSearchTask extends ApiTask<InformationListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// The order is keyword, page, type. Numbers are accepted because each value is
		// stringified.
		String keyword = String.valueOf(params[0]);
		String page = String.valueOf(params[1]);
		String type = String.valueOf(params[2]);
		ApiClient.getInstance().informationSearch(keyword, page, type, this);
	}
}

package unnamed;

import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationSearchTask extends ApiTask<InformationListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		// The order is content, page, size. Numbers are accepted because each value is
		// stringified.
		String content = String.valueOf(params[0]);
		String page = String.valueOf(params[1]);
		String size = String.valueOf(params[2]);
		ApiClient.getInstance().informationSearch(content, page, size, this);
	}
}

/*
 * Requests an information list page; type and page are stringified from params 0 and 1, so numbers
 * work.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationListTask extends ApiTask<InformationListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		String type = String.valueOf(params[0]);
		String page = String.valueOf(params[1]);
		ApiClient.getInstance().informationList(type, page, this);
	}
}

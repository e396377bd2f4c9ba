/*
 * Requests one page of the activities list; params[0] must be a non-null Integer page, which is
 * passed with this task to ApiClient.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.ActivitiesListResponse;

public class ActivitiesListTask extends ApiTask<ActivitiesListResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		int page = (Integer) params[0];
		ApiClient.getInstance().activitiesList(page, this);
	}
}

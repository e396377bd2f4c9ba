/*
 * Requests the hot keywords, ignoring any params, through ApiClient with this task.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.HotKeywordsResponse;

public class HotKeywordsTask extends ApiTask<HotKeywordsResponse> {

	@Override
	protected void run(Object... params) throws Exception {
		ApiClient.getInstance().hotKeywords(this);
	}
}

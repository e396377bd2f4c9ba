/*
 * Requests user news for an Integer type plus page and page size, the latter two turned into
 * strings via String.valueOf.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;

public class UserNewsTask extends ApiTask<UserNewsResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        int type = (Integer)params[0];
        String page = String.valueOf(params[1]);
        String pageSize = String.valueOf(params[2]);
        ApiClient.getInstance().getUserNews(type, page, pageSize, this);
    }
}

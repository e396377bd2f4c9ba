/*
 * Requests a page of the information list for an int type, with page and last id optional.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationListPagedTask extends ApiTask<InformationListResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        int type = (Integer)params[0];
        // Absent trailing params become "": with only (3), both page and lastId are empty.
        String page = params.length >= 2 ? String.valueOf(params[1]) : "";
        String lastId = params.length >= 3 ? String.valueOf(params[2]) : "";
        ApiClient.getInstance().getInformationListPaged(type, page, lastId, this);
    }
}

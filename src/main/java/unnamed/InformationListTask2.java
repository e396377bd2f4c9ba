package unnamed;

import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;

public class InformationListTask2 extends ApiTask<InformationListResponse> {
    @Override
    protected void run(Object... params) throws Exception {
        int type = (Integer)params[0];
        // Only the type is required, and a missing second or third param is sent as an empty
        // string.
        String arg2 = params.length >= 2 ? String.valueOf(params[1]) : "";
        String arg3 = params.length >= 3 ? String.valueOf(params[2]) : "";
        ApiClient.getInstance().getInformationList2(type, arg2, arg3, this);
    }
}

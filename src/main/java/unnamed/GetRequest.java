/*
 * GET request with no body; buildRequest ignores its argument and marks the shared builder as GET.
 */
package unnamed;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends BaseRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id,Class responseClass) {
        super(url, tag, params, headers,id,responseClass);
    }

    @Override
    protected RequestBody createBody() {
        // GetBuilder has already put every param into the URL.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return requestBuilder.get().build();
    }
}

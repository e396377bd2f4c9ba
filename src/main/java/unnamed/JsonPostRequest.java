/*
 * POST request whose body is the stored string, sent as JSON with the UTF-8 charset; URL, tag and
 * headers were set by BaseRequest.
 */
package unnamed;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonPostRequest extends BaseRequest {
    private String content;
    public JsonPostRequest(String url, Object tag, String body,Map<String, String> params, Map<String, String> headers,int id,Class responseClass) {
        super(url, tag, params, headers,id,responseClass);
        // Assigned after super; only createBody, called later through createRequest, reads it.
        this.content = body;
    }

    @Override
    protected RequestBody createBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return requestBuilder.post(requestBody).build();
    }
}

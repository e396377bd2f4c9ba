/*
 * POST request whose body is the stored string, sent with the form-urlencoded UTF-8 content type;
 * the builder's URL, tag and headers come from BaseRequest.
 */
package unnamed;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FormPostRequest extends BaseRequest {
    private String content;
    public FormPostRequest(String url, Object tag, String body,Map<String, String> params, Map<String, String> headers,int id,Class responseClass) {
        super(url, tag, params, headers,id,responseClass);
        // Set after super returns; createBody reads it only later, from createRequest.
        this.content = body;
    }

    @Override
    protected RequestBody createBody() {
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return requestBuilder.post(requestBody).build();
    }
}

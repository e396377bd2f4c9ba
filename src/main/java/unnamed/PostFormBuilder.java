/*
 * Builds form POST calls. Default params and the User-Agent header are added, query params go into
 * the URL, and the body params become the request body text.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder extends RequestBuilder<PostFormBuilder> implements ParamSetter {
    @Override
    public RequestBuilder putQueryParam(String key, String value) {
        return addQueryParam(key,value);
    }

    @Override
    public RequestBuilder putQueryParams(Map params) {
        return setQueryParams(params);
    }

    @Override
    public RequestBuilder putBodyParam(String key, String value) {
        return addBodyParam(key,value);
    }

    @Override
    public RequestBuilder putBodyParams(Map params) {
        return setBodyParams(params);
    }

    @Override
    public RequestCall build() {
        // Defaults are put after any caller query params and overwrite the same keys; a map given
        // to setQueryParams is changed in place.
        addDefaultParams();
        addUserAgent();
        url = appendParams(url, queryParams);
        // The body text is JsonUtils.toJson2 of bodyParams; FormPostRequest sends it with the form
        // content type.
        String body = JsonUtils.toJson2(bodyParams);
        return new FormPostRequest(url, tag, body,bodyParams, headers, id, responseClass).newCall();
    }

    public PostFormBuilder setBodyParams(Map<String, String> params) {
        this.bodyParams = params;
        return this;
    }

    public PostFormBuilder addBodyParam(String key, String val) {
        if (this.bodyParams == null) {
            bodyParams = new LinkedHashMap<>();
        }
        // A repeated key keeps its first position but takes the last value.
        bodyParams.put(key, val);
        return this;
    }

    public PostFormBuilder addQueryParam(String key, String val) {
        if (this.queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, val);
        return this;
    }

    public PostFormBuilder setQueryParams(Map<String, String> params) {
        this.queryParams = params;
        return this;
    }
}

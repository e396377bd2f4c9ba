/*
 * Builds JSON POST calls that carry only the URL, tag, headers with User-Agent, id and response
 * class.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostJsonBuilder extends RequestBuilder<PostJsonBuilder> implements ParamSetter {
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
        // skipDefaults has an empty body, so no default params are added and queryParams do not
        // reach the URL in this build.
        skipDefaults();
        addUserAgent();
        // The JSON body is always the empty string here; bodyParams are handed to the request only
        // as its params.
        String body = "";
        return new JsonPostRequest(url, tag, body,bodyParams, headers, id, responseClass).newCall();
    }

    public PostJsonBuilder setBodyParams(Map<String, String> params) {
        this.bodyParams = params;
        return this;
    }

    public PostJsonBuilder addBodyParam(String key, String val) {
        // The first addBodyParam creates an insertion-ordered map, and later calls add to it.
        if (this.bodyParams == null) {
            bodyParams = new LinkedHashMap<>();
        }
        bodyParams.put(key, val);
        return this;
    }

    private void skipDefaults() {
    }

    public PostJsonBuilder addQueryParam(String key, String val) {
        if (this.queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, val);
        return this;
    }

    public PostJsonBuilder setQueryParams(Map<String, String> params) {
        this.queryParams = params;
        return this;
    }
}

/*
 * Builds GET calls. Default params and the User-Agent header are added, then query params and any
 * body params are encoded into the URL, and a GetRequest is wrapped in a RequestCall.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder extends RequestBuilder<GetBuilder> implements ParamSetter{
    @Override
    public RequestCall build() {
        // Defaults are put after the caller's query params, so a caller's channelId, imei, version
        // or vt is overwritten; a map passed to setQueryParams is changed in place.
        addDefaultParams();
        addUserAgent();
        url = appendParams(url, queryParams);
        if(bodyParams!=null){
            // Body params follow the query params, e.g. query {vt=2} and body {q=x} give
            // "...?vt=2&q=x".
            url = appendParams(url,bodyParams);
        }
        return new GetRequest(url, tag, bodyParams, headers, id,responseClass).newCall();
    }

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

    public GetBuilder setBodyParams(Map<String,String> params) {
        this.bodyParams = params;
        return this;
    }

    public GetBuilder addBodyParam(String key, String val) {
         if (this.bodyParams == null) {
             bodyParams = new LinkedHashMap<>();
         }
         bodyParams.put(key, val);
         return this;
     }

    public GetBuilder addQueryParam(String key, String val) {
         if (this.queryParams == null) {
             queryParams = new LinkedHashMap<>();
         }
         queryParams.put(key, val);
         return this;
     }

    public GetBuilder setQueryParams(Map<String, String> params) {
        this.queryParams = params;
        return this;
    }
}

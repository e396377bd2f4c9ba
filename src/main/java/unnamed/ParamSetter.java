/*
 * Common setters for query and body params, each returning the builder for chaining.
 */
package unnamed;

import java.util.Map;

public interface ParamSetter {

    RequestBuilder putQueryParam(String key, String val);
    RequestBuilder putQueryParams(Map<String,String> params);
    RequestBuilder putBodyParam(String key, String val);
    RequestBuilder putBodyParams(Map<String,String> params);
}

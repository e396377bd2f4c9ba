/*
 * Base of the HTTP requests. The constructor stores url, tag, params, headers, id and response
 * class, then fills the shared OkHttp Request.Builder with url, tag and headers. createRequest
 * asks the subclass for a body and lets it finish the builder with a method, and newCall wraps
 * this request in a RequestCall.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseRequest {

    protected  Request.Builder requestBuilder = new Request.Builder();

    protected String url;
    protected Object tag;
    protected Map<String, String> params;

    protected Map<String, String> headers;

    protected int id;
    protected Class responseClass;

    protected BaseRequest(String url,Object tag, Map<String, String> params,Map<String, String> headers,int id,Class responseClass) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
        this.responseClass = responseClass;
        // init runs last in this constructor, after every base field it reads is set; subclass
        // fields are not yet assigned at this point.
        init();
    }

    private void init() {
        requestBuilder.url(url).tag(tag);
        addHeaders();
    }

    /**
     * Called just before the call is sent; nothing is left to do by then.
     */
    public void prepare() {
    }

    public RequestCall newCall() {
        return new RequestCall(this);
    }

    protected abstract RequestBody createBody();

    public Request createRequest() {
        return buildRequest(createBody());
    }

    protected abstract Request buildRequest(RequestBody requestBody);

    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // With null or empty headers, the builder keeps no explicit headers.
        if(headers==null||headers.isEmpty()) {

        }else {
            Set<String> keys = headers.keySet();
            for (String key : keys){
                builder.add(key,headers.get(key));
            }
            requestBuilder.headers(builder.build());
        }
    }

    public int getId() {
        return id;
    }
    public Class getResponseClass(){
        return responseClass;
    }
}

/*
 * Volley request that sends an optional UTF-8 string body and parses the reply into the given
 * response class, treating code 0 as success. A reply with any other code becomes an ApiError and
 * an unreadable reply becomes a ParseError, and both go to the error listener; a success goes to
 * the listener passed in.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvaza.lewan.lib.common.http.api.ApiError;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

import java.io.UnsupportedEncodingException;

public class JsonResponseRequest<T> extends Request<T> {


    private Response.Listener<T> listener;
    private final String bodyString;
    private Class responseClass;

    public JsonResponseRequest(int method, String url,  Class responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, null, responseClass, listener, errorListener);
    }

    public JsonResponseRequest(int method, String url, final String bodyString, Class responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.bodyString = bodyString;
        this.responseClass = responseClass;
        // A 30-second timeout, 0 retries and a backoff multiplier of 1.0, so each request is tried
        // only once.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,1.0f));
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        try{
            // The charset comes from the response headers; if decoding with it throws, the
            // platform default is used.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        }catch (Exception e){
            jsonString = new String(response.data);
        }

        try {
            // A null parse result makes getCode throw, so it ends up as a ParseError like any
            // other parse failure; a nonzero code, e.g. 3, becomes ApiError(3, message).
            BaseResponse res = (BaseResponse) JsonUtils.fromJson2(jsonString, responseClass);
            if (res.getCode() == 0) {
                return (Response<T>) Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
            }
            return (Response<T>) Response.error(new ApiError(res.getCode(), res.getMessage()));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // Returns null for requests built without a body, as the GET path builds them.
            return bodyString != null ? bodyString.getBytes("utf-8") : null;
        } catch (UnsupportedEncodingException uee) {
            Logger.debug("JsonResponseRequest", String.format("Unsupported Encoding while trying to get the bytes of %s using %s", bodyString, "utf-8"));
            return null;
        }
    }
}

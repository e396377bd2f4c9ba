/*
 * Central HTTP layer that runs two request stacks. The OkHttp client is built once in the
 * singleton's constructor with 15-second timeouts, an SSL socket factory from SslUtils and a
 * URL-rewriting interceptor. execute takes a RequestCall, checks connectivity, enqueues its OkHttp
 * Call, parses the body into the request's response class and posts success or failure to the main
 * thread. The static postRequest and getRequest instead build a JsonResponseRequest from
 * url-encoded parameters and add it to the Volley queue, whose listeners report through
 * notifySuccess and notifyError. Both paths report errors to ResponseCallback as an integer code
 * plus a message.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.api.ApiError;
import com.jalvaza.lewan.lib.common.http.api.exception.ApiException;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求管理类
 */
public class HttpManager {

    private OkHttpClient okHttpClient;

    /**
     * Bound to the main Looper in the constructor, so every OkHttp-path callback runs on the UI
     * thread.
     */
    private Handler mainHandler;

    private static HttpManager instance;

    /**
     * Volley queue used by the static request methods; it is started once in the constructor.
     */
    private RequestQueue requestQueue;

    private HttpManager() {

        /** 初始化RequestQueue对象 */

        requestQueue = VolleyFactory.newRequestQueue(BSApplication.getInstance(), true);
        //开启RequestQueue运行
        requestQueue.start();

        /** 初始化OKHttpClient对象 */

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000L, TimeUnit.MILLISECONDS);

        // If SslUtils.createSocketFactory throws, the error is only printed and the builder keeps
        // OkHttp's default socket factory.
        try {
            builder.sslSocketFactory(SslUtils.createSocketFactory(), new SslUtils());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Delegates to the platform default verifier, so host names are checked the same way
        // HttpsURLConnection checks them.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // Every request goes to AppConfig.rewrite(url), so one setting can point all hosts elsewhere.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.Request request = chain.request();
                return chain.proceed(request.newBuilder().url(AppConfig.rewrite(request.url().toString())).build());
            }
        });

        okHttpClient = builder.build();

        // Runnables posted here run on the UI thread, whichever thread built the manager.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {

        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;

    }

    public GetBuilder newGetBuilder() {
        return new GetBuilder();
    }

    /**
     * newFormBuilder returns a PostJsonBuilder, while newPostBuilder returns a PostFormBuilder;
     * each call gives a new builder.
     */
    public PostJsonBuilder newFormBuilder() {
        return new PostJsonBuilder();
    }

    public PostFormBuilder newPostBuilder() {
        return new PostFormBuilder();
    }

    /**
     * 获取OKHttpClient实例
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * checkBizCode decides whether a parsed reply with a nonzero code counts as a failure; when it
     * is false, any reply that parses is delivered as a success.
     */
    public <T> void execute(final RequestCall request, final ResponseCallback<T> callback, final boolean checkBizCode) {
        // Without a connection nothing is sent and the callback gets NETWORK_ERROR, still posted
        // to the main thread.
        if (isNetworkAvailable(BSApplication.getContext())) {
            request.getWrapper().prepare();
            request.getCall().enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport errors are IOExceptions, not ApiExceptions, so deliverFailure
                    // reports them as PARSE_ERROR with the network message.
                    deliverFailure(e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A cancelled call ends here with no callback at all, though finally still
                        // closes the body.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!response.isSuccessful()) {
                            // A non-2xx status passes the HTTP code, e.g. 404, and its reason
                            // phrase to onError.
                            deliverFailure(new ApiException(response.code(), response.message()), callback);
                            return;
                        }
                        Class<? extends BaseResponse> responseClass = request.getWrapper().getResponseClass();
                        if (responseClass == null) {
                            // Requests built without a response class are parsed as a plain
                            // BaseResponse.
                            responseClass = BaseResponse.class;
                        }
                        BaseResponse res = (BaseResponse) JsonUtils.fromJson2(response.body().string(), responseClass);
                        // A business failure is reported with the HTTP status and reason phrase,
                        // not the reply's own code, so onError sees e.g. 200 for a reply whose
                        // code is 5.
                        if (checkBizCode && res != null && res.getCode() != 0) {
                            deliverFailure(new ApiException(response.code(), response.message()), callback);
                            return;
                        }
                        // A null parse result also fails with the HTTP status.
                        if (res == null) {
                            deliverFailure(new ApiException(response.code(), response.message()), callback);
                            return;
                        }
                        deliverSuccess( res, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception thrown while reading or parsing the body is reported as
                        // PARSE_ERROR.
                        deliverFailure(new ApiException(ResponseCallback.PARSE_ERROR, "解析错误"), callback);
                    } finally {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        } else {
            deliverFailure(new ApiException(ResponseCallback.NETWORK_ERROR, "网络错误"), callback);
        }
    }

    /**
     * 成功回调到主线程上
     */
    private <T> void deliverSuccess(final T result, final ResponseCallback callback) {
        // With a null callback the result is dropped; otherwise onSuccess runs on the main thread,
        // and anything it throws is printed, not passed on.
        if (callback != null) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onSuccess(result);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
        }
    }

    /**
     * 失败回调到主线程上
     */
    private void deliverFailure(final Exception e, final ResponseCallback callback) {
        // An ApiException keeps its own code and message; any other exception, such as a socket
        // timeout from onFailure, is reported as PARSE_ERROR with the network-error message.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            callback.onError(apiException.getCode(), e.getMessage());
                        } else {
                            callback.onError(ResponseCallback.PARSE_ERROR, "网络错误");
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
        }
    }

    /**
     * volley使用的请求队列，添加volley的Request
     * @param req
     */
    public void addRequest(Request req) {
        requestQueue.add(req);
    }

    /**
     * Passes an empty map, so the body is an empty string rather than null.
     */
    public static void postRequest(String url, Class clazz, ResponseCallback callback) {
        postRequest(url, new HashMap<String, String>(), clazz, callback);
    }

    public static <T> void postRequest(String url, Map<String, String> params, Class clazz, final ResponseCallback callback) {
        if (isNetworkAvailable(BSApplication.getContext())) {
            String finalUrl = url + getCommonSuffix();
            addCommonParams(params);
            // Parameters go in the request body as url-encoded key=value pairs joined by &; the
            // URL carries none of them.
            String bodyString = buildQuery(params);
            JsonResponseRequest<T> request = new JsonResponseRequest<T>(Request.Method.POST, finalUrl, bodyString, clazz, new com.android.volley.Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    notifySuccess(response, callback);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyError(error, callback);
                }
            });
            HttpManager.getInstance().addRequest(request);
        } else {
            // Unlike execute, the no-network branch calls onError at once on the caller's thread,
            // with a null message.
            if (callback != null) {
                callback.onError(ResponseCallback.NETWORK_ERROR, null);
            }
        }
    }

    public static void getRequest(String url, Class clazz, ResponseCallback callback) {
        // Passes null params, which buildQuery turns into an empty string.
        getRequest(url, null, clazz, callback);
    }

    public static <T> void getRequest(String url, Map<String, String> params, Class clazz, final ResponseCallback callback) {
        if (isNetworkAvailable(BSApplication.getContext())) {
            addCommonParams(params);
            String suffix = buildQuery(params);
            // The URL is url, then getCommonSuffix(), then '&' (or '?' when there is no query yet)
            // and the encoded parameters. With no parameters it ends in that separator.
            String base = url + getCommonSuffix();
            // For example, /list with p=2 becomes /list?p=2, while /list?x=1 becomes
            // /list?x=1&p=2.
            String finalUrl = base + (base.indexOf('?') < 0 ? "?" : "&") + suffix;
            // GET requests use the constructor without a body, so getBody returns null and no body
            // is sent.
            JsonResponseRequest<T> request = new JsonResponseRequest<T>(Request.Method.GET, finalUrl, clazz, new com.android.volley.Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    notifySuccess(response, callback);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyError(error, callback);
                }
            });
            HttpManager.getInstance().addRequest(request);
        } else {
            if (callback != null) {
                callback.onError(ResponseCallback.NETWORK_ERROR, null);
            }
        }
    }

    private static <T> void notifySuccess(T response, ResponseCallback callback) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    /**
     * The checks run in this order: ApiError keeps the server code and also shows a toast,
     * ParseError maps to PARSE_ERROR, TimeoutError maps to TIMEOUT_ERROR with a toast, and any
     * other error reports its HTTP status, e.g. 500, or UNKNOWN_ERROR when there was no response.
     */
    private static void notifyError(VolleyError error, ResponseCallback callback) {
        if (callback != null) {
            if (error instanceof ApiError) {
                callback.onError(((ApiError) error).code, error.getMessage());
                ToastUtils.show(BSApplication.getContext(),error.getMessage());
            } else if (error instanceof ParseError) {
                callback.onError(ResponseCallback.PARSE_ERROR, error.getMessage());
            } else if (error instanceof TimeoutError) {
                callback.onError(ResponseCallback.TIMEOUT_ERROR, "");
                ToastUtils.show(BSApplication.getContext(),"请求超时");
            } else {
                if (error.networkResponse != null) {
                    callback.onError(error.networkResponse.statusCode, "");
                } else {
                    callback.onError(ResponseCallback.UNKNOWN_ERROR, "未知错误");
                }
            }
        }
    }

    /**
     * URL-encodes each value but not the key and joins the pairs with &, e.g. p=1 and q=a b give
     * p=1&q=a+b in the map's iteration order; null or empty params give an empty string.
     */
    private static String buildQuery(Map<String, String> params) {
        StringBuffer bodyString = new StringBuffer();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                if (bodyString.length() != 0) {
                    bodyString.append('&');
                }
                try {
                    String key = iterator.next();
                    // JSONArray values are serialised to JSON text before encoding and anything
                    // else goes through toString; a null value throws after the key and = are
                    // written, so the caught exception leaves key= in the output.
                    Object value = params.get(key);
                    if (value instanceof String){
                        bodyString.append(key);
                        bodyString.append('=');
                        bodyString.append(URLEncoder.encode((String) value));
                    } else if (value instanceof JSONArray) {
                        bodyString.append(key);
                        bodyString.append('=');
                        bodyString.append(URLEncoder.encode(JsonUtils.toJson2(value)));
                    } else {
                        bodyString.append(key);
                        bodyString.append('=');
                        bodyString.append(URLEncoder.encode(value.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bodyString.toString();
    }

    /**
     * Encodes the same way as buildQuery, in the JSONObject's key order, but without a try; a
     * JSONObject.NULL value is written as key=null.
     */
    private static String buildJsonQuery(JSONObject params) {
        StringBuffer bodyString = new StringBuffer();
        if (params != null) {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                if (bodyString.length() != 0) {
                    bodyString.append('&');
                }
                String key = iterator.next();
                Object value = params.opt(key);
                if (value instanceof JSONArray) {
                    bodyString.append(key);
                    bodyString.append('=');
                    bodyString.append(URLEncoder.encode(JsonUtils.toJson2(value)));
                } else {
                    bodyString.append(key);
                    bodyString.append('=');
                    bodyString.append(URLEncoder.encode(value.toString()));
                }
            }
        }
        return bodyString.toString();
    }

    /**
     * Returns true as soon as any network reports isConnected; a null context, a missing
     * ConnectivityManager or a null info array all count as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info == null) {
                return false;
            }
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void addCommonParams(Map<String, String> params) {
    }

    public static String getCommonSuffix() {
        return "";
    }
}

/*
 * Wraps a BaseRequest. enqueue builds an OkHttp Call from the wrapper's request and hands itself
 * and the callback to HttpManager. Any timeout setter switches from the shared client to a copy
 * with all three timeouts set.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall
{
    /**
     * Milliseconds: 15 * 1000 = 15000, i.e. 15 seconds, matching TimeUnit.MILLISECONDS in
     * buildCall.
     */
    private static final long DEFAULT_TIMEOUT = 15 * 1000;
    private Call call;
    private Request request;
    private OkHttpClient client;

    private long readTimeout = DEFAULT_TIMEOUT;
    private long writeTimeout = DEFAULT_TIMEOUT;
    private long connectTimeout = DEFAULT_TIMEOUT;
    private boolean useDefaultClient = true;

    private BaseRequest wrapper;
    public RequestCall(BaseRequest rebuilder){
        this.wrapper = rebuilder;
    }

    public RequestCall setReadTimeout(long timeout)
    {
        this.readTimeout = timeout;
        useDefaultClient = false;
        return this;
    }

    public RequestCall setWriteTimeout(long timeout)
    {
        this.writeTimeout = timeout;
        useDefaultClient = false;
        return this;
    }

    public RequestCall setConnectTimeout(long timeout)
    {
        this.connectTimeout = timeout;
        useDefaultClient = false;
        return this;
    }

    private Call buildCall()
    { request = buildRequest();

        if (useDefaultClient)
        {
            client = HttpManager.getInstance().getOkHttpClient();
        } else
        {
            // Unset timeouts use 15000 here even if the shared client has other values, e.g.
            // setReadTimeout(30000) gives read 30000 and write and connect 15000.
            client = HttpManager.getInstance().getOkHttpClient().newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }

        call = client.newCall(request);
        return call;
    }

    public void enqueue(ResponseCallback callback)
    {
       enqueue(callback,true);
    }
    public void enqueue(ResponseCallback callback,boolean flag)
    {
        // Each enqueue creates a new Request and Call; getCall returns null until the first
        // enqueue.
        buildCall();
        HttpManager.getInstance().execute(this, callback,flag);
    }

    public void execute()  {
        // Passes a null callback with flag true.
        enqueue(null);
    }

    private Request buildRequest()
    {
        return wrapper.createRequest();
    }

    public BaseRequest getWrapper() {
        return wrapper;
    }

    public Call getCall()
    {
        return call;
    }
}

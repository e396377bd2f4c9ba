/*
 * Runs an OkHttp GET for a URL on the shared client from HttpManager and reports through
 * ResponseCallback. onStart runs at once on the calling thread, and onFailure or onSuccess is
 * later posted to the main thread through mainHandler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The list demo's HTTP client: a GET whose body or failure comes back on the main thread.
 */
public class HttpClient {

    /** What a demo request reports. */
    public abstract static class ResponseCallback<T> {
        public abstract void onStart();

        public abstract void onFailure(Throwable throwable, int errorCode, String message);

        public abstract void onSuccess(T t);
    }

    /**
     * Bound to the main looper, so the callbacks run on the UI thread whatever thread request was
     * called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void request(String url, RequestParams params, final ResponseCallback<String> callback) {
        callback.onStart();
        HttpManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e, 0, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The code and body are read on OkHttp's callback thread before posting, so the
                // main thread does no network reading.
                final int code = response.code();
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 counts as success: a 404 gives onFailure with IOException "HTTP
                        // 404", code 404 and the body as the message. An I/O failure gives code 0.
                        if (code == 200) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(new IOException("HTTP " + code), code, body);
                        }
                    }
                });
            }
        });
    }
}

package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

import javax.net.ssl.SSLSocketFactory;

/**
 * Volley's request queue, sending each request to AppConfig.rewrite(url).
 */
public class VolleyFactory {

    public static RequestQueue newRequestQueue(Context context, boolean useSsl) {
        HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return AppConfig.rewrite(originalUrl);
            }
        };
        SSLSocketFactory factory = null;
        if (useSsl) {
            try {
                factory = SslUtils.createSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Built here rather than by Volley.newRequestQueue, whose fallback for old platforms needs
        // the Apache HTTP classes.
        return new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack(rewriter, factory)));
    }
}

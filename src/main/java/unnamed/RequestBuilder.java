/*
 * Shared state and helpers of the builders. Fluent setters store url, tag, headers, id and
 * response class, and each subclass's build turns them into a RequestCall. The helpers add default
 * query params and the User-Agent header, and encode a map onto a URL.
 */
package unnamed;

import android.net.Uri;

import com.jalvaza.lewan.lib.appli.BSApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * T is the concrete builder, so the setters return it through an unchecked cast and chains keep
 * the subclass methods.
 */
public abstract class RequestBuilder<T extends RequestBuilder>
{

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> bodyParams;
    protected Map<String,String> queryParams;
    protected int id;
    protected Class responseClass;

    public T setId(int id)
    {
        this.id = id;
        return (T) this;
    }

    public T setUrl(String url)
    {
        this.url = url;
        return (T) this;
    }

    public T setTag(Object tag)
    {
        this.tag = tag;
        return (T) this;
    }

    public T setHeaders(Map<String, String> headers)
    {
        this.headers = headers;
        return (T) this;
    }

    public abstract RequestCall build();

    public T setResponseClass(Class responseClass){
        this.responseClass = responseClass;
        return (T) this;
    }

    public T addHeader(String key, String val)
    {
        if (headers == null)
        {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    /**
     * These are put after any caller values, so the four keys always carry the app settings; vt is
     * fixed at "2".
     */
    protected void addDefaultParams(){
        if(queryParams==null){
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put("channelId", AppSettings.CHANNEL_ID);
        queryParams.put("imei", AppSettings.IMEI);
        queryParams.put("version", AppSettings.VERSION_NAME);
        queryParams.put("vt", "2");
    }

    protected  String appendParams(String url, Map<String, String> params){
        // With no url or no params the url is returned untouched, e.g. appendParams(u, empty map)
        // returns u.
        if(url==null||params==null||params.isEmpty()){
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            // Uri.Builder encodes each key and value and adds them in map order after any query
            // the url already has.
            builder.appendQueryParameter(key,params.get(key));
        }
        return  builder.build().toString();
    }

    protected  void addUserAgent(){
        if(headers==null){
            headers = new LinkedHashMap<>();
        }
        // Replaces any User-Agent set through setHeaders or addHeader.
        headers.put("User-Agent",BSApplication.getInstance().getUserAgent());
    }
}

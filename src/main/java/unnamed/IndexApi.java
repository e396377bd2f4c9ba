/*
 * Retrofit GET to the index endpoint; map entries become query parameters, and the raw body is
 * emitted through an Observable.
 */
package unnamed;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface IndexApi {
    @GET("dh3g/default/index")
    Observable<ResponseBody> getIndex(@QueryMap Map<String, String> params);
}

/*
 * Community presenters build services from one static Retrofit that all of them share. It uses the
 * shared OkHttp client and the app's Gson and is made by the first createService call. subscribe
 * sends a request on the io scheduler and delivers the answer on the main thread, through a
 * lifecycle transformer that ends delivery with the view. The BeanCallback overload unpacks
 * BaseModel answers through BaseObserver. createPart and createFilePart build multipart form
 * fields for uploads, and onDestroy drops the context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.BaseModel;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the community presenters: makes the Retrofit services and runs their requests, bound
 * to the view's lifecycle, with the answer on the main thread.
 */
public class BasePresenter<V> {

    /** The community API's address; the HTTP client's AppConfig.rewrite may point it elsewhere. */
    private static final String BASE_URL = "https://api.gameportal.example/";

    /**
     * Static, so presenters of every type share it.
     */
    private static Retrofit retrofit;

    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    /** host is the Activity or Fragment that shows the view. */
    public BasePresenter(Object host, V view) {
        // The view argument is not kept. A host that is neither Fragment nor Activity throws
        // ClassCastException, and a Fragment that is not attached gives a null context.
        this.context = host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }

    public <T> T createService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(HttpManager.getInstance().getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(JsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Each call makes a new service proxy from the shared Retrofit.
        return retrofit.create(service);
    }

    public <T> void subscribe(Observable<T> observable, LifecycleTransformer<T> lifecycle, Observer<T> observer) {
        // Order matters: subscribeOn moves the request to io, observeOn moves the results to the
        // main thread, and compose(lifecycle) comes after both, so the lifecycle event stops what
        // reaches the observer.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(observer);
    }

    /** Hands the callback the data of a successful answer. */
    public <T> void subscribe(Observable<BaseModel<T>> observable, LifecycleTransformer<BaseModel<T>> lifecycle, final BeanCallback<T> callback) {
        // BaseObserver sends a non-zero code or a stream error to onFailure. That message can be
        // null when the exception has none. Code 0 reaches onSuccess, which passes on only
        // getData.
        subscribe(observable, lifecycle, new BaseObserver<BaseModel<T>>() {
            @Override
            public void onSuccess(BaseModel<T> model) {
                callback.onSuccess(model.getData());
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    public MultipartBody.Part createPart(String name, String value) {
        return MultipartBody.Part.createFormData(name, value);
    }

    public MultipartBody.Part createFilePart(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
    }

    public void onActivityCreate() {
    }

    public void onActivityDestroy() {
    }

    public void onDestroy() {
        // Any later use of context after this sees null.
        context = null;
    }
}

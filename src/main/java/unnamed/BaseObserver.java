package unnamed;

import com.BaseModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer of one answer: onSuccess for code 0, onFailure with the server's or the error's
 * message otherwise.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(String message);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseModel && ((BaseModel) t).getCode() != 0) {
            onFailure(((BaseModel) t).getMessage());
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}

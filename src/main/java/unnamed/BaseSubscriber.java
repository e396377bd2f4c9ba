package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * An observer that is told when it starts and can be stopped.
 */
public abstract class BaseSubscriber<T> extends BaseObserver<T> {

    private Disposable disposable;

    protected void onStarted() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        onStarted();
    }

    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}

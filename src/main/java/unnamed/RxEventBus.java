package unnamed;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: an event posted on one screen reaches the subscribers of every other,
 * on the main thread, until each subscriber's lifecycle ends.
 */
public class RxEventBus {

    private static RxEventBus instance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static synchronized RxEventBus getInstance() {
        if (instance == null) {
            instance = new RxEventBus();
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> void subscribe(LifecycleTransformer lifecycle, Class<T> type, Consumer<T> consumer) {
        bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle).subscribe(consumer);
    }
}

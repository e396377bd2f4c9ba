package unnamed;

/**
 * Receives the data of a successful answer, or the failure's message.
 */
public abstract class BeanCallback<T> {

    public abstract void onSuccess(T bean);

    public abstract void onFailure(String message);
}

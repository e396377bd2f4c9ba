/*
 * Receives either a parsed reply in onSuccess or, in onError, an integer code with a message; the
 * constants are the client-side error codes.
 */
package unnamed;

public abstract class ResponseCallback<T> {

    public static final int UNKNOWN_ERROR = 0xff0;

    public static final int NETWORK_ERROR = 0xff1;

    public static final int PARSE_ERROR = 0xff2;

    public static final int TIMEOUT_ERROR = 0xff4;

    public static final int DEFAULT_ERROR = 0xff0;

    public abstract void onSuccess(T response);

    public abstract void onError(int errorCode, String message);

    public boolean isServerError(int code){
        // Any code that shares a bit with 0xff0 counts, e.g. 500; codes 0 to 15 don't.
        return (code & 0xff0) != 0;
    }

}

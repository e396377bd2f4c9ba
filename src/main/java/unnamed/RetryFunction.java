/*
 * Supplies a retryWhen handler that resubscribes after network failures with a growing delay and
 * passes other errors through.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RetryFunction implements Function<Observable<Throwable>, Observable<?>> {
    private int maxRetries = 5;//默认最大重试次数为5
    private int retryDelayMillis = 5000;//默认重试间隔时间（毫秒）
    /**
     * Shared by every error this instance handles; nothing in the class resets it.
     */
    private int retryCount = 0;//当前重试次数


    public RetryFunction() {
    }

    public RetryFunction(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(Observable<Throwable> observable) throws Exception {
        return observable
                .flatMap(new Function<Throwable, Observable<?>>() {//参数类型为：捕获的上游Observable的错误类型
                    // Non-network errors fail at once without using up a retry, because the
                    // counter is only incremented after the type check passes. With the defaults,
                    // retries wait 5000, 10000 and so on up to 25000 ms, and the sixth network
                    // error is emitted as the failure.
                    @Override
                    public Observable<?> apply(Throwable throwable) throws Exception {
                        // 只对网络异常重试：等待（retryDelayMillis * retryCount）后重试，最多 maxRetries 次

                        return (throwable instanceof ConnectException
                                || throwable instanceof SocketTimeoutException
                                || throwable instanceof TimeoutException)
                                && ++retryCount <= maxRetries

                                ? Observable.timer(retryDelayMillis * retryCount, TimeUnit.MILLISECONDS)

                                : Observable.error(throwable);

                    }
                });

    }

}

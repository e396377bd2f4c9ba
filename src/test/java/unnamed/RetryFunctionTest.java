/*
 * Counts how often a source that always throws is called under retryWhen(new
 * RetryFunction(maxRetries, 1)); attempts waits up to 5 s for the subscription to end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.ConnectException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RetryFunctionTest {

    private static int attempts(final Exception failure, int maxRetries) throws Exception {
        final AtomicInteger attempts = new AtomicInteger();
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                attempts.incrementAndGet();
                throw failure;
            }
        }).retryWhen(new RetryFunction(maxRetries, 1)).test().await(5, TimeUnit.SECONDS);
        return attempts.get();
    }

    @Test
    public void retriesNetworkFailuresAtMostItsCount() throws Exception {
        // Three calls: the first try plus two retries for a ConnectException.
        assertEquals(3, attempts(new ConnectException(), 2));
    }

    @Test
    public void otherFailuresAreNotRetried() throws Exception {
        // An IllegalStateException stops at the first call.
        assertEquals(1, attempts(new IllegalStateException(), 2));
    }
}

/*
 * Runs the app's request tasks (TopicListTask, RegisterPairTask, GoogleServiceTask) against a
 * StandInServer started for each test and checks what reaches a LoadCallback. Listener records the
 * outcome and the thread it arrived on, and its await idles the main looper so callbacks posted
 * there get delivered, with a limit of about 10 s. The tests cover a paged list answer, a correct
 * and a wrong password, and a path the server does not serve. An offline device must fail at once,
 * without any request reaching the server. DownloadTest reuses Listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A task started as its screen starts it, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Records what the task reports, and on which thread. */
    static class Listener implements LoadCallback {
        /**
         * Set only by onSuccessLoad, so it stays null after a failure or an exception; the failure
         * tests assert exactly that.
         */
        Object success;
        int failCode;
        String failMessage;
        boolean done;
        /**
         * Taken when a callback reports, so it reflects the thread of the latest report.
         */
        boolean onMainThread;

        public void onPreLoad(int id) {
        }

        public void onSuccessLoad(int id, Object resp) {
            success = resp;
            finish();
        }

        public void onFailLoad(int id, int code, String msg) {
            failCode = code;
            failMessage = msg;
            finish();
        }

        public void onExceptionLoad(int id, Exception ex) {
            finish();
        }

        /**
         * All three outcomes go through here, so done becomes true whichever callback arrives.
         */
        private void finish() {
            done = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        public Handler getHandler() {
            return null;
        }

        /** Runs the main looper until the task has reported, for at most 10 s. */
        Listener await() throws InterruptedException {
            // Up to 1000 passes of an idle plus a 10 ms sleep, about 10 s; the sleep gives the
            // task's background work time to move between idles.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Failing here makes a missing callback fail the test at once, instead of surfacing
            // later as a null response.
            assertTrue("the task reported", done);
            return this;
        }
    }

    @Test
    public void pagedListReachesTheListenerOnTheMainThread() throws Exception {
        TopicListTask task = new TopicListTask();
        Listener listener = new Listener();
        task.setListener(listener);
        task.execute(1);

        TopicListResponse response = (TopicListResponse) listener.await().success;
        assertTrue(listener.onMainThread);
        assertEquals("太空题材精选", response.getData().get(0).getName());
        assertEquals(2, response.getHeader().size());
        assertEquals(0, response.getIsContinue());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        Listener good = new Listener();
        RegisterPairTask login = new RegisterPairTask();
        login.setListener(good);
        login.execute("player1", "secret1");
        RegisterResponse response = (RegisterResponse) good.await().success;
        assertEquals("lw1001", response.getData().getShort_uid());
        assertNotNull(response.getData().getToken());

        Listener bad = new Listener();
        RegisterPairTask wrong = new RegisterPairTask();
        wrong.setListener(bad);
        // Same user with a wrong password: the server's answer must arrive as a failure with code
        // 1 and its message, not as a success.
        wrong.execute("player1", "nope");
        assertNull(bad.await().success);
        assertEquals(1, bad.failCode);
        assertEquals("密码错误", bad.failMessage);
    }

    @Test
    public void aPathTheServerDoesNotServeFails() throws Exception {
        Listener listener = new Listener();
        GoogleServiceTask task = new GoogleServiceTask();
        task.setListener(listener);
        task.execute("token");
        assertNull(listener.await().success);
        // The HTTP status 404 is handed to the listener as the failure code.
        assertEquals(404, listener.failCode);
    }

    @Test
    public void offlineFailsWithoutSending() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network the task must give up before sending anything.
        shadowOf(manager).setDefaultNetworkActive(false);
        Listener listener = new Listener();
        TopicListTask task = new TopicListTask();
        task.setListener(listener);
        task.execute(1);

        // done is read without await: the failure must already have been reported inside execute.
        assertTrue(listener.done);
        assertEquals(ResponseCallback.NETWORK_ERROR, listener.failCode);
        // The server's request counter staying at 0 shows that nothing was sent.
        assertEquals(0, server.requests);
    }
}

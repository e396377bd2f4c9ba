package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AccountManager;
import unnamed.LoadCallback;
import unnamed.RegisterPairTask;

/** What the screen tests share: waiting for the stand-in's answers, hosting a tab, a login. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until done holds; fails the test when it does not within about five seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            // The clock moves on with the wait, so frames (layout after a data change) come too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("awaited at " + Thread.currentThread().getStackTrace()[2] + ", did not hold in time");
    }

    /** Runs the main looper for about the given time, for answers a test waits out rather than checks. */
    public static void settle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment added to a plain activity, as a main screen adds its tab. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list's own rows, headers and footers aside. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A scroll that comes to rest on the list's last row. */
    public static void scrollToEnd(ListView list) throws Exception {
        java.lang.reflect.Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger drawn down (dy above 0) or up over the view. */
    public static void pull(android.view.View view, int dy) {
        long now = android.os.SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Logs player1 in through the app's login request. */
    public static void logIn() throws Exception {
        final RegisterResponse[] answer = new RegisterResponse[1];
        RegisterPairTask login = new RegisterPairTask();
        login.setListener(new LoadCallback() {
            public void onPreLoad(int id) {
            }

            public void onSuccessLoad(int id, Object resp) {
                answer[0] = (RegisterResponse) resp;
            }

            public void onFailLoad(int id, int code, String msg) {
            }

            public void onExceptionLoad(int id, Exception ex) {
            }

            public android.os.Handler getHandler() {
                return null;
            }
        });
        login.execute("player1", "secret1");
        await(() -> answer[0] != null);
        AccountManager.getInstance().setCurrentUser(answer[0].getData());
    }
}

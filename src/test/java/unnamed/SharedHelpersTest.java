/*
 * Checks shared helpers one by one under Robolectric: the networkType flag kept current by
 * connectivity broadcasts, RxEventBus delivery bound to a screen's lifecycle, DoubleTapListener's
 * tap counting, and the rows RechargeRecordAdapter builds. Each test drives its helper directly
 * and idles the main looper so posted work runs before the assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.mine.dao.RechargeRecordInfo;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void offlineFlagFollowsConnectivity() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read before any change of network, the flag starts as TYPE_MOBILE.
        assertEquals(ConnectivityManager.TYPE_MOBILE, AppConfig.networkType);

        // With no active network, the connectivity broadcast sets the flag to -1; the idle
        // delivers the broadcast.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, AppConfig.networkType);

        // A connected wifi network sets the flag to that network's type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectivityManager.TYPE_WIFI, AppConfig.networkType);
    }

    /**
     * An empty RxAppCompatActivity, built so bindToLifecycle is available.
     */
    public static class Screen extends RxAppCompatActivity {
    }

    @Test
    public void eventBusReachesOtherScreensUntilTheirLifecycleEnds() {
        // A second screen is set up as well; only other subscribes.
        Robolectric.buildActivity(Screen.class).setup();
        ActivityController<Screen> other = Robolectric.buildActivity(Screen.class).setup();
        final List<String> heard = new ArrayList<String>();
        // The subscription takes only String events and ends with other's lifecycle.
        RxEventBus.getInstance().subscribe(other.get().bindToLifecycle(), String.class, new Consumer<String>() {
            @Override
            public void accept(String event) {
                heard.add(event);
            }
        });

        RxEventBus.getInstance().post("followed");
        // An Integer is not a String, so of the two posts only one is heard.
        RxEventBus.getInstance().post(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());

        // Destroying the screen ends the binding, so the next post is not heard.
        other.pause().stop().destroy();
        RxEventBus.getInstance().post("again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void tapsAreCountedAsSingleDoubleOrNothing() {
        final StringBuilder heard = new StringBuilder();
        DoubleTapListener listener = new DoubleTapListener(new TapCallback() {
            public void onSingleTap() {
                heard.append("single ");
            }

            public void onDoubleTap() {
                heard.append("double ");
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        // Rounds of one, two and three touches, each followed by 600 ms of idle: one gives single,
        // two give double and three give nothing, hence "single double ".
        for (int taps = 1; taps <= 3; taps++) {
            for (int i = 0; i < taps; i++) {
                // Every event is an ACTION_DOWN at time 0 and the same point.
                listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertEquals("single double ", heard.toString());
    }

    @Test
    public void rechargeRowShowsTheOrderAndColoursItsState() {
        Context app = RuntimeEnvironment.getApplication();
        // Gson reads the unquoted names and single quotes leniently; the first record has status 4
        // and amount 6, the second status 2 and amount 30.5.
        List<RechargeRecordInfo> records = new Gson().fromJson("[{order_id:'R1',type_name:'支付宝',amount:6,create_time:'2026-12-01 10:20:30',status:4},"
                + "{order_id:'R2',type_name:'微信',amount:30.5,create_time:'2026-12-02 08:00:00',status:2}]",
                new TypeToken<List<RechargeRecordInfo>>() { }.getType());
        RechargeRecordAdapter adapter = new RechargeRecordAdapter(records, app);

        View failed = adapter.getView(0, null, null);
        // The amount 6 is shown with two decimals, 6.00, in both the name and method texts.
        assertEquals("购买:6.00", text(failed, R.id.tv_item_recharge_name));
        assertEquals("消费方式:支付宝(6.00元)", text(failed, R.id.tv_item_recharge_method));
        // Only the date part of create_time is shown.
        assertEquals("2026-12-01", text(failed, R.id.tv_item_recharge_order_time));
        // Status 4 shows the failure text in R.color.red.
        assertEquals("支付失败", text(failed, R.id.tv_item_recharge_order_state));
        assertEquals(app.getResources().getColor(R.color.red),
                ((TextView) failed.findViewById(R.id.tv_item_recharge_order_state)).getCurrentTextColor());

        // The first row's view is passed back as convertView, so the reused view must have its
        // text and colour replaced for status 2.
        View paid = adapter.getView(1, failed, null);
        assertEquals("R2", text(paid, R.id.tv_item_recharge_order_number));
        assertEquals("已到账", text(paid, R.id.tv_item_recharge_order_state));
        assertEquals(app.getResources().getColor(R.color.color_3399fb),
                ((TextView) paid.findViewById(R.id.tv_item_recharge_order_state)).getCurrentTextColor());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

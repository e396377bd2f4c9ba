package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @Test
    public void offlineFlagFollowsConnectivity() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(ConnectivityManager.TYPE_MOBILE, AppConfig.networkType);

        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, AppConfig.networkType);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectivityManager.TYPE_WIFI, AppConfig.networkType);
    }

    public static class Screen extends RxAppCompatActivity {
    }

    @Test
    public void eventBusReachesOtherScreensUntilTheirLifecycleEnds() {
        Robolectric.buildActivity(Screen.class).setup();
        ActivityController<Screen> other = Robolectric.buildActivity(Screen.class).setup();
        final List<String> heard = new ArrayList<String>();
        RxEventBus.getInstance().subscribe(other.get().bindToLifecycle(), String.class, new Consumer<String>() {
            @Override
            public void accept(String event) {
                heard.add(event);
            }
        });

        RxEventBus.getInstance().post("followed");
        RxEventBus.getInstance().post(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());

        other.pause().stop().destroy();
        RxEventBus.getInstance().post("again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}

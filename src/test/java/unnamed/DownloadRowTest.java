/*
 * Drives one GameListAdapter row's LoadingButton through a whole download served by a
 * StandInServer. A click starts it and the progress text must follow the bytes; a second click
 * pauses, a third resumes until it completes, and a last click starts the package installer. The
 * button is fetched again from getView before each check, so every assertion reads the state the
 * adapter binds at that moment. Setup reuses DownloadTest.startDownloads to run the download
 * service, and teardown pauses all downloads before stopping the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DownloadTest.await;
import static unnamed.DownloadTest.game;

import android.app.Application;
import android.widget.ListView;

import com.jalvaza.lewan.lib.common.view.LoadingButton;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * A game list row's download button, through a download paused and resumed. In a JVM of its own:
 * after a download is paused and resumed there, the download service of the JVM starts no other.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRowTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        DownloadTest.startDownloads();
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().pauseAll();
        server.stop();
    }

    /**
     * getView with a null convertView inflates a new row for position 0 on each call, bound to the
     * current download state.
     */
    private static LoadingButton button(GameListAdapter adapter, ListView list) {
        return (LoadingButton) adapter.getView(0, null, list).findViewById(com.jalvaza.lewan.lib.R.id.btn_game_download);
    }

    @Test
    public void listRowFollowsItsDownload() throws Exception {
        List<GameListItemInfo> games = new ArrayList<GameListItemInfo>();
        games.add(game("104"));
        Application app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        GameListAdapter adapter = new GameListAdapter(app, games, 6, false, list);
        // resume is called before the first getView, as a screen would when it becomes visible.
        adapter.resume();
        assertEquals("下载", button(adapter, list).getText().toString());

        button(adapter, list).performClick();
        // The row follows the bytes coming in.
        await(() -> button(adapter, list).getText().toString().matches("[1-9]\\d*%"));
        assertEquals(LoadingButton.LoadingState.STATUS_LOADING, button(adapter, list).getCurrState());
        button(adapter, list).performClick();
        await(() -> button(adapter, list).getCurrState() == LoadingButton.LoadingState.STATUS_LOAD_PAUSE);
        assertEquals("继续", button(adapter, list).getText().toString());

        button(adapter, list).performClick();
        await(() -> button(adapter, list).getCurrState() == LoadingButton.LoadingState.STATUS_LOAD_COMPLETE);
        assertEquals("安装", button(adapter, list).getText().toString());
        // Earlier activity starts are cleared so that the next one read is the install request
        // from this click.
        shadowOf(app).clearNextStartedActivities();
        button(adapter, list).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }
}

/*
 * Drives the gift screens under Robolectric against a StandInServer started anew for each test,
 * with no current user unless a test calls logIn. The gift hall tab is hosted in a bare
 * FragmentActivity, while GiftActivity and GiftDetailActivity are built from intents carrying ids
 * the server answers for. Each test waits with await for adapters or button texts to change before
 * asserting, since loading finishes after the triggering call returns. Started activities and
 * dialogs are then read back through Robolectric shadows.
 */
package com.jalvaza.lewan.lib.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.logIn;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.gift.ui.GiftActivity;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;
import com.jalvaza.lewan.lib.gift.ui.GiftHallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;
import unnamed.AccountManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GiftTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // AccountManager is a shared instance, so clearing its user here keeps one test's login
        // from reaching the next.
        AccountManager.getInstance().setCurrentUser(null);
    }

    @After
    public void tearDown() {
        // Stopped after every test so that each setUp starts its own server.
        server.stop();
    }

    /**
     * Opens the gift list of one game through the "resource_id" extra and returns only once the
     * list has at least one row, so callers can read rows at once.
     */
    private static GiftActivity gifts(String gameId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("resource_id", gameId);
        GiftActivity screen = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_gift);
        await(() -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /**
     * Builds the row's view afresh from the adapter with no recycled view and returns its action
     * text. Because it is rebuilt on each call, it shows the adapter's current state, which is why
     * the awaits below call it again rather than keeping one view.
     */
    private static TextView button(GiftActivity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.lv_gift);
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_function_item_gift_list);
    }

    /**
     * Searches the dialog's whole view tree for views whose text contains part and returns the
     * full text of the first match, or null when none matches, so it can be polled until a message
     * appears.
     */
    private static String dialogText(Dialog dialog, String part) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, part, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : ((TextView) found.get(0)).getText().toString();
    }

    @Test
    public void giftTabListsGamesWithGiftsAndOpensTheirGifts() throws Exception {
        GiftHallFragment tab = new GiftHallFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        GridView grid = (GridView) tab.getView().findViewById(R.id.gv_gift_center);
        // The hall lists two games with gifts; position 0 must open GiftActivity for game 101.
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("resource_id"));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogIn() throws Exception {
        GiftActivity screen = gifts("101");
        TextView receive = button(screen, 0);
        assertEquals("领取", receive.getText().toString());
        receive.performClick();
        // Polled because the dialog can appear after the click returns; the text check keeps an
        // unrelated earlier dialog from ending the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && dialogText(ShadowDialog.getLatestDialog(), "请登录") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLoggedInUserReceivesACodeBooksAndCancels() throws Exception {
        logIn();
        GiftActivity screen = gifts("101");
        button(screen, 0).performClick();
        // Receiving turns the row's button to "复制", and the dialog then holds the code range
        // "501-1000".
        await(() -> "复制".equals(button(screen, 0).getText().toString()));
        assertEquals("您的礼包码：501-1000", dialogText(ShadowDialog.getLatestDialog(), "礼包码"));
        // The gift that has none left is to amoy.
        assertEquals("淘号", button(screen, 1).getText().toString());

        // Game 103's first gift is bookable: one click books it and the button reads "取消预定", a
        // second click cancels and it reads "预定" again.
        GiftActivity later = gifts("103");
        button(later, 0).performClick();
        await(() -> "取消预定".equals(button(later, 0).getText().toString()));
        button(later, 0).performClick();
        await(() -> "预定".equals(button(later, 0).getText().toString()));
    }

    @Test
    public void giftDetailShowsTheGiftAndOthersOfItsGame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("id", "501");
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        ListView relevant = (ListView) detail.findViewById(R.id.lv_gift_relevant);
        // Gift 501 has one other gift of its game, 502, which the click must open by its "id"
        // extra.
        await(() -> relevant.getAdapter().getCount() == 1);
        assertEquals("金币x1000，飞船碎片x5", ((TextView) detail.findViewById(R.id.tv_gift_description)).getText().toString());
        relevant.performItemClick(null, 0, 0);
        assertEquals("502", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }
}

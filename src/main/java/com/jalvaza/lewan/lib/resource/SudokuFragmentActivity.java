/*
 * Reads a serialized list of games from the intent and shows each game's icon and name in a grid.
 * A missing extra gives an empty grid. A tap opens the game's detail, tagged "first_push". The
 * close button finishes the screen in every case. When the screen came from the push notification,
 * it first starts the main screen the channel helper selects and passes the push flag on.
 */
package com.jalvaza.lewan.lib.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.ui.SplashLoadingActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelHepaiHelper;
import unnamed.ImageLoader;

/**
 * The recommended games (extra "extra_object") in a grid, at the first start or from the push
 * notification ("extra_from_push"); a game opens its detail, the button closes the screen (from the
 * notification, into the app's main screen).
 */
public class SudokuFragmentActivity extends FragmentActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudoku);
        // An unchecked cast: the extra is assumed to be a List of GameListItemInfo. When it is
        // absent, an empty list is used so the grid simply shows nothing.
        final List<GameListItemInfo> games = getIntent().getSerializableExtra("extra_object") != null
                ? (List<GameListItemInfo>) getIntent().getSerializableExtra("extra_object") : new ArrayList<GameListItemInfo>();
        GridView grid = (GridView) findViewById(R.id.gv_sudoku);
        grid.setAdapter(new ArrayAdapter<GameListItemInfo>(this, R.layout.item_sudoku_game, games) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // getView is overridden entirely, with convertView reused when present. Because
                // ArrayAdapter's own getView is not called, its requirement that the row layout be
                // a TextView does not apply.
                View cell = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_sudoku_game, parent, false);
                ImageLoader.display((ImageView) cell.findViewById(R.id.iv_sudoku_icon), games.get(position).getIconurl(), 2);
                ((TextView) cell.findViewById(R.id.tv_sudoku_name)).setText(games.get(position).getName());
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "first_push" is passed to the detail screen as the source of the visit.
                GameDetailActivity.start(SudokuFragmentActivity.this, games.get(position).getId(), "first_push");
            }
        });
        findViewById(R.id.btn_sudoku_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the notification, the button leads into the app: the main screen the splash opens on this channel.
                if (getIntent().getBooleanExtra("extra_from_push", false)) {
                    String main = ChannelHepaiHelper.isHepaiEnabled(SudokuFragmentActivity.this)
                            ? SplashLoadingActivity.GAME_MAIN_ACTIVITY : SplashLoadingActivity.COMMUNITY_MAIN_ACTIVITY;
                    // The main screen is started by class name, with "extra_from_push" set to true
                    // so it knows it was reached from the notification.
                    startActivity(new Intent().setClassName(SudokuFragmentActivity.this, main).putExtra("extra_from_push", true));
                }
                // Runs in both cases, so without the push flag the button only closes this screen.
                finish();
            }
        });
    }
}

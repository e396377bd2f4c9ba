/*
 * A tab that shows a game's caption, description and, when game info is set, its version. The
 * setters only store values, and refresh pushes them into the views. initViews calls refresh once
 * the layout exists, so values set earlier still appear.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;

/**
 * The game detail's info tab: the game's caption, description and facts.
 */
public class GameInfoFragment extends BaseFragment {

    private String caption;
    private String description;
    private String classId;
    private GameDetailMainInfo gameInfo;

    /**
     * Puts the id in the fragment arguments under "id", which are kept when the fragment is
     * re-created.
     */
    public static GameInfoFragment newInstance(String id) {
        GameInfoFragment fragment = new GameInfoFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_info;
    }

    @Override
    protected void initViews() {
        refresh();
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setGameInfo(GameDetailMainInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /** Shows the game as last set. */
    public void refresh() {
        // Setters may run before the view exists; returning here keeps their values for initViews
        // to show later.
        if (rootView == null) {
            return;
        }
        ((TextView) findView(R.id.tv_game_caption)).setText(caption);
        ((TextView) findView(R.id.tv_game_description)).setText(description);
        // Without game info, the version text keeps whatever it showed before.
        if (gameInfo != null) {
            ((TextView) findView(R.id.tv_game_version)).setText(getString(R.string.vesion, gameInfo.getVersion_name()));
        }
    }

    /** A share of the game came back: show it again, now shared. */
    public void onShareResult(Intent data) {
        refresh();
    }
}

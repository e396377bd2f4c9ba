/*
 * Pairs one GameListItemInfo with a list of further items, both created empty by the constructor.
 */
package unnamed;

import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

import java.util.ArrayList;

public class GameListPage {
    public GameListItemInfo info;
    public ArrayList<GameListItemInfo> items;

    public GameListPage() {
        info = new GameListItemInfo();
        items = new ArrayList<>();
    }
}

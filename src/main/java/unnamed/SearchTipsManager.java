/*
 * Builds the search tips for a typed text from the keyword rows that SearchHotKeyBeanDB returns
 * for two types.
 */
package unnamed;

import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Tips for the typed text: the stored searches, then the hot keywords, that contain it, each once.
 */
public class SearchTipsManager {

    private static final SearchTipsManager instance = new SearchTipsManager();

    public static SearchTipsManager getInstance() {
        return instance;
    }

    public List<String> getTips(String text) {
        List<String> tips = new ArrayList<String>();
        // Type 2 is read before type 1, so its matches come first; a name already added is
        // skipped, so a keyword found under both types appears once, at its first place.
        for (int type = 2; type >= 1; type--) {
            for (SearchHotKeyBean key : SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(type)) {
                // contains is case-sensitive, and an empty text matches every name, so typing
                // nothing lists all keywords.
                if (key.getName().contains(text) && !tips.contains(key.getName())) {
                    tips.add(key.getName());
                }
            }
        }
        return tips;
    }
}

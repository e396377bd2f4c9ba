/*
 * Wraps a list of new-server items in a single servers field.
 */
package unnamed;

import java.util.List;

public class NewServerListData {
    public List<NewServerItem> servers;
}

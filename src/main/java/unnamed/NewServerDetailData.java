/*
 * Holds one page of new-server items with its total, size and number.
 */
package unnamed;

import java.util.List;

public class NewServerDetailData {
    public int total;
    public int pageSize;
    public int page;
    public List<NewServerItem> items;
}

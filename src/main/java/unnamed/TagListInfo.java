/*
 * Holds a total count and a list of TagInfo entries.
 */
package unnamed;

import java.util.List;

/**
 * 标签列表
 */

public class TagListInfo {
    public int total;
    public List<TagInfo> tags;
}

/*
 * Holds one tag: its id, its name and an icon URL.
 */
package unnamed;

/**
 * 标签信息
 */

public class TagInfo {
    public int id;
    public String name;
    public String iconUrl;
}

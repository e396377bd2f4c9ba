/*
 * Plain public fields for one new-server entry, with no behaviour.
 */
package unnamed;

public class NewServerItem {
    public String title;
    public String link;
    public String subtitle;
    public int order;
    public int type;
    public int status;
    public String imageUrl;
}

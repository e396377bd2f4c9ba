package unnamed;

/**
 * A paged list that loads its next page by itself near the end.
 */
public interface LoadMoreView {

    void setTriggerLoadItemCount(int count);

    void setAutoLoading(boolean enabled);
}

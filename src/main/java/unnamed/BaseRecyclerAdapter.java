/*
 * Adapter positions run through the headers first, then the data items, then one footer row,
 * present only while loadingLayout is set. getItemViewType gives each header its own negative
 * type, derived from its index, and the footer one fixed type. onCreateViewHolder decodes these
 * types back into FixedHolders around the stored views. onBindViewHolder turns an adapter position
 * into a data position for the subclass, records it per holder, and attaches click handlers. The
 * notify helpers shift data positions by the header count.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import cn.bramerix.recyclercomp.view.LoadingLayout;

/**
 * A recycler list adapter over a list of items, with optional header rows above them and the
 * loading footer below. Item rows come from onCreateItemViewHolder/onBindItemViewHolder (data
 * positions); an adapter that builds its rows in onCreateViewHolder itself has no header or
 * footer. Clicks on item rows reach the listeners with the data position and getItemId of it.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type -1000 - i, so decoding holds only for fewer than 1000 headers; header
     * 1000 would get -2000, the footer's type.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    protected Context context;
    private final List<T> dataList;
    private final List<View> headers = new ArrayList<View>();
    private LoadingLayout loadingLayout;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Weak keys let entries go once RecyclerView drops a holder.
     */
    private final Map<RecyclerView.ViewHolder, Integer> boundPositions = new WeakHashMap<RecyclerView.ViewHolder, Integer>();

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list becomes an empty one. A non-null list is kept as given, so the caller's
        // later changes appear after a notify.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // A full refresh is needed because every row below the new header moves down by one.
        notifyDataSetChanged();
    }

    public void setLoadingLayout(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 5 items and a loading layout give 8 rows.
        return headers.size() + dataList.size() + (loadingLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Position 1 gives -1001. A distinct type per header keeps each header's holder from
            // being reused for another header view.
            return TYPE_HEADER - position;
        }
        if (position >= headers.size() + dataList.size()) {
            return TYPE_FOOTER;
        }
        // Every item row has type 0, so onCreateItemViewHolder always receives viewType 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FixedHolder(loadingLayout);
        }
        // This decodes the type back to an index: -1001 gives headers.get(1).
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            return new FixedHolder(headers.get(TYPE_HEADER - viewType));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedHolder) {
            // Header and footer views come already built, so they have nothing to bind.
            return;
        }
        // With 2 headers, adapter position 5 is data position 3.
        final int dataPosition = position - headers.size();
        onBindItemViewHolder(holder, dataPosition);
        // The position is stored after onBindItemViewHolder, so during the bind getBoundPosition
        // still reports a recycled holder's previous position.
        boundPositions.put(holder, dataPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not taken from dataPosition, so it
                // stays right after inserts or removals. NO_POSITION (-1) makes at negative, and
                // the click is ignored.
                int at = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && at >= 0) {
                    itemClickListener.onItemClick(null, v, at, getItemId(at));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int at = holder.getAdapterPosition() - headers.size();
                // With no listener this returns false, so the long press is not consumed.
                return itemLongClickListener != null && at >= 0
                        && itemLongClickListener.onItemLongClick(null, v, at, getItemId(at));
            }
        });
    }

    /** The data position the holder showed before this bind, or -1 for a new holder. */
    public int getBoundPosition(RecyclerView.ViewHolder holder) {
        Integer position = boundPositions.get(holder);
        return position == null ? -1 : position;
    }

    /** The rows count from the first item, after the headers. */
    public void notifyRangeInserted(int start, int count) {
        // With 1 header, notifyRangeInserted(10, 3) notifies adapter rows 11 to 13.
        notifyItemRangeInserted(start + headers.size(), count);
    }

    public void notifyRemoved(int position) {
        notifyItemRemoved(position + headers.size());
    }

    public void notifyChanged(int position) {
        notifyItemChanged(position + headers.size());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Marks header and footer rows, so onBindViewHolder can skip them.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}

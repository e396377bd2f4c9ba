/*
 * Base adapter for list and grid widgets that backs rows with a List and lets subclasses fill each
 * row through a shared ViewHolder. getView inflates getLayoutId only when no recycled view is
 * passed in, keeps one ViewHolder per row view as its tag, then hands the position and holder to
 * convert.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 常用的自定义Adapter,可定制ListAdapter,GridAdapter
 * 主要省掉了ViewHoder的定义
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected int layoutId;
    protected LayoutInflater inflater;

    public ListAdapter(Context context, List<T> items) {
        this.context = context;
        this.list = items;
        inflater = LayoutInflater.from(this.context);
    }

    public ListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.list = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout params of the layout's root element are
            // ignored.
            convertView = inflater.inflate(getLayoutId(), null);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        convert(position, holder);
        return convertView;
    }

    /**
     * 必须指定一个layoutId布局
     */
    public abstract int getLayoutId();

    public abstract void convert(int position, ViewHolder holder);

}

/*
 * Switches a container between a content view and the views for its empty, refreshing, offline and
 * failed states. Each CompStatus has one slot in views, indexed by its ordinal; every view set is
 * added to the container at full size and then shown or hidden, so changing the status only
 * changes visibility. The public setters and getters match StatusView, one pair for each status.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bramerix.recyclercomp.CompStatus;

/**
 * Keeps one view for each page status in a container and shows exactly the one for the current
 * status. Until a page sets its own, plain ones stand for the empty, refreshing, offline and
 * failed pages.
 */
public class StatusManager {

    private final ViewGroup container;
    /**
     * Sized from CompStatus.values, so every status's ordinal is a valid index; a status with no
     * view has null in its slot.
     */
    private final View[] views = new View[CompStatus.values().length];
    /**
     * Starts at EMPTY, so the container shows the empty text until another status is set.
     */
    private CompStatus status = CompStatus.EMPTY;

    public StatusManager(Context context, ViewGroup container) {
        this.container = container;
        // CONTENT gets no default here; it has a view only after setDataContentView.
        setView(CompStatus.EMPTY, text(context, "暂无数据"));
        setView(CompStatus.EMPTY_REFRESHING, new ProgressBar(context));
        setView(CompStatus.EMPTY_INVALID_NEWWORK, text(context, "网络不可用"));
        setView(CompStatus.EMPTY_ERROR, text(context, "加载失败"));
    }

    private static View text(Context context, String message) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /** Puts the view in for the status; if that status shows now, the new view shows at once. */
    private void setView(CompStatus forStatus, View view) {
        View old = views[forStatus.ordinal()];
        // The old view is removed only while it is still a child of this container, so a view
        // moved elsewhere is left where it is.
        if (old != null && old.getParent() == container) {
            container.removeView(old);
        }
        views[forStatus.ordinal()] = view;
        if (view != null) {
            // A view can have only one parent and addView throws if it already has one, so it is
            // first taken from its old parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Reapplying the current status hides the new view, or shows it if its status is the
        // current one.
        setStatus(status);
    }

    public void setStatus(CompStatus status) {
        this.status = status;
        // When the status has no view, shown is null and every view is hidden, leaving the
        // container blank.
        View shown = views[status.ordinal()];
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public CompStatus getStatus() {
        return status;
    }

    public void setDataContentView(View view) {
        setView(CompStatus.CONTENT, view);
    }

    public void setEmptyView(View view) {
        setView(CompStatus.EMPTY, view);
    }

    public void setEmptyInvalidNetView(View view) {
        setView(CompStatus.EMPTY_INVALID_NEWWORK, view);
    }

    public void setEmptyRefreshing(View view) {
        setView(CompStatus.EMPTY_REFRESHING, view);
    }

    public void setEmptyErrorView(View view) {
        setView(CompStatus.EMPTY_ERROR, view);
    }

    public View getEmptyView() {
        return views[CompStatus.EMPTY.ordinal()];
    }

    public View getDataContentView() {
        return views[CompStatus.CONTENT.ordinal()];
    }

    public View getEmptyRefreshingView() {
        return views[CompStatus.EMPTY_REFRESHING.ordinal()];
    }

    public View getEmptyInvalidNetView() {
        return views[CompStatus.EMPTY_INVALID_NEWWORK.ordinal()];
    }

    public View getEmptyErrorView() {
        return views[CompStatus.EMPTY_ERROR.ordinal()];
    }
}

package cn.bramerix.recyclercomp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The footer of a paged list: shows the one view that stands for its state.
 */
public class LoadingLayout extends FrameLayout {

    public enum LoadingState {
        IDLE, LOADING, ERROR, FINISH, INVALID_NETWORK
    }

    private final View[] views;
    private LoadingState state = LoadingState.IDLE;

    /** One view for each state; the same view may stand for several. */
    public LoadingLayout(Context context, View idle, View loading, View error, View finish, View invalidNetwork) {
        super(context);
        views = new View[]{idle, loading, error, finish, invalidNetwork};
        for (View view : views) {
            if (view != null && view.getParent() == null) {
                addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setState(LoadingState.IDLE);
    }

    public void setState(LoadingState state) {
        this.state = state;
        View shown = views[state.ordinal()];
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }

    public LoadingState getState() {
        return state;
    }
}

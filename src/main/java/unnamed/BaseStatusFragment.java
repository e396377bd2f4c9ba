/*
 * Builds a FrameLayout root in onCreateView and gives it to a StatusManager. The view from
 * createDataContentView becomes the manager's content. Each StatusView method passes straight to
 * that manager, which decides which view shows for a status. statusManager exists only once
 * onCreateView has run, so a status call before then throws NullPointerException.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.bramerix.recyclercomp.CompStatus;

/**
 * A fragment page with a status (StatusView): its content comes from createDataContentView.
 */
public abstract class BaseStatusFragment extends Fragment implements StatusView {

    private StatusManager statusManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // A new manager is made each time the view is created, bound to that new root, before the
        // content is set on it.
        statusManager = new StatusManager(getActivity(), root);
        // createDataContentView gets the new root as its container.
        statusManager.setDataContentView(createDataContentView(inflater, root, savedInstanceState));
        return root;
    }

    @Override
    public void setStatus(CompStatus status) {
        // The manager alone decides which of the content, empty, refreshing, no-network or error
        // views this status shows.
        statusManager.setStatus(status);
    }

    @Override
    public CompStatus getStatus() {
        return statusManager.getStatus();
    }

    @Override
    public void setDataContentView(View view) {
        // This is the same manager call that onCreateView makes with createDataContentView's
        // result.
        statusManager.setDataContentView(view);
    }

    @Override
    public void setEmptyView(View view) {
        statusManager.setEmptyView(view);
    }

    @Override
    public void setEmptyInvalidNetView(View view) {
        statusManager.setEmptyInvalidNetView(view);
    }

    @Override
    public void setEmptyRefreshing(View view) {
        statusManager.setEmptyRefreshing(view);
    }

    @Override
    public void setEmptyErrorView(View view) {
        statusManager.setEmptyErrorView(view);
    }

    @Override
    public View getEmptyView() {
        return statusManager.getEmptyView();
    }

    @Override
    public View getDataContentView() {
        return statusManager.getDataContentView();
    }

    @Override
    public View getEmptyRefreshingView() {
        return statusManager.getEmptyRefreshingView();
    }

    @Override
    public View getEmptyInvalidNetView() {
        return statusManager.getEmptyInvalidNetView();
    }

    @Override
    public View getEmptyErrorView() {
        return statusManager.getEmptyErrorView();
    }
}

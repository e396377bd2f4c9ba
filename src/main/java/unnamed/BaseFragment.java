/*
 * Inflates the page's layout once per fragment instance and keeps it in rootView. The first
 * onCreateView runs the hooks in this order: initViews, initView, initData, onViewReady with state
 * 0, then loadData. Later calls reuse the cached view, so none of these hooks runs again. onResume
 * fires onFirstVisible once, and clicks on views that use this fragment as listener go to
 * onViewClicked with the view's id. Every other hook is an empty default.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the game-centre pages: inflates the layout once, then runs the hooks in order (views,
 * data, load), and hands every click it listens to to onViewClicked.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected Context context;
    private boolean shown;

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view, so a cached view still in an earlier container is
        // detached first; a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initView();
            initData();
            onViewReady(rootView, 0);
            loadData();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // shown is never reset, so later resumes skip onFirstVisible.
        if (!shown) {
            shown = true;
            onFirstVisible();
        }
    }

    protected View findView(int id) {
        // rootView is null until the first onCreateView, so a call before it throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v, v.getId());
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void onViewReady(View view, int state) {
    }

    protected void onViewClicked(View view, int id) {
    }

    protected void onDataLoaded() {
    }

    protected void onItemBound(View view, int position) {
    }

    public void onItemClick2(View view, int position) {
    }

    public void onFirstVisible() {
    }

    public void onRefresh() {
    }

    public void onRetry() {
    }

    public void reload() {
    }

    public void onEmpty() {
    }

    public void onPageReady() {
    }

    public void onLoadComplete() {
    }
}

/*
 * Fragment base that defers loadData until the fragment is both marked visible through
 * setUserVisibleHint and past onActivityCreated; whichever comes last triggers it. After that it
 * loads only once unless a reload is forced. The inflated root view is cached and returned again
 * on later onCreateView calls, and initViews runs on each onViewCreated. A presenter is made at
 * attach or whenever missing and is told onDestroy when the fragment is destroyed; loading dialogs
 * go on the host's fragment manager.
 */
package unnamed;

import com.trello.rxlifecycle2.components.support.RxFragment;

import android.support.v4.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLazyFragment<P extends BasePresenter> extends RxFragment implements LoadingCapable {

    public AppCompatActivity activity;
    public DialogFragment loadingDialog;
    public P presenter;
    public View rootView;
    /**
     * Set only after loadData returns, so a throwing loadData leaves it false and the next trigger
     * tries again.
     */
    protected boolean dataLoaded;
    /**
     * Starts false, so nothing loads until setUserVisibleHint(true) is called.
     */
    protected boolean visibleToUser;
    protected boolean viewCreated;

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void loadData();

    public abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) getActivity();
        presenter = createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    private View createRootView(LayoutInflater inflater, ViewGroup container) {
        activity = (AppCompatActivity) getActivity();
        if (presenter == null) {
            presenter = createPresenter();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        if (presenter == null) {
            presenter = createPresenter();
        }
        // 初始化视图，结合setUserVisibleHint来处理懒加载
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        if (presenter == null) {
            presenter = createPresenter();
        }
        // The first inflated view is kept and returned again when the view is recreated, so
        // initViews runs again on the same view.
        if (rootView == null) {
            rootView = createRootView(inflater, container);
        }
        return rootView;
    }

    private boolean isActive() {
        return isAdded() && !isRemoving();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showLoading(int resId) {
        // A dialog still shown stays; otherwise a new one shows this layout.
        if (loadingDialog == null || !loadingDialog.isAdded()) {
            loadingDialog = LoadingDialog.newInstance(resId);
            loadingDialog.show(activity.getSupportFragmentManager(), "BaseLoadingDialog");
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 标志位，View已经初始化完成。
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the hint comes before the view exists, lazyLoad returns false here and
        // onActivityCreated retries it.
        this.visibleToUser = isVisibleToUser;
        lazyLoad();
    }

    public boolean lazyLoad() {
        return loadIfReady(false);
    }

    /**
     * Example: visible, created and already loaded with forceUpdate false returns false. The same
     * state with forceUpdate true calls loadData again.
     */
    public boolean loadIfReady(boolean forceUpdate) {
        // 视图没加载完成，用户没看见,或是已经加载完毕，都不进行处理
        if (!visibleToUser || !viewCreated || (dataLoaded && !forceUpdate)) {
            return false;
        }
        // 加载数据并设置标志位
        loadData();
        dataLoaded = true;
        return true;
    }

    @Override
    public void simpleMethod(int methodId, Object object) {
    }

}

package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bramerix.recyclercomp.CompStatus;

/**
 * A page with a status: its content, or the page for an empty, refreshing, offline or failed
 * list.
 */
public interface StatusView {

    View createDataContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void setStatus(CompStatus status);

    CompStatus getStatus();

    void setDataContentView(View view);

    void setEmptyView(View view);

    void setEmptyInvalidNetView(View view);

    void setEmptyRefreshing(View view);

    void setEmptyErrorView(View view);

    View getEmptyView();

    View getDataContentView();

    View getEmptyRefreshingView();

    View getEmptyInvalidNetView();

    View getEmptyErrorView();
}

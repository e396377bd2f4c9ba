/*
 * Base screen with a toolbar and a content area where a StatusManager shows one view at a time
 * based on the current CompStatus. onCreate inflates the shared layout and makes the toolbar the
 * action bar; tapping its navigation icon finishes the activity. It then builds the manager over
 * the content layout, gives it the subclass's createDataContentView result and applies the
 * starting status. Every StatusView setter and getter forwards to that manager, so none of them
 * may be called before onCreate has created it.
 */
package cn.bramerix.recyclercomp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.StatusManager;
import unnamed.StatusView;

public abstract class StatusActivity extends AppCompatActivity implements StatusView {
    private static final String keyId = "key_id";
    private StatusManager statusManager;
    /**
     * Starts as EMPTY and is pushed to the manager directly in onCreate, because setStatus ignores
     * a value equal to this field.
     */
    private CompStatus status = CompStatus.EMPTY;
    private RelativeLayout contentLayout;
    private Toolbar toolbar;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLayout = (RelativeLayout) findViewById(R.id.rlytContent);
        statusManager = new StatusManager(this, contentLayout);

        // No parent container is passed, so the subclass inflates a detached view that the manager
        // then places.
        View contentView = createDataContentView(getLayoutInflater(), null, savedInstanceState);
        statusManager.setDataContentView(contentView);
        // Needed here because a later setStatus(EMPTY) would be skipped as a duplicate, leaving
        // the manager without any status applied.
        statusManager.setStatus(status);
        getToolbar().setNavigationIcon(R.drawable.ic_back);
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setStatus(CompStatus status) {
        // Repeated calls with the current status do nothing, so the manager only swaps views on a
        // real change.
        if (this.status != status) {
            this.status = status;
            statusManager.setStatus(this.status);
        }
    }

    @Override
    public CompStatus getStatus() {
        return status;
    }

    @Override
    public void setDataContentView(View view) {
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

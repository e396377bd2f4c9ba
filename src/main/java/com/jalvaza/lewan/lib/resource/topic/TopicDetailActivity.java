/*
 * Shows one topic and its games. The header is filled at once from the intent: from a TopicInfo
 * extra when there is one, otherwise from the id and name extras. It is filled again from the
 * topic TopicDetailTask returns, and that topic's games are appended to the list. A row opens
 * GameDetailActivity with the game's id and the source mark topicapps. The adapter is paused and
 * resumed along with the screen.
 */
package com.jalvaza.lewan.lib.resource.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameListAdapter;
import unnamed.ImageLoader;
import unnamed.LoadCallback;
import unnamed.ToastUtils;
import unnamed.TopicDetailTask;

/**
 * A topic (extra "extra_object", a TopicInfo, or its "id" from start): its picture, name and
 * description over its games (TopicDetailTask); a game opens its detail screen.
 */
public class TopicDetailActivity extends FragmentActivity implements LoadCallback {

    private final List<GameListItemInfo> games = new ArrayList<GameListItemInfo>();
    private GameListAdapter adapter;

    public static void start(Context context, String id, String name, int flag) {
        context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("id", id).putExtra("name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        TopicInfo topic = (TopicInfo) getIntent().getSerializableExtra("extra_object");
        // A serialized TopicInfo takes precedence over the plain extras; start puts in only id and
        // name, so screens opened through it fall back to those.
        String id = topic != null ? topic.getId() : getIntent().getStringExtra("id");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_topic_name)).setText(topic != null ? topic.getName() : getIntent().getStringExtra("name"));
        ListView list = (ListView) findViewById(R.id.lv_topic_games);
        adapter = new GameListAdapter(this, games, 14, false, list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(TopicDetailActivity.this, GameDetailActivity.class)
                        .putExtra("id", games.get(position).getId()).putExtra("from", "topicapps"));
            }
        });
        // Loaded once, in onCreate; nothing retries after a failure, which only shows a toast.
        TopicDetailTask request = new TopicDetailTask();
        request.setListener(this);
        request.execute(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's resume and pause are paired with the activity's, in onResume and onPause.
        adapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pause();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int reqId) {
    }

    @Override
    public void onSuccessLoad(int reqId, Object data) {
        // The response's topic replaces the name set in onCreate and adds the description and
        // picture, with long_pic_bg given to ImageLoader alongside the address.
        TopicInfo topic = ((TopicDetailResponse) data).getData();
        ((TextView) findViewById(R.id.tv_topic_name)).setText(topic.getName());
        ((TextView) findViewById(R.id.tv_topic_desc)).setText(topic.getDescription());
        ImageLoader.display((ImageView) findViewById(R.id.iv_topic_pic), R.drawable.long_pic_bg, topic.getPic_url());
        List<GameListItemInfo> list = ((TopicDetailResponse) data).getList();
        // Games are appended; a null list leaves the list unchanged but the adapter is still
        // refreshed.
        if (list != null) {
            games.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExceptionLoad(int reqId, Exception e) {
        // An exception shows a fixed load-error text, whereas onFailLoad shows the message it is
        // given.
        ToastUtils.show(this, R.string.str_game_detail_load_error);
    }

    @Override
    public void onFailLoad(int reqId, int errCode, String msg) {
        ToastUtils.show(this, msg);
    }
}

/*
 * Shows one post passed in the intent, with its replies, and lets the user praise the post or a
 * reply, follow the post's game and send a reply. initViews wires views and listeners that read
 * the post field and skip when it is null; initData reads the post from the intent, fills the
 * header, adds the praise and follow listeners and asks PostDetailPresenter for the post detail.
 * The public methods getPostDetailBack, addPraiseSuccess and addAttentionOrPraiseSuccess update
 * the screen from results and are not called from within this class. selectedReply links a reply
 * praise tap to the later addPraiseSuccess call.
 */
package com.jalvaza.lewan.view.activitys.post;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.PostDetailBean;
import com.jalvaza.lewan.custom.xlist.XListView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.customview.titlelayoutlib.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.RxEventBus;
import unnamed.ImageLoader;
import unnamed.AccountManager;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.PostDetailPresenter;
import unnamed.PostReplyAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtils;

public class PostDetail extends BaseActivity<PostDetailPresenter> {
    public static final String COMMENT_BEAN_EXTRA = "comment_bean_extra";
    public EditText mEdtContent;
    public SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Null until initData reads the intent, and stays null if the extra is missing, in which case
     * the header stays at its layout defaults and nothing is loaded.
     */
    private CommunityCommentItemBean post;
    private TextView userName, userTime, contentText, phoneModel, attentionButton;
    private ImageView contentImage, praiseButton;
    private CircleImageView userAvatar;

    private RoundedImageView gameImage;
    private TextView gameName;
    private View noReplyView;

    private PostReplyAdapter replyAdapter;
    /**
     * The list given to the reply adapter; updateReplies refills this instance in place.
     */
    private List<CommunityCommentItemBean> replies = new ArrayList<>();
    private XListView replyList;
    /**
     * The reply whose praise button was tapped last; case 1 of addPraiseSuccess changes this item.
     */
    private CommunityCommentItemBean selectedReply;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_post_detail;
    }

    @Override
    public void initViews() {
        View titleBarRoot = findViewById(R.id.post_detail_titleBarRoot);
        mImmersionBar.titleBar(titleBarRoot).init();
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.post_detail_titleBar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(PostDetail.this);
            }
        });

        contentImage = findViewById(R.id.communityPostContentImg);
        userAvatar = findViewById(R.id.communityPostUserImg);
        userName = findViewById(R.id.communityPostUserName);
        userTime = findViewById(R.id.communityPostUserTime);
        contentText = findViewById(R.id.communityPostContent);
        phoneModel = findViewById(R.id.communityPostPhoneMode);
        praiseButton = findViewById(R.id.communityPostBtnPraise);
        attentionButton = findViewById(R.id.communityPostBtnAttention);

        gameImage = findViewById(R.id.post_detail_gameImg);
        gameName = findViewById(R.id.post_detail_gameName);
        noReplyView = findViewById(R.id.post_detail_noReply);

        mSmartRefreshLayout = findViewById(R.id.post_detail_smartRefreshLayout);
        // Only pull-to-refresh is on; it reloads the detail by post id and does nothing before a
        // post is known.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (post != null)
                    mPresenter.loadPostDetail(post.getId());
            }
        });

        replyList = findViewById(R.id.post_detail_replyList);
        replyList.setUseInScrollView(true);
        replyAdapter = new PostReplyAdapter(this, replies);
        replyList.setAdapter(replyAdapter);
        replyAdapter.setOnPraiseClickListener(new PostReplyAdapter.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(CommunityCommentItemBean reply) {
                selectedReply = reply;
                // Passes 1 for a reply, while the post's own praise button passes 0; these match
                // the two cases of addPraiseSuccess.
                mPresenter.praise(reply.getId(), 1);
            }
        });

        mEdtContent = findViewById(R.id.post_detail_reply_content);
        final TextView sendButton = findViewById(R.id.post_detail_reply_send);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field greys the send button and makes it unclickable; text restores the
                // blue color and clicks.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setTextColor(getResources().getColor(com.jalvaza.lewan.lib.R.color.color_f3f3f3));
                    sendButton.setClickable(false);
                } else {
                    sendButton.setTextColor(getResources().getColor(com.jalvaza.lewan.lib.R.color.color_249dec));
                    sendButton.setClickable(true);
                }
            }
        });
        // On Android, setOnClickListener makes the view clickable, so until the first edit the
        // button still reacts and the handler below rechecks the content.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a post there is nothing to reply to.
                if (post == null) {
                    return;
                }
                // Guests get the login dialog instead of a send.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(PostDetail.this);
                    return;
                }
                // Trimming means a reply of only spaces counts as empty and shows the "content
                // cannot be empty" toast.
                String content = mEdtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(PostDetail.this, "评论内容不能为空...");
                    return;
                }
                // The field is not cleared here.
                mPresenter.sendComment(content, post.getId());
            }
        });

        findViewById(R.id.communityPostGameRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post != null) {
                    Intent intent = new Intent(PostDetail.this, GameInfoDetailActivityNew.class);
                    // Passes the post's resource id, the same id the follow button sends.
                    intent.putExtra("gameinfo_detail_resource_id_extra", post.getResource_id());
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.communityPostUserRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author area opens the author's page with this post.
                if (post != null) {
                    Intent intent = new Intent(PostDetail.this, UserDetailActivity.class);
                    // Hands the whole post bean, so the user page gets the author fields carried
                    // in it.
                    intent.putExtra(UserDetailActivity.USER_DETAIL_BEAN_EXTRA, post);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Returning here leaves post null, so the refresh, send, game and author handlers all do
        // nothing.
        post = getIntent().getParcelableExtra(COMMENT_BEAN_EXTRA);
        if (post == null)
            return;
        ImageLoader.display(contentImage, post.getComment_pic(), 2);
        ImageLoader.display(userAvatar, post.getAvatar_url(), 2);
        userName.setText(post.getNickname());
        userTime.setText(post.getReply_time());
        contentText.setText(post.getContent());

        gameName.setText(post.getResource_name());

        phoneModel.setText(post.getPhone_model());
        // An is_praised of 1 shows the pressed icon; any other value shows the normal one.
        if (1 == post.getIs_praised())
            praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
        else
            praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);

        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered only after post was found non-null, so post.getId() is safe here.
                mPresenter.praise(post.getId(), 0);
            }
        });


        // A followed game shows a grey "followed" label and the button is disabled; otherwise a
        // blue "+follow" label.
        if (1 == post.getIs_favorite()) {
            attentionButton.setText("已关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
            attentionButton.setEnabled(false);
        } else {
            attentionButton.setText("+关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_249dec));
            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attention));
        }

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().showLoginDialog(PostDetail.this);
                    return;
                }

                // Only an unfollowed post sends a follow request; there is no unfollow request
                // from this button.
                if (1 != post.getIs_favorite())
                    mPresenter.attention(post.getResource_id());
            }
        });

        // Loads the detail, which supplies the game icon and the reply list through
        // getPostDetailBack.
        mPresenter.loadPostDetail(post.getId());
    }

    @Override
    public PostDetailPresenter createPresenter() {
        return new PostDetailPresenter(this);
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }

    public void addAttentionOrPraiseSuccess() {
        // Flips the follow state and restyles the button to match the two branches in initData.
        // The new state is then broadcast through RxEventBus as a game item whose id is the
        // post's resource id.
        if (post.getIs_favorite() == 1) {
            post.setIs_favorite(0);
            attentionButton.setText("+关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_249dec));
            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attention));
        } else {
            post.setIs_favorite(1);
            attentionButton.setText("已关注");
            attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
        }

        CommunityGameItemBean gameItemBean = new CommunityGameItemBean();
        gameItemBean.setId(post.getResource_id());
        gameItemBean.setIs_favorite(post.getIs_favorite());
        RxEventBus.getInstance().post(gameItemBean);
    }

    public void getPostDetailBack(PostDetailBean data) {
        // The game icon comes only from the detail response, not from the intent bean.
        ImageLoader.display(gameImage, data.getIcon_url(), 2);
        List<CommunityCommentItemBean> loadedReplies = data.getReply().getList();
        // A null reply list keeps the replies already shown.
        if (loadedReplies != null)
            updateReplies(loadedReplies);
    }

    /**
     * Toggles the praise state of the post (0) or of the selected reply (1).
     */
    public void addPraiseSuccess(int type) {
        // Case 0 toggles the post's praise icon; case 1 toggles the selected reply and its count;
        // any other value does nothing.
        switch (type) {
            case 0: {
                // Example: is_praised 0 becomes 1 with the pressed icon; 1 or any other value
                // becomes 0 with the normal icon.
                if (post.getIs_praised() == 0) {
                    post.setIs_praised(1);
                    praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
                } else {
                    post.setIs_praised(0);
                    praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
                }
                break;
            }
            case 1: {
                // Without an adapter or a tapped reply there is nothing to change.
                if (replyAdapter == null || selectedReply == null)
                    return;
                // The count is stored as text: an empty or null string counts as 0, and
                // non-numeric text makes Integer.parseInt throw NumberFormatException out of this
                // method.
                String praiseNum = selectedReply.getPraise_num();
                int praiseCount = 0;
                if (!TextUtils.isEmpty(praiseNum))
                    praiseCount = Integer.parseInt(praiseNum);

                // Example: a praised reply with "5" becomes unpraised with "4"; an unpraised one
                // with "5" becomes "6"; a count of 0 is left at 0 when unpraising.
                if (1 == selectedReply.getIs_praised()) {
                    selectedReply.setIs_praised(0);
                    if (praiseCount > 0)
                        selectedReply.setPraise_num(String.valueOf(praiseCount - 1));
                } else {
                    selectedReply.setIs_praised(1);
                    selectedReply.setPraise_num(String.valueOf(praiseCount + 1));
                }

                replyAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replies are copied only once the adapter exists.
     */
    private void updateReplies(List<CommunityCommentItemBean> items) {
        if (replyAdapter != null) {
            replies.clear();
            replies.addAll(items);
            replyAdapter.notifyDataSetChanged();
        }

        // Hides the empty notice when replies exist; an empty list leaves its visibility
        // unchanged.
        if (replies.size() > 0)
            noReplyView.setVisibility(View.GONE);
    }
}

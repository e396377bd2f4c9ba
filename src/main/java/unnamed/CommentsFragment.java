/*
 * Shows a game's rating summary (average score, a per-star breakdown) and a short list of hot and
 * newest comments, and opens the comment detail or full-list screens when the user taps. initViews
 * binds the views and click handlers, and initData then builds the two lists and their adapters
 * and starts ReportTask. Results from ReportTask and ReplyTask both arrive in onSuccessLoad, which
 * tells them apart by comparing requestId with each task's id. Reply updates come back through
 * onReplyResult, either from a broadcast the receiver handles while the fragment is resumed or
 * from a direct call. They either reload everything or patch one comment row, found by its index
 * and its adapter's hashIdentity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.resource.dao.StarLevel;
import com.jalvaza.lewan.lib.resource.detail.CommentsActivity;
import com.jalvaza.lewan.lib.resource.detail.GameCommentActivity;
import com.jalvaza.lewan.lib.resource.detail.GameCommentListInfo;
import com.jalvaza.lewan.lib.resource.detail.GameCommentResponse;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends BaseFragment implements LoadCallback {

	private GameCommentAdapter newCommentsAdapter;

	/**
	 * Bundle key under which newInstance stores the game id and initViews reads it back.
	 */
	static final String extraId = "extra_id";
	private boolean refreshing;

	/**
	 * The id travels in the arguments bundle, which Android keeps when the fragment is recreated.
	 * A fragment built any other way has no arguments, and initViews would fail on getArguments().
	 */
	public static CommentsFragment newInstance(String id) {
		Bundle args = new Bundle();
		args.putString(extraId, id);
		CommentsFragment fragment = new CommentsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_summary_comment_fragment;
	}

	private LinearLayout commentListLayout;
	private TextView scoreAvgText;
	private TextView userTotalText;
	private InScrollListView commentListView, hotCommentListView;
	private TextView star1Text;
	private TextView star2Text;
	private TextView star3Text;
	private TextView star4Text;
	private TextView star5Text;
	private ProgressBar star1Bar;
	private ProgressBar star2Bar;
	private ProgressBar star3Bar;
	private ProgressBar star4Bar;
	private ProgressBar star5Bar;
	private LinearLayout checkMoreLayout;
	private RatingBar avgScoreBar;
	private GameCommentAdapter hotCommentsAdapter;

	/**
	 * Number of rows shared by the hot and new lists on this summary. It starts at 3, and each
	 * refreshList call raises it by one.
	 */
	private int pageSize = 3;

	private List<GameCommentListInfo> newComments;

	private List<GameCommentListInfo> hotComments;

	private String gameId;

	private LayoutInflater inflater;

	private TextView noCommentTipText;

	private CommentsFragment.RefreshReceiver refreshReceiver;

	private ReportTask commentLoader;

	private ReplyTask replyLoader;

	private Context context;

	/**
	 * Row index taken from the latest onReplyResult. onSuccessLoad reads it later, when a reply
	 * load returns, to find the row to patch.
	 */
	private int replyIndex;

	/**
	 * hashIdentity of the adapter that owns the replied row, or -1 when the intent does not carry
	 * one. It picks the hot or the new list.
	 */
	private int adapterTag;

	private String tag = CommentsFragment.class.getSimpleName();

	@Override
	protected void initViews() {
		// initViews must run before initData, which uses context, gameId and the list views set
		// here.
		context = getActivity();
		inflater = LayoutInflater.from(context);
		gameId = getArguments().getString(extraId);

		scoreAvgText = (TextView) findView(R.id.txt_comment_score_avg);
		avgScoreBar = (RatingBar) findView(R.id.rb_avg_score);
		userTotalText = (TextView) findView(R.id.txt_user_total);
		star1Text = (TextView) findView(R.id.txt_star_1);
		star2Text = (TextView) findView(R.id.txt_star_2);
		star3Text = (TextView) findView(R.id.txt_star_3);
		star4Text = (TextView) findView(R.id.txt_star_4);
		star5Text = (TextView) findView(R.id.txt_star_5);

		star1Bar = (ProgressBar) findView(R.id.pb_star_1);
		star2Bar = (ProgressBar) findView(R.id.pb_star_2);
		star3Bar = (ProgressBar) findView(R.id.pb_star_3);
		star4Bar = (ProgressBar) findView(R.id.pb_star_4);
		star5Bar = (ProgressBar) findView(R.id.pb_star_5);
		noCommentTipText = (TextView) findView(R.id.txt_no_comment_data_tip);
		commentListLayout = (LinearLayout) findView(R.id.ll_comment_list);

		commentListView = (InScrollListView) rootView.findViewById(R.id.llyt_comments);
		hotCommentListView = (InScrollListView) rootView.findViewById(R.id.lst_hot_comments);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts header rows, so subtracting them gives the index into
				// newComments. The index is also sent as extra_comment_index so a later reply
				// result can find this row.
				final int index = position - commentListView.getHeaderViewsCount();
				Intent intent = new Intent(getActivity(), GameCommentActivity.class);
				intent.putExtra("game_id", gameId);
				// A top-level comment's own id is sent as both the parent id and the comment id.
				intent.putExtra("extra_parent_id", newComments.get(index).getId());
				intent.putExtra("extra_comment_id", newComments.get(index).getId());
				intent.putExtra("extra_comment_index", index);
				startActivityForResult(intent, 0);
			}
		});

		// Opens the same detail screen as the new list, using the tapped hot comment's id and its
		// row index.
		hotCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final int index = position - commentListView.getHeaderViewsCount();
				Intent intent = new Intent(getActivity(), GameCommentActivity.class);
				intent.putExtra("game_id", gameId);
				intent.putExtra("extra_parent_id", hotComments.get(index).getId());
				intent.putExtra("extra_comment_id", hotComments.get(index).getId());
				intent.putExtra("extra_comment_index", index);
				startActivityForResult(intent, 0);
			}
		});

		// Opens the comment screen with only the game id and no comment extras.
		findView(R.id.ll_comment_activity_comments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), GameCommentActivity.class).putExtra("game_id", gameId), 0);
			}
		});

		checkMoreLayout = (LinearLayout) findView(R.id.ll_check_more);
		checkMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CommentsActivity reads the game id under the key "id", not "game_id".
				Intent i = new Intent(getActivity(), CommentsActivity.class);
				i.putExtra("id", gameId);
				startActivityForResult(i, 0);
			}
		});


	}

	@Override
	protected void initData() {
		refreshing = true;
		page =1;
		newComments = new ArrayList<GameCommentListInfo>();
		hotComments = new ArrayList<GameCommentListInfo>();
		// Each adapter wraps the same list instance that later code clears and refills.
		// Reassigning newComments or hotComments would cut that link, and notifyDataSetChanged
		// would then show stale data.
		newCommentsAdapter = new GameCommentAdapter(context, newComments);
		hotCommentsAdapter = new GameCommentAdapter(context, hotComments);
		commentListView.setAdapter(newCommentsAdapter);
		hotCommentListView.setAdapter(hotCommentsAdapter);

		commentLoader = new ReportTask();
		commentLoader.setListener(this);
		// Loads page 1. lastId is still "" here, while reloads send "0".
		commentLoader.execute(gameId, page, lastId);

		// Only created here; it runs later from onReplyResult when a reply has to be fetched.
		replyLoader = new ReplyTask();
		replyLoader.setListener(this);
	}

	/**
	 * Maps each level from 1 to 5 to its bar and label. The percentage is truncated to an int for
	 * the bar, so 37.8 shows as 37.
	 */
	private void showStarLevels(List<StarLevel> data) {
		ProgressBar progressBar = null;
		TextView textView = null;
		for (StarLevel starLevel : data) {
			switch (starLevel.getLevel()) {
				case 1:
					progressBar = star1Bar;
					textView = star1Text;
					break;
				case 2:
					progressBar = star2Bar;
					textView = star2Text;
					break;
				case 3:
					progressBar = star3Bar;
					textView = star3Text;
					break;
				case 4:
					progressBar = star4Bar;
					textView = star4Text;
					break;
				case 5:
					progressBar = star5Bar;
					textView = star5Text;
					break;
			}
			progressBar.setProgress((int) starLevel.getPercentage());
			textView.setText(starLevel.getUser_count());
		}
	}

	private void setAvgScore(String average) {
		// The average arrives as a string and is scaled by ten into the bar's progress; for
		// example "4.5" becomes 45. A non-numeric string makes parseFloat throw
		// NumberFormatException.
		float avg = Float.parseFloat(average);
		int avgInt = (int) (avg * 10);
		avgScoreBar.setProgress(avgInt);
	}

	private int page;
	private String lastId = "";


	private void updateListVisibility() {
		// The empty tip shows only when both lists are empty. One non-empty list is enough to show
		// the list area.
		if (newComments.isEmpty() && hotComments.isEmpty()) {
			noCommentTipText.setVisibility(View.VISIBLE);
			commentListLayout.setVisibility(View.GONE);
		} else {
			noCommentTipText.setVisibility(View.GONE);
			commentListLayout.setVisibility(View.VISIBLE);
		}
		// Each list's label and divider are hidden when that list is empty, and its adapter is
		// refreshed only when it has rows.
		if (hotComments != null && hotComments.size() > 0) {
			hotCommentsAdapter.notifyDataSetChanged();
			findView(R.id.tv_lbl_hot).setVisibility(View.VISIBLE);
			findView(R.id.divider_hot).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.tv_lbl_hot).setVisibility(View.GONE);
			findView(R.id.divider_hot).setVisibility(View.GONE);
		}

		if (newComments != null && newComments.size() > 0) {
			newCommentsAdapter.notifyDataSetChanged();
			findView(R.id.tv_lbl_new).setVisibility(View.VISIBLE);
			findView(R.id.divider_new).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.tv_lbl_new).setVisibility(View.GONE);
			findView(R.id.divider_new).setVisibility(View.GONE);
		}
	}



	@Override
	public void onPreLoad(int requestId) {

	}

	@Override
	public void onSuccessLoad(int requestId, Object result) {
		// A null result is ignored. Otherwise requestId decides whether this is the summary load
		// or a reply load.
		if (result != null) {
			if (requestId == commentLoader.getId()) {
				GameCommentResponse response = (GameCommentResponse) result;
				// Star statistics and the list refill happen only for page 1, which is the only
				// page the shown code requests.
				if (page == 1) {
					scoreAvgText.setText(response.getStar_stat().getAverage());
					userTotalText.setText(response.getStar_stat().getUser_total() + "人评分");
					setAvgScore(response.getStar_stat().getAverage());
					showStarLevels(response.getStar_stat().getStar_level());
					if (refreshing) {
						// new comments fill the slots left over by the hot comments
						int topSize = pageSize - response.getHot_list().size();
						newComments.clear();
						if (topSize > 0) {
							// With pageSize 3 and 1 hot comment, topSize is 2, so up to 2 new
							// comments are taken; if the response has only 1, then count is 1.
							// With 3 or more hot comments, topSize is at most 0 and the new list
							// stays empty.
							int count = Math.min(response.getData().size(), topSize);
							newComments.addAll(response.getData().subList(0, count));
						}
						hotComments.clear();
						hotComments.addAll(response.getHot_list());
						updateListVisibility();
					}
				}
			}
			if (requestId == replyLoader.getId()) {
				GameCommentResponse response = (GameCommentResponse) result;
				Logger.debug(tag, "mNewAdapterTag:" + newCommentsAdapter.hashIdentity());
				Logger.debug(tag, "mHotAdapterTag:" + hotCommentsAdapter.hashIdentity());
				// hashIdentity tells which list the reply belongs to. isValidIndex skips the
				// update if the row no longer exists, for example after a reload shrank the list.
				if (adapterTag == hotCommentsAdapter.hashIdentity() && isValidIndex(hotComments, replyIndex)) {

					// Fetched replies are appended to the row's existing reply list, and
					// more_count is replaced with the server's new value.
					hotComments.get(replyIndex).getReply().getList().addAll(response.getData());
					hotComments.get(replyIndex).getReply().setMore_count(response.getMore_count());
					hotCommentsAdapter.notifyDataSetChanged();
				} else if (adapterTag == newCommentsAdapter.hashIdentity() && isValidIndex(newComments, replyIndex)) {

					newComments.get(replyIndex).getReply().getList().addAll(response.getData());
					newComments.get(replyIndex).getReply().setMore_count(response.getMore_count());
					newCommentsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onFailLoad(int requestId, int errorType, String msg) {

	}

	/**
	 * Restarts from page 1 with lastId "0". The lists are refilled in onSuccessLoad once the load
	 * returns.
	 */
	public void refreshList() {
		refreshing = true;
		newComments.clear();
		page = 1;
		lastId = "0";
		pageSize = ++pageSize;
		commentLoader.execute(gameId, page, lastId);
	}

	public void onReplyResult(Intent data) {
		// -1 when the intent has no index, which isValidIndex then rejects.
		replyIndex = data.getIntExtra("extra_comment_index", -1);
		String parentId = data.getStringExtra("extra_parent_id");
		String replyLastId = data.getStringExtra("extra_last_id");
		adapterTag = data.getIntExtra("extra_hashcode", -1);

		Logger.debug(tag, "mAdapterTag:" + adapterTag);
		// Without an adapter tag, the whole summary is reloaded instead of patching one row.
		if (adapterTag == -1) {
			refreshing = true;
			newComments.clear();
			page = 1;
			lastId = "0";
			commentLoader.execute(gameId, page, lastId);
		} else {
			// A reply sent inside the intent is added locally with no network call, but only if
			// the tag and index still match a row.
			GameCommentListInfo reply = (GameCommentListInfo) data.getSerializableExtra("extra_reply");
			if (reply != null) {
				if (adapterTag == hotCommentsAdapter.hashIdentity() && isValidIndex(hotComments, replyIndex)) {
					hotComments.get(replyIndex).getReply().getList().add(reply);
					hotCommentsAdapter.notifyDataSetChanged();
				} else if (adapterTag == newCommentsAdapter.hashIdentity() && isValidIndex(newComments, replyIndex)) {
					newComments.get(replyIndex).getReply().getList().add(reply);
					newCommentsAdapter.notifyDataSetChanged();
				}

			} else {
				// With no reply object in the intent, the replies for parentId are loaded starting
				// after replyLastId. The result is applied in onSuccessLoad's replyLoader branch,
				// using the replyIndex and adapterTag saved above.
				replyLoader.execute(parentId, "", replyLastId);
			}
		}
	}


	/**
	 * Guards against a null list and an index that is negative or past the end, including the -1
	 * default.
	 */
	private static boolean isValidIndex(List<?> list, int index) {
		return list != null && index >= 0 && index < list.size();
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onExceptionLoad(int requestId, Exception e) {

	}

	@Override
	public Handler getHandler() {
		// Returns no Handler to LoadCallback callers.
		return null;
	}

	@Override
	public void onItemClick2(View view, int position) {

	}

	/**
	 * Passes each "action_refresh_reply_list" broadcast to onReplyResult, so reply changes made on
	 * other screens update this fragment's rows.
	 */
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "action_refresh_reply_list")) {
				onReplyResult(intent);
			}

		}
	}

	/**
	 * Called from onResume. Because onStop nulls the field, each resume creates and registers a
	 * fresh receiver.
	 */
	private void registerRefreshReceiver() {
		if (refreshReceiver == null)
			refreshReceiver = new RefreshReceiver();
		context.registerReceiver(refreshReceiver, new IntentFilter("action_refresh_reply_list"));
	}

	private void unregisterRefreshReceiver() {
		// The null check keeps a second onStop from unregistering a receiver that is no longer
		// registered.
		if (refreshReceiver != null) {
			context.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerRefreshReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterRefreshReceiver();
	}
}

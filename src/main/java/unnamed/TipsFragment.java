/*
 * Hosts a GameListFragment below a fixed tip. newInstance packs the five list settings into the
 * arguments bundle. initViews reads them back, builds the child list with the five-argument
 * constructor and places it in fl_content. It then fills the tip, hiding it in the Hepai
 * new-account hint state. initData and the other callbacks do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

public class TipsFragment extends BaseFragment {
    static final String EXTRA_FROM = "extra_from";
    static final String EXTRA_IS_SHOWTIME = "extra_is_showtime";
    static final String EXTRA_TAB = "extra_tab";
    static final String EXTRA_CLASSIFY_ID = "extra_classify_id";
    static final String EXTRA_TYPE = "extra_type";

    public static TipsFragment newInstance(int from, boolean isShowtime, int tab, String classifyId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FROM, from);
        bundle.putInt(EXTRA_TAB, tab);
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putBoolean(EXTRA_IS_SHOWTIME, isShowtime);
        bundle.putString(EXTRA_CLASSIFY_ID, classifyId);
        TipsFragment tipsFragment = new TipsFragment();
        tipsFragment.setArguments(bundle);
        return tipsFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tips;
    }

    @Override
    protected void initViews() {
        // Needs the bundle from newInstance, since getArguments() is null without it; a missing
        // key reads as 0, false or null.
        Bundle args = getArguments();
        int from = args.getInt(EXTRA_FROM);
        int tab = args.getInt(EXTRA_TAB);
        int type = args.getInt(EXTRA_TYPE);
        boolean isShowtime = args.getBoolean(EXTRA_IS_SHOWTIME);
        String classifyId = args.getString(EXTRA_CLASSIFY_ID);

        GameListFragment gameListFragment = new GameListFragment(type, isShowtime, from, classifyId, tab);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // at the cost that this change may not be restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content, gameListFragment).commitAllowingStateLoss();

        TextView tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        // Html.fromHtml turns the markup into styled text: the prefix comes out bold and red, the
        // rest plain.
        tvTips.setText(Html.fromHtml("<b><font color=\"red\">特别提醒：</font></b>只有在乐玩下载的游戏里重新注册的新帐号才能申请返利，使用游戏中默认帐号登陆无法申请返利！\n"));
        if (ChannelHepaiHelper.isHepaiNewAccountHint(getContext())) {
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemBound(View item, int position) {
    }

    @Override
    public void onPageReady() {
    }

    @Override
    protected void initData() {
    }
}

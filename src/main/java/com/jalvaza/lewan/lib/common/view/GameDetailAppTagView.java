/*
 * Builds the game detail header entirely in code. The top row holds the icon, a column of three
 * text lines and a LoadingButton, and a PagerIndicator sits below it. setupInfo fills the icon and
 * the texts from a GameDetailMainInfo. The button and the text column are public fields, so
 * outside code can drive the download state or add to the column. getIndicator hands out the
 * indicator for the caller to bind to a pager.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;

import unnamed.ImageLoader;

/**
 * The head of the game detail: icon, name, size, version and downloads, a tag line that may open
 * a chat, the download button, and the dots of the screenshot pager.
 */
public class GameDetailAppTagView extends LinearLayout {

    /**
     * Public, so code outside this view can change the button's state and progress directly.
     */
    public final LoadingButton btnDownload;
    /**
     * Public, so other code can reach the column that holds the name, info and caption lines.
     */
    public final LinearLayout tagInfoContainer;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView infoView;
    private final TextView captionView;
    private final PagerIndicator indicator;

    public GameDetailAppTagView(Context context) {
        this(context, null);
    }

    public GameDetailAppTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8dp converted to pixels; every size below is a multiple of it, so the icon is 8*pad =
        // 64dp square and the button is 72dp by 32dp.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        row.addView(iconView, new LayoutParams(pad * 8, pad * 8));
        tagInfoContainer = new LinearLayout(context);
        tagInfoContainer.setOrientation(VERTICAL);
        tagInfoContainer.setPadding(pad, 0, pad, 0);
        nameView = new TextView(context);
        nameView.setTextSize(17);
        nameView.setTextColor(Color.BLACK);
        infoView = new TextView(context);
        captionView = new TextView(context);
        tagInfoContainer.addView(nameView);
        tagInfoContainer.addView(infoView);
        tagInfoContainer.addView(captionView);
        // Width 0 with weight 1 gives the text column whatever width the icon and the button leave
        // over.
        row.addView(tagInfoContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnDownload = new LoadingButton(context);
        btnDownload.setBackgroundColor(Color.rgb(0x24, 0x9D, 0xEC));
        btnDownload.setTextColor(Color.WHITE);
        row.addView(btnDownload, new LayoutParams(pad * 9, pad * 4));
        addView(row);
        indicator = new PagerIndicator(context);
        // The indicator spans the full width and is 2*pad, that is 16dp, tall.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, pad * 2));
    }

    public void setupInfo(GameDetailMainInfo info) {
        ImageLoader.display(iconView, info.getIcon_url(), 2);
        nameView.setText(info.getName());
        // One line that joins the size with a B suffix, the version after v, and the download
        // count followed by a fixed label, all separated by two spaces.
        infoView.setText(info.getFile_size() + "B  v" + info.getVersion_name() + "  " + info.getDown_num_h() + "下载");
        captionView.setText(info.getCaption());
    }

    public PagerIndicator getIndicator() {
        return indicator;
    }

    /** One dot for each page of a pager, the current one filled. */
    public static class PagerIndicator extends LinearLayout {

        public PagerIndicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        /**
         * Rebuilds the dots from the pager's current adapter count, and a pager without an adapter
         * gets no dots. The count is read only here, so the dots do not follow later changes to
         * the adapter.
         */
        public void setViewPager(final ViewPager pager) {
            removeAllViews();
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                TextView dot = new TextView(getContext());
                dot.setText("●");
                dot.setPadding(4, 0, 4, 0);
                addView(dot);
            }
            // Colours the starting dot before any page change arrives.
            select(pager.getCurrentItem());
            // From here on the listener keeps the highlighted dot in step with the selected page.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }

        /**
         * Fills only the dot at position; a position outside the dot range leaves every dot grey.
         */
        private void select(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(i == position ? Color.rgb(0x24, 0x9D, 0xEC) : Color.LTGRAY);
            }
        }
    }
}

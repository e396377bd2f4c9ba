/*
 * Shows a guide text built in code, with no layout file, on a translucent black background; a
 * click on the text closes the dialog.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The first-run guide of the game detail screen: a tap anywhere closes it.
 */
public class GuideDialogFragment extends DialogFragment {

    public static GuideDialogFragment newInstance() {
        return new GuideDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView guide = new TextView(getActivity());
        // Converts 24 dp to pixels: at density 2.0 the padding is 48 px on each side.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        guide.setPadding(pad, pad, pad, pad);
        guide.setGravity(Gravity.CENTER);
        guide.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        guide.setTextColor(Color.WHITE);
        guide.setText(com.jalvaza.lewan.lib.R.string.game_detail_guide);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets a tap that comes after the activity saved its state
                // still dismiss the dialog instead of throwing.
                dismissAllowingStateLoss();
            }
        });
        return guide;
    }
}

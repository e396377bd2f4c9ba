/*
 * Decides from the build's channel id and a few stored preferences whether the Hepai live entry is
 * shown. Two fixed channel tables mark channels where it is off by default. A channel in neither
 * table always has it enabled, while a listed channel needs the stored "hepai_ui_show" flag to be
 * 1, or forceShow. The flags live in the "hepai_live" preferences through PrefsUtils.
 * refreshHepaiUiState copies the value staged under "hepai_ui_next_launch" into "hepai_ui_show",
 * so a staged value only takes effect once that refresh runs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * Hepai直播的渠道判断和UI状态管理工具
 */
public class ChannelHepaiHelper {
    /** A组渠道（hepai禁用渠道） */
    private static String[] channelsGroupA = {
            "lewan_m_bm01",
            "lewan_m_zm02",
            "lewan_m_sc06",
            "lewan_m_zm10",
            "lewan_h_aa03",
            "lewan_m_zm01",
            "lewan_m_zm03",
            "lewan_m_zm04",
            "lewan_m_zm05",
            "lewan_m_zm06",
            "lewan_m_zm07",
            "lewan_m_zm08",
            "lewan_m_zm11",
            "lewan_m_zm12",
            "lewan_m_zm13",
            "lewan_m_zm14",
            "lewan_m_zm25",
            "lewan_m_zm27",
            "lewan_m_zm28",
            "lewan_m_zm29",
            "lewan_m_zm31",
            "lewan_m_zm32",
            "lewan_m_zm33",
            "lewan_m_zm34",
            "lewan_m_zm35",
            "lewan_m_zm15",
            "lewan_m_zm16",
            "lewan_m_zm18",
            "lewan_m_zm19",
            "lewan_m_zm21",
            "lewan_m_zm22",
            "lewan_m_zm23",
            "lewan_m_zm24"
    };

    /** B组渠道（hepai禁用渠道） */
    private static String[] channelsGroupB = {
            "lewan_m_bm08",
            "lewan_h_aa03",
            "lewan_m_bm05",
            "lewan_m_zm01",
            "lewan_m_cs01",
            "lewan_m_bm04",
    };

    /**
     * When true, isHepaiEnabled returns true for every channel, ignoring both tables and the
     * stored flag.
     */
    private static boolean forceShow = false;

    public static int getHepaiVisibility(Context context) {
        // Example: a channel in neither table gives VISIBLE; a listed channel gives VISIBLE only
        // once the stored flag is 1.
        if (isChannelAllowed() || isHepaiEnabled(context)) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    public static boolean isHepaiNewAccountHint(Context context) {
        // True only for one group-B channel while the stored flag is still 0, that is, while Hepai
        // is hidden there; TipsFragment hides its tip in this state.
        if (getHepaiUiShow(context) == 0 && TextUtils.equals(AppSettings.CHANNEL_ID, "lewan_m_bm04")) {
            return true;
        }
        return false;
    }

    public static boolean isChannelAllowed() {
        // A channel in either table is not allowed; ids listed in both tables give the same
        // result.
        return !isInChannelsGroupA() && !isInChannelsGroupB();
    }

    public static boolean isInChannelsGroupA() {
        // Linear scan with TextUtils.equals, so a null channel id matches no entry.
        for (int i = 0; i < channelsGroupA.length; i++) {
            if (TextUtils.equals(AppSettings.CHANNEL_ID, channelsGroupA[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHepaiDisallowed(Context context) {
        return !isHepaiEnabled(context);
    }

    public static boolean isCs01Channel() {
        return TextUtils.equals(AppSettings.CHANNEL_ID, "lewan_m_cs01");
    }

    public static boolean isBm04OrZm01Channel() {
        return TextUtils.equals(AppSettings.CHANNEL_ID, "lewan_m_bm04")
                || TextUtils.equals(AppSettings.CHANNEL_ID, "lewan_m_zm01");
    }

    public static boolean isInChannelsGroupB() {
        for (int i = 0; i < channelsGroupB.length; i++) {
            if (TextUtils.equals(AppSettings.CHANNEL_ID, channelsGroupB[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hepai是否允许展示
     */
    public static boolean isHepaiEnabled(Context context) {
        // A missing preference reads as 0, which keeps a listed channel hidden.
        int show = getHepaiUiShow(context);
        if (forceShow || isChannelAllowed() || show == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHepaiBanned(Context context) {
        String bannedUid = (String) PrefsUtils.get(context, "hepai_live", "hepai_banned", "");
        // Compares the stored value with one fixed id; an absent value reads as the empty string
        // and never matches.
        if (TextUtils.equals(bannedUid, "lw1884095490")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新hepai按钮显示状态
     */
    public static void refreshHepaiUiState(Context context) {
        // Copies only while Hepai is off or in the new-account hint state. Example: a staged value
        // of 1 on a group-A channel turns it on at the next refresh. After that this branch no
        // longer runs, so later staged values are not copied.
        if (!isHepaiEnabled(context) || isHepaiNewAccountHint(context)) {
            PrefsUtils.put(context, "hepai_live", "hepai_ui_show",
                    (Integer) PrefsUtils.get(context, "hepai_live", "hepai_ui_next_launch", 0));
        }
    }

    /**
     * 获取hepai按钮是否展示
     */
    public static int getHepaiUiShow(Context context) {
        int show = (Integer) PrefsUtils.get(context, "hepai_live", "hepai_ui_show", 0);
        return show;
    }

    public static void setHepaiMask(Context context, boolean show) {
        PrefsUtils.put(context, "hepai_live", "hepai_ui_mask", show);
    }

    public static boolean isHepaiMask(Context context) {
        // Defaults to false until setHepaiMask has written the flag.
        return (boolean) PrefsUtils.get(context, "hepai_live", "hepai_ui_mask", false);
    }
}

/*
 * Renders game gift rows whose button and detail area depend on a card status code, and runs the
 * gift actions behind those buttons. Each status click fires one of four task objects, all of
 * which report back to this adapter as LoadCallback. onPreLoad shows a shared loading dialog, and
 * every result callback hides it. On success the result dialog is filled in, the returned gift
 * replaces the list entry with the same id, and a gift_contral broadcast is sent. Failures lead to
 * a login prompt, a forced logout or a toast.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.view.CustomProgressBar;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;

import java.util.List;

/**
 * 游戏礼包列表适配器
 */
public class GiftListAdapter extends BaseAdapter implements LoadCallback {
    private Context context;
    private List<GiftListItemInfo> gifts;
    private LayoutInflater inflater;
    /**
     * One confirm dialog is reused for every success result, so each use must reset its buttons,
     * title and text.
     */
    private ConfirmDialog dialog;
    /**
     * A cardStatusOverride of -1 means each row uses its own status; any other value is applied to
     * every row drawn.
     */
    private int grayColor, cardStatusOverride;
    /**
     * Separate task instances let onSuccessLoad tell the actions apart by comparing reqCode with
     * each task's getId.
     */
    private GiftActionTask receiveOp, bookOp, amoyOp;
    private ReceiveGiftTask reservationOp;
    private Dialog loadingDialog;
    private GiftListItemInfo selectedGift;
    private GiftDetailActivity.OnGiftActionListener listener;
    private Resources resources;

    /**
     * The context is also cast to FragmentActivity when a failure needs the login dialog, so it
     * must be one on those paths.
     */
    public GiftListAdapter(Context context, List<GiftListItemInfo> gifts) {
        this.context = context;
        resources = this.context.getResources();
        this.gifts = gifts;
        this.inflater = LayoutInflater.from(this.context);
        this.grayColor = context.getResources().getColor(R.color.color_676767);
        receiveOp = new GiftActionTask();
        bookOp = new GiftActionTask();
        amoyOp = new GiftActionTask();
        reservationOp = new ReceiveGiftTask();
        bookOp.setListener(this);
        receiveOp.setListener(this);
        amoyOp.setListener(this);
        reservationOp.setListener(this);
        dialog = new ConfirmDialog(this.context);
        dialog.setAllowCancel(false);
        this.cardStatusOverride = -1;
        loadingDialog = DialogFactory.createLoadingDialog(this.context);
    }

    public void setSelectedGift(GiftListItemInfo selectedGift) {
        this.selectedGift = selectedGift;
    }

    /**
     * The isShowing checks prevent a second show, and prevent dismissing a dialog that is not
     * showing.
     */
    public void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void setCardStatusOverride(int cardStatusOverride) {
        this.cardStatusOverride = cardStatusOverride;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftListViewHolder holder;
        if (convertView == null) {
            // Rows are inflated against the parent without being attached; the holder built here
            // is reused through the view tag for recycled rows.
            convertView = inflater.inflate(R.layout.item_gift_list, parent, false);
            holder = new GiftListViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_name_item_gift_list);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_gift_content_item_gift_list);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_gift_num_item_gift_list);
            holder.borderImage = (ImageView) convertView.findViewById(R.id.iv_game_icon_border_item_gift_list);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_game_icon_item_gift_list);
            holder.progressBar = (CustomProgressBar) convertView.findViewById(R.id.pb_gift_num_item_gift_list);
            holder.functionText = (TextView) convertView.findViewById(R.id.tv_function_item_gift_list);
            convertView.setTag(holder);
        } else {
            holder = (GiftListViewHolder) convertView.getTag();
        }

        // 礼包信息
        GiftListItemInfo item = gifts.get(position);
        holder.nameText.setText(item.getName());
        // 图标
        ImageLoader.display(holder.iconImage, item.getIcon_url(), 2);

        // 礼包状态，设置了覆盖值时使用覆盖值
        int cardStatus;
        // With an override set, the item's stored status is overwritten too, so the change stays
        // in the list if the override is later set back to -1.
        if (cardStatusOverride == -1)
            cardStatus = item.getCard_status();
        else {
            cardStatus = cardStatusOverride;
            item.setCard_status(cardStatusOverride);
        }
        // 按钮
        bindButton(holder.functionText, cardStatus, item);
        // 状态
        bindStatus(cardStatus, holder, item);
        // 礼包类型角标
        if (item.getType() == 1) {
            // Type 1 and type 2 each get their own corner badge image; any other type hides the
            // badge, so a recycled row does not keep it.
            holder.borderImage.setVisibility(View.VISIBLE);
            holder.borderImage
                    .setImageResource(R.drawable.pic_lw_libao_tequan);
        } else if (item.getType() == 2) {
            holder.borderImage.setVisibility(View.VISIBLE);
            holder.borderImage
                    .setImageResource(R.drawable.pic_lw_libao_xinshou);
        } else {
            holder.borderImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Codes 0 and 3 show the HTML description and a progress bar set to receive_code_percentage;
     * the bar is reset first because it may be recycled. Codes 1 and 4 show the user's code in red
     * and a date line. Code 2 shows the description and the tao count. Any other code leaves the
     * row's text and visibility as the recycled view had them.
     */
    private void bindStatus(int cardStatus, GiftListViewHolder holder, GiftListItemInfo item) {
        if (cardStatus == 0 || cardStatus == 3) {
            holder.contentText.setText(Html.fromHtml(item.getDescription()));
            holder.contentText.setTextColor(grayColor);
            holder.numText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.reset();
            holder.progressBar.setProgress(item.getReceive_code_percentage());
        } else if (cardStatus == 1 || cardStatus == 4) {
            holder.contentText.setTextColor(Color.RED);
            holder.contentText.setText(resources.getString(R.string.online_game_tv_gift_receive_code, item.getUser_code()));
            holder.progressBar.setVisibility(View.GONE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setTextColor(grayColor);
            String dateStr;
            // Status 1 formats the end timestamp and status 4 the start timestamp, each with its
            // own string resource.
            if (cardStatus == 1)
                dateStr = DateFormatter.format(item.getEnd_timestamp(), resources.getString(R.string.gift_receive_end_date));
            else
                dateStr = DateFormatter.format(item.getStart_timestamp(), resources.getString(R.string.gift_receive_start_date));
            holder.numText.setText(dateStr);
            holder.numText.setGravity(Gravity.LEFT);
        } else if (cardStatus == 2) {
            holder.contentText.setTextColor(grayColor);
            holder.contentText.setText(Html.fromHtml(item.getDescription()));
            holder.progressBar.setVisibility(View.GONE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.numText.setTextColor(grayColor);
            holder.numText.setText(resources.getString(R.string.gift_amoyed_num, item.getTao_num()));
            holder.numText.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 礼包按钮功能
     *
     * @param functionText 按钮
     * @param cardStatus  状态码
     * @param item         礼包信息
     */
    private void bindButton(TextView functionText, int cardStatus, final GiftListItemInfo item) {
        // Each status sets its label and a fresh click listener. Statuses 0, 2 and 3 run the
        // matching task with the gift id and the status as second argument, and every click then
        // notifies the optional listener without waiting for the task's result.
        if (cardStatus == 0) {
            functionText.setText(R.string.online_game_btn_receive);
            functionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveOp.execute(item.getId(), 0);
                    if (listener != null)
                        listener.onGiftAction();
                }
            });
        } else if (cardStatus == 1) {
            functionText.setText(R.string.online_game_btn_copy);
            functionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying sends no request, so no loading dialog or list update follows.
                    ClipboardUtil.copy(BSApplication.mContext, item.getUser_code());
                    if (listener != null)
                        listener.onGiftAction();
                }
            });
        } else if (cardStatus == 2) {
            functionText.setText(R.string.online_game_btn_amoy_no);
            functionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amoyOp.execute(item.getId(), 2);
                    if (listener != null)
                        listener.onGiftAction();
                }
            });
        } else if (cardStatus == 3) {
            functionText.setText(R.string.online_game_btn_book);
            functionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookOp.execute(item.getId(), 3);
                    if (listener != null)
                        listener.onGiftAction();
                }
            });
        } else if (cardStatus == 4) {
            functionText.setText(R.string.online_game_btn_booked);
            functionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The booked button runs the reservation task with the reservation id rather
                    // than the gift id, and broadcasts gift_status_change at once, before any
                    // result arrives.
                    reservationOp.execute(item.getReservation_id());
                    BSApplication.mContext.sendBroadcast(new Intent(
                            "gift_status_change"));
                    if (listener != null)
                        listener.onGiftAction();
                }
            });
        }
    }

    @Override
    public void onPreLoad(int reqCode) {
        showLoading();
    }

    @Override
    public void onSuccessLoad(int reqCode, Object obj) {
        hideLoading();
        // A null result only hides the loading dialog; nothing is updated or broadcast.
        if (obj == null)
            return;
        ReceiveGiftResponse resp = (ReceiveGiftResponse) obj;
        final GiftListItemInfo item = resp.getData();
        if (reqCode == receiveOp.getId()
                || reqCode == amoyOp.getId()
                || reqCode == bookOp.getId()) {
            // Receive and amoy share a success dialog with a copy button for the returned code
            // plus a dismiss button; book calls GiftResultHelper.onBookSuccess and shows a single
            // button.
            if (reqCode == receiveOp.getId()
                    || reqCode == amoyOp.getId()) {
                dialog.setButtons(R.string.online_game_btn_copy,
                        new DialogFactory.DialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardUtil
                                        .copy(
                                                BSApplication.mContext,
                                                item.getUser_code());
                            }
                        },
                        R.string.online_game_I_know, null);
                dialog
                        .setTitle(R.string.gift_receive_success);
                dialog.setContentText(resources.getString(
                        R.string.gift_receive_success_tips,
                        item.getUser_code()));
            } else if (reqCode == bookOp.getId()) {
                GiftResultHelper.onBookSuccess(BSApplication.mContext,
                        item);
                dialog.setSingleButton(R.string.online_game_I_know,
                        (DialogFactory.DialogClickListener) null);
                dialog
                        .setTitle(R.string.gift_book_success);
                dialog
                        .setContentText(R.string.gift_book_success_tips);
            }
            // The background and show apply to both dialog variants; the reservation result skips
            // the dialog and goes only to GiftResultHelper.
            dialog.setButtonBackground(R.drawable.lewan_white_bg_selector);
            dialog.show();
        } else if (reqCode == reservationOp.getId()) {
            GiftResultHelper.onReservationResult(BSApplication.mContext,
                    item);
        }
        // 更改礼包列表
        for (GiftListItemInfo info : gifts) {
            if (info.getId().equals(item.getId())) {
                int index = gifts.indexOf(info);
                gifts.remove(index);
                gifts.add(index, item);
                notifyDataSetChanged();
                break;
            }
        }
        // 通知礼包是否变化
        BSApplication.mContext.sendBroadcast(new Intent("gift_contral"));
    }

    @Override
    public void onFailLoad(int reqCode, int code, String msg) {
        hideLoading();
        // Code -2 builds a separate login prompt with a go-login button and no second button. Code
        // 10 logs the account out, opens the login dialog and shows a timeout toast. Any other
        // code toasts the server message.
        if (code == -2) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setAllowCancel(false);
            dialog.setContentText(R.string.gift_receive_should_login);
            dialog.setButtons(R.string.online_game_go_login,
                    new DialogFactory.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            AccountManager.getInstance()
                                    .showLoginDialog(
                                            (FragmentActivity) context);
                        }
                    }, 0, null);
            // The button background is set after show, on the dialog that is already visible.
            dialog.show();
            dialog.setButtonBackground(R.drawable.lewan_white_bg_selector);
        } else if (code == 10) {
            AccountManager.getInstance().logout(
                    BSApplication.mContext);
            AccountManager.getInstance().showLoginDialog(
                    (FragmentActivity) context);
            ToastUtils.show(
                    BSApplication.mContext,
                    R.string.account_login_out_time);
        } else {
            ToastUtils.show(BSApplication.mContext,
                    msg);
        }
    }

    @Override
    public void onExceptionLoad(int reqCode, Exception e) {
        // An exception only closes the loading dialog and shows no message to the user.
        hideLoading();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    class GiftListViewHolder {
        TextView nameText, contentText, numText, functionText;
        ImageView borderImage, iconImage;
        CustomProgressBar progressBar;
    }

    /**
     * The listener is called after every button click, right after that button's own action
     * starts.
     */
    public void setListener(GiftDetailActivity.OnGiftActionListener listener) {
        this.listener = listener;
    }
}

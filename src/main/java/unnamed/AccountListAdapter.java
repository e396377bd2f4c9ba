/*
 * Feeds a list of saved accounts into a list view, showing each account's last account name with a
 * delete area on every row. Rows are recycled through a ViewHolder kept in the view's tag.
 * Confirming a delete removes the record through AccountManager, drops it from the list this
 * adapter holds, refreshes the view, and broadcasts the deleted name on the deleteAccount action
 * so receivers such as the login dialog can clear matching input.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so removals made on delete also change the caller's list.
     */
    private List<UserInfo> accounts;
    private Activity activity;

    public AccountListAdapter(List<UserInfo> accounts, Activity activity) {
        this.accounts = accounts;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing; getItem and getView do not make this
        // check.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so the layout is inflated once and
        // its child views are cached in the holder; a recycled row takes that holder back from its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.jalvaza_lewan_sdk_item_account_list_layout, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.lastLoginGameText = (TextView) convertView.findViewById(R.id.tv_last_login_game);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String nickname = accounts.get(position).getLastAccountName();
        holder.nameText.setText(nickname);
        // A new listener is set on every bind so the captured position matches the row this view
        // currently shows.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogFactory.showDialog(activity, activity.getString(R.string.title_delete_account_record),
                        activity.getString(R.string.login_delete_account_record_tip), -1, -1,
                        new DialogFactory.DialogClickListener() {
                            public void onClick(View v) {
                                UserInfo user = accounts.get(position);
                                String name = user.getLastAccountName();
                                AccountManager.getInstance().deleteUser(user);
                                // Removing from the list and calling notifyDataSetChanged keeps
                                // getCount and the shown rows in step with the database delete
                                // above.
                                accounts.remove(position);
                                notifyDataSetChanged();
                                Intent intent = new Intent("com.jalvaza.sdk.action.deleteAccount");
                                intent.putExtra("delete_account_name_params", name);
                                activity.sendBroadcast(intent);
                            }
                        }, null);

            }
        });
        return convertView;
    }


    public static final class ViewHolder {
        public TextView nameText;
        public TextView lastLoginGameText;
        public ImageView deleteIcon;
        public RelativeLayout deleteLayout;
    }
}

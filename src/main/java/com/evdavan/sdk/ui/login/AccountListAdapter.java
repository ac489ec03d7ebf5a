/*
 * Feeds a list of saved accounts to a ListView. Each row shows the account's nick, an icon picked
 * by its platform code, and a delete icon that hands that row's Account to the registered
 * AccountDeleteListener. The list is held by reference: setAccounts swaps it and triggers a
 * redraw, and getView always reads whichever list is current. Row views are recycled through a
 * ViewHolder kept as the view's tag, so the name-based resource lookups run only when a new row is
 * inflated.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.ResourceUtil;

import java.util.List;

public final class AccountListAdapter extends BaseAdapter {

    /**
     * Receives the Account whose delete icon was tapped; the adapter itself does not remove it
     * from its list.
     */
    public interface AccountDeleteListener{
        void onAccountDelete(Account account);
    }
    
    private LayoutInflater inflater;
    private AccountDeleteListener itemDeleteListener;
    private Context context;
    /**
     * May be null; getCount then reports 0, so no row is requested.
     */
    private List<Account> accounts;

    public AccountListAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setOnAccountDeleteListener(AccountDeleteListener deleteListener){
        itemDeleteListener = deleteListener;
    }
    
    /**
     * Replaces the backing list by reference and asks the list view to rebind its visible rows.
     */
    public final void setAccounts(List<Account> accounts){
        this.accounts = accounts;
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return (accounts == null || accounts.size() == 0) ? 0 : accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "lib_item_myaccount", "layout"),
                    null);
            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(ResourceUtil.getResourceId(context, "lib_account_item", "id"));
            holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "lib_name", "id"));
            holder.deleteButton = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "lib_delete",
                    "id"));
            holder.platformTip = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context,
                    "lib_platform_tip", "id"));
            // The holder is stored as the tag so that later binds of a recycled view skip the four
            // id lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String accountNick = accounts.get(position).getNick();
        holder.nameText.setText(accountNick);
        // Codes -1 to 3 each pick a drawable. Any other code leaves the icon untouched, so a
        // recycled row keeps the icon of the row it showed before.
        switch (accounts.get(position).getPlatform()) {
            case -1:
                holder.platformTip.setImageResource(ResourceUtil.getResourceId(context, "lib_nick_icon_temp", "drawable"));
                break;
            case 0:
                holder.platformTip.setImageResource(ResourceUtil.getResourceId(context, "lib_platform_tip_evdavan", "drawable"));
                break;
            case 1:
                holder.platformTip.setImageResource(ResourceUtil.getResourceId(context, "lib_platform_tip_qq", "drawable"));
                break;
            case 2:
                holder.platformTip.setImageResource(ResourceUtil.getResourceId(context, "lib_platform_tip_sina", "drawable"));
                break;
            case 3:
                holder.platformTip.setImageResource(ResourceUtil.getResourceId(context, "lib_platform_tip_pwrd", "drawable"));
                break;
            default:
                break;
        }
        // A new listener is set on every bind, so it captures this bind's position, and the
        // Account is fetched from the current list at click time. A delete listener must be set
        // before any delete tap, because it is called without a check.
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v) {
                Account account = accounts.get(position);
                itemDeleteListener.onAccountDelete(account);
            }
        });
        return convertView;
    }

    final static class ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        ImageView deleteButton;
        ImageView platformTip;
    }

}

/*
 * Backs a list of stored User accounts for an account picker on the login screen. The adapter
 * keeps its own copy of the users, so removing a row never changes the caller's list. Rows are
 * inflated from named resources looked up through ResUtils and reused through a ViewHolder stored
 * in the view tag. The first row shows the name inside the last-login format string. A tap on a
 * row's clear icon asks the ItemDeleteListener first, and only a true answer removes that user and
 * refreshes the list.
 */
package cn.pelvodex.eiyehd.ui.account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvodex.eiyehd.entities.User;

import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectItemAdapter extends BaseAdapter {

    /**
     * Internal copy. The constructor and setList replace its contents rather than the reference,
     * so the removal in getView only ever touches this list.
     */
    private List<User> list = new ArrayList<>();
    private Context context = null;

    private ItemDeleteListener mItemDeleteListener;

    /**
     * A null list leaves the adapter empty, so getCount returns 0.
     */
    public SelectItemAdapter(Context context, List<User> list) {
        this.context = context;
        this.list.clear();
        if(null != list){
            this.list.addAll(list);
        }
    }

    public void setItemDeleteListener(ItemDeleteListener itemDeleteListener) {
        this.mItemDeleteListener = itemDeleteListener;
    }

    /**
     * Replaces every row, and null clears them all. notifyDataSetChanged makes the attached list
     * view redraw with the new contents.
     */
    public void setList(List<User> list) {
        this.list.clear();
        if(null != list){
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        User user = list.get(position);
        ViewHolder viewHolder;
        // Only a freshly inflated row has its child views looked up and cached in the tag.
        // Recycled rows reuse that ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtils.getInstance().getLayoutId("pb_login_select_item"), null);
            viewHolder = new ViewHolder();

            viewHolder.clearAccount = (ImageView) convertView.findViewById(ResUtils.getInstance().getId("tv_login_select_account_clear"));
            // The clear icon starts hidden on every newly inflated row.
            viewHolder.clearAccount.setVisibility(View.GONE);
            viewHolder.username = (TextView) convertView.findViewById(ResUtils.getInstance().getId("tv_login_select_account_username"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is shown as the most recent login: the user's name fills the placeholder of
        // the pb_string_last_login format string.
        if (position == 0) {
            viewHolder.username.setText(String.format(ResUtils.getInstance().getString("pb_string_last_login"),user.getName()));
		} else {
			viewHolder.username.setText(user.getName());
		}
        // A new listener is attached on every bind, so the captured position matches the row a
        // recycled view is showing now.
        viewHolder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal happens only when a listener is set and returns true. The user is read
                // before removal, so the listener receives the entry being deleted.
                if (mItemDeleteListener!=null
                        && mItemDeleteListener.delete(position, list.get(position))){
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so every id after a removed row shifts down by one.
        return position;
    }

    class ViewHolder {
        TextView username;
        ImageView clearAccount;
    }

    /**
     * Consulted before a row is removed. Return false to keep the row.
     */
    public interface ItemDeleteListener {
        boolean delete(int position, User user);
    }
}

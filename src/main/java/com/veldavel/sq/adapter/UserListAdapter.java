/*
 * Turns a list of saved accounts into WxListView rows, each showing one account's name. The list
 * is kept by reference, so changes to it show after notifyDataSetChanged. The row's delete-button
 * callback, not a plain tap on the row, reports the position to the listener.
 */
package com.veldavel.sq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldavel.sq.bean.WxUserBean;
import com.veldavel.sq.widget.WxListView;

import java.util.ArrayList;

/**
 * One WxListView row for each saved account name; tapping a row reports its position.
 */
public class UserListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<WxUserBean> users;
    private OnItemClickListener onItemClickListener;

    public UserListAdapter(Context context, ArrayList<WxUserBean> users) {
        mContext = context;
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a WxListView; any other convertView is
        // ignored and a new row is built.
        WxListView row = convertView instanceof WxListView ? (WxListView) convertView : new WxListView(mContext);
        row.setData(users.get(position).name);
        // Each bind sets the callback again with this call's position, so a recycled row reports
        // the position it now shows.
        row.setOnDelBtnClickListener(() -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClicked(position);
            }
        });
        // The row is its own click listener, so a plain tap goes to WxListView's handler and never
        // reaches onItemClickListener.
        row.setOnClickListener(row);
        return row;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}

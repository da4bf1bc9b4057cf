/*
 * A LinearLayout row that inflates item_list into itself and shows a text in its tv_item_name
 * view. onClick forwards a click to the listener set through setOnDelBtnClickListener, but the row
 * does not register itself as a click listener.
 */
package com.veldavel.sq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldavel.sq.sdk.R;

public class WxListView extends LinearLayout implements View.OnClickListener {

    private final Context mContext;
    private TextView itemName;
    private OnDelBtnClickListener mOnDelBtnClickListener;

    public WxListView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public WxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    protected void initViews() {
        // Because this is passed as the root, the layout is attached as children and the returned
        // view is this row.
        View view = inflate(mContext, R.layout.item_list, this);
        itemName = view.findViewById(R.id.tv_item_name);
    }

    public void setData(String temp) {
        // A null value leaves the previous text in place.
        if(temp!=null){
            itemName.setText(temp);
        }
    }


    @Override
    public void onClick(View v) {
        // A listener must be set before a click arrives, otherwise this throws
        // NullPointerException.
        mOnDelBtnClickListener.onDelBtnClicked();
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener l) {
        mOnDelBtnClickListener = l;
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked();
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper's OnItemChildClickListener (not served by any registry): told of clicks on the row views a BaseViewHolder registered with addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    @Override
    public void onChildViewClick(RecyclerView recyclerView, View view, int position) {
        onSimpleItemChildClick((BaseQuickAdapter) recyclerView.getAdapter(), view, position);
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}

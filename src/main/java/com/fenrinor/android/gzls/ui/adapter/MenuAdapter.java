/*
 * Fills item_menu rows with a HomeMenuItem's icon text and title; the base adapter calls convert
 * for each row, which casts and forwards to bindItem.
 */
package com.fenrinor.android.gzls.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.c.HomeMenuItem;

import java.util.List;

/**
 * Takes a raw list. Every element must be a HomeMenuItem, or convert throws ClassCastException.
 */
public class MenuAdapter extends BaseQuickAdapter {


    public MenuAdapter(List menuItems) {
       super(R.layout.item_menu, menuItems);
    }

    protected void bindItem(BaseViewHolder helper, HomeMenuItem item) {
        // The icon is handed over as text, the same way icon tokens are set as text in the other
        // adapters.
        helper.setText(R.id.icon, item.getIcon());
        helper.setText(R.id.title_tv, item.getTitle());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper,(HomeMenuItem)o);
    }



}

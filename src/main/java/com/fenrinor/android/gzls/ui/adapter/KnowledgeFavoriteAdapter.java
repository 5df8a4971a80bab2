/*
 * Binds Directory items into favourite-list rows showing the name, the full directory path, a
 * favourite mark and the last-read time. convert casts each element to Directory and calls
 * bindItem, so the list must hold only Directory objects.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.util.DateUtils;

import java.util.List;

public class KnowledgeFavoriteAdapter extends BaseQuickAdapter {

    Context context;

    public KnowledgeFavoriteAdapter(Context context, List<Directory> data) {
        super(R.layout.item_knowledge_favorite,data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, Directory item) {
        helper.setText(R.id.title_tv, item.getName());
        helper.getView(R.id.title_tv).setSelected(true);

        // The full directory path gets its own line under the title, selected like the title so a
        // marquee can scroll it.
        helper.setText(R.id.full_dir_name_tv, item.getFullDirName());
        helper.getView(R.id.full_dir_name_tv).setSelected(true);

        // Set in both branches because a recycled row would otherwise keep the previous item's
        // mark.
        if (item.isFavorite()) {
            helper.setVisible(R.id.favorite_itv, true);
        } else {
            helper.setVisible(R.id.favorite_itv, false);
        }
        // Zero last-read picks the not-read colour; here colour is set before the text, which ends
        // in the same row as the other adapters' order.
        if (item.getLastRead() == 0) {
            helper.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_not_read));
        } else {
            helper.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_read_time));
        }
        helper.setText(R.id.time_tv, DateUtils.formatRelativeTime(item.getLastRead()));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper,(Directory) o);
    }
}

/*
 * Renders search hits: each Directory's name and search key pass through
 * StringUtils.highlightKeyword once per current keyword and are then parsed as HTML, alongside the
 * favourite mark and last-read time. Keywords come from setKeywords and start as an empty list,
 * which leaves text unhighlighted. New keywords affect only rows bound afterwards, so the list has
 * to be refreshed after setting them.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.util.DateUtils;
import com.fenrinor.android.gzls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档搜索结果Adapter
 */
public class KnowledgeSearchAdapter extends BaseQuickAdapter {
    Context context;

    /**
     * Starts empty so bindItem's loop runs zero times before setKeywords is called; it must not be
     * set to null, since bindItem iterates it.
     */
    private List<String> keywords = new ArrayList<>();

    public KnowledgeSearchAdapter(Context context, List<Directory> data) {
        super(R.layout.item_knowledge_search,data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, Directory item) {
        String name = item.getName();

        String searchKey = item.getSearchKey();
        // 关键字高亮处理
        for (String key : keywords) {
            // Each keyword works on the previous result: with keywords [a, b], the name is
            // highlighted for a, then that output is highlighted for b.
            name = StringUtils.highlightKeyword(name, key);
            searchKey = StringUtils.highlightKeyword(searchKey, key);
        }

        // Html.fromHtml turns the highlight markup into styled text; the rest of the name is
        // parsed as HTML too.
        helper.setText(R.id.title_tv, Html.fromHtml(name));
        helper.getView(R.id.title_tv).setSelected(true);

        helper.setText(R.id.search_key_tv,Html.fromHtml(searchKey));
        helper.getView(R.id.search_key_tv).setSelected(true);

        if (item.isFavorite()) {
            helper.setVisible(R.id.favorite_itv, true);
        } else {
            helper.setVisible(R.id.favorite_itv, false);
        }
        // Zero last-read means never read and gets the not-read colour; any other value gets the
        // read-time colour.
        if (item.getLastRead() == 0) {
            helper.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_not_read));
        } else {
            helper.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_read_time));
        }
        helper.setText(R.id.time_tv, DateUtils.formatRelativeTime(item.getLastRead()));
    }

    public void setKeywords(List<String> keywords) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show on the
        // next bind.
        this.keywords = keywords;
    }
    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper,(Directory)o);
    }
}

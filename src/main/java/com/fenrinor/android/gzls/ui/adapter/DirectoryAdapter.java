/*
 * Binds each Directory into an item_directory row: its name, a relative last-read time and a
 * favourite mark. The base adapter calls convert per row, which casts and forwards to bindItem, so
 * every list element must be a Directory.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.util.DateUtils;

import java.util.List;

public class DirectoryAdapter extends BaseQuickAdapter {

	Context context;

	public DirectoryAdapter(Context context, List<Directory> data) {
		super(R.layout.item_directory, data);
		this.context = context;
	}

	protected void bindItem(BaseViewHolder helper, Directory item) {
		helper.setText(R.id.title_tv, item.getName());
		helper.getView(R.id.title_tv).setSelected(true);
		helper.setText(R.id.time_tv, DateUtils.formatRelativeTime(item.getLastRead()));
		// A last-read of zero is drawn in the not-read colour, any other value in the read-time
		// colour; the text comes from formatRelativeTime either way.
		if (item.getLastRead() == 0) {
			helper.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_not_read));
		} else {
			helper.setTextColor(R.id.time_tv, context.getResources().getColor(R.color.content_read_time));
		}

		// Visibility is set in both branches because recycled rows otherwise keep the mark of the
		// item shown before.
		if (item.isFavorite()) {
			helper.setVisible(R.id.favorite_itv, true);
		} else {
			helper.setVisible(R.id.favorite_itv, false);
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, Object o) {
		bindItem(helper, (Directory)o);
	}
}

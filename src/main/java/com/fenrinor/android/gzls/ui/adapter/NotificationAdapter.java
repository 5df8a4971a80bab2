/*
 * Shows each Notification's title and creation time with a read or unread icon. The read state is
 * not in the item; it is looked up in NotificationPrefs by objectId on every bind. Marking a
 * notification read therefore shows only once its row is rebound.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.Notification;
import com.fenrinor.android.gzls.util.NotificationPrefs;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter {
	Context context;

	public NotificationAdapter(Context context, List<Notification> data) {
		super(R.layout.item_notification,data);
		this.context = context;
	}

	protected void bindItem(BaseViewHolder helper, Notification item) {
		helper.setText(R.id.title_tv, item.getTitle());
		helper.getView(R.id.title_tv).setSelected(true);
		helper.setText(R.id.time_tv, item.getCreatedAt());
		// 使用阅读标记替换
		if (NotificationPrefs.isNotified(context, item.getObjectId())) {
			// The tokens name AppIcon keys, since key() turns app_readed into app-readed, and add
			// a colour: gray for read, yellow for unread.
			helper.setText(R.id.read_itv, "{app-readed @color/icon_gray}");
		} else {
			helper.setText(R.id.read_itv, "{app-unread @color/icon_yellow}");
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, Object o) {
		bindItem(helper,(Notification)o);
	}


}

/*
 * Shows each PointsRecord's message, a time chosen by record type, and its points value coloured
 * by sign. convert casts each element to PointsRecord and calls bindItem.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.PointsRecord;

import java.util.List;

public class PointsRecordAdapter extends BaseQuickAdapter {
    Context context;

    public PointsRecordAdapter(Context context, List<PointsRecord> data) {
        super(R.layout.item_points_record, data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, PointsRecord item) {
        helper.setText(R.id.title_tv, item.getMessage());
        helper.getView(R.id.title_tv).setSelected(true);

        String type = item.getType();

        // Types "2" to "9" show the creation time; any other type, such as "1", "10" or null,
        // shows the order time.
        if ("2".equals(type) || "3".equals(type) || "4".equals(type) ||
                "5".equals(type) || "6".equals(type) || "8".equals(type)
                || "7".equals(type) || "9".equals(type)) {
            helper.setText(R.id.time_tv, item.getCreatedAt());
        } else {
            helper.setText(R.id.time_tv, item.getOrderTime());
        }

        // Positive points use the read-time colour; zero and negatives use the not-read colour, so
        // 10 and -5 differ and 0 matches -5.
        if (item.getPoints() > 0) {
            helper.setTextColor(R.id.points_tv, context.getResources().getColor(R.color.content_read_time));
        } else {
            helper.setTextColor(R.id.points_tv, context.getResources().getColor(R.color.content_not_read));
        }
        // Appending "" turns the number into text; an int passed to setText would be taken as a
        // string resource id.
        helper.setText(R.id.points_tv, item.getPoints() + "");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper,(PointsRecord)o);
    }


}

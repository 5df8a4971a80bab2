package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.Reward;

import java.util.List;

/**
 * Pending rewards: the reason and the points of each, with a receive button reported as a child
 * click.
 */
public class RewardAdapter extends BaseQuickAdapter {

    public RewardAdapter(Context context, List<Reward> data) {
        super(R.layout.item_reward, data);
    }

    protected void bindItem(BaseViewHolder helper, Reward item) {
        helper.setText(R.id.title_tv, item.getReason());
        helper.getView(R.id.title_tv).setSelected(true);
        helper.setText(R.id.points_tv, item.getPoints() + "");
        helper.addOnClickListener(R.id.receive_itv);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // The data list must hold only Reward objects.
        bindItem(helper, (Reward) o);
    }
}

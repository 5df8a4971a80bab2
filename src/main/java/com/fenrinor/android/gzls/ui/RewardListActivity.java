/*
 * Lists the pending rewards held in rewards and lets the user claim one by tapping a child view of
 * its row. A claim asks for confirmation, then saves a RewardReceiveRecord to the cloud backend.
 * Only after that save succeeds does it write a PointsRecord, remove the reward from the list,
 * post a RewardEvent on the event bus and credit the points through AdManager. If the save fails,
 * the list is unchanged and nothing is credited.
 */
package com.fenrinor.android.gzls.ui;

import android.view.View;

import cn.bmob.v3.exception.BmobException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.bo.Reward;
import com.fenrinor.android.gzls.bo.RewardReceiveRecord;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.d.RewardEvent;
import com.fenrinor.android.gzls.ui.adapter.RewardAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.IdWorker;
import com.fenrinor.android.gzls.util.ToastUtil;

import java.util.ArrayList;

public class RewardListActivity extends RefreshListActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * onItemChildClick looks rewards up by adapter position, so this list must stay in the same
     * order as the rows shown.
     */
    ArrayList<Reward> rewards;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    @Override
    protected void loadData() {
        adapter = new RewardAdapter(this, null);
        // The activity is its own child-click handler, through the interface it implements.
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    void onRefresh() {
        setDataDelayed(true, rewards);
        finishLoadMoreDelayed(false);
    }

    @Override
    void onLoadMore() {

    }

    void initViews() {
        showTitle("待领取奖励");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The reward is final so the nested dialog and save callbacks can capture it.
        final Reward reward = rewards.get(position);
        // The dialog text shows the reward's points and the configurable points name; the trailing
        // null and false are passed as given.
        DialogUtils.showDialogWithTwoButtonsFlag(RewardListActivity.this, "领取奖励",
                "领取该项奖励，共计 " + reward.getPoints() + " " +
                        ParamRepository.getParamOr("points_name", "米币"),
                "领取", "暂不领取", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record links the reward's objectId to this device's id, with an
                        // empty third argument.
                        final RewardReceiveRecord rewardReceiveRecord =
                                new RewardReceiveRecord(reward.getObjectId(),
                                        DeviceIdUtil.getDeviceId(RewardListActivity.this), "");
                        CloudRepository.saveRewardReceiveRecord(RewardListActivity.this, new CloudRepository.CallbackAdapter() {
                            @Override
                            public void onSaved(String objectId) {
                                // A new IdWorker supplies a raw numeric id, turned into a String,
                                // for the points record.
                                String id = new IdWorker().getIdRaw() + "";
                                // The literals "5" and 2 are passed as given; the reason and the
                                // points are copied from the claimed reward.
                                PointsRecord pointsRecord = new PointsRecord("5", id, "", "", 2, reward.getReason(), reward.getPoints(), "", "",
                                        DeviceIdUtil.getDeviceId(RewardListActivity.this), "");
                                //保存积分记录
                                CloudRepository.savePointsRecordWithFallback(RewardListActivity.this, pointsRecord);
                                // The reward is removed by object, not by index, and every row is
                                // redrawn because the positions after it shift.
                                rewards.remove(reward);
                                RewardListActivity.this.adapter.notifyDataSetChanged();
                                // The event is posted after the reward is removed, so subscribers
                                // see the claim as done.
                                eventBus.post(new RewardEvent(reward));
                                // Points are credited only here, after the server save succeeded,
                                // so a failed claim never adds points.
                                AdManager.getInstance(RewardListActivity.this).earnPoints(reward.getPoints());
                                ToastUtil.showShort(RewardListActivity.this, "领取成功！！！");
                            }

                            @Override
                            public void onFailure(BmobException error) {
                                // super.onFailure keeps the adapter's default handling, and the
                                // reward stays in the list so it can be claimed again.
                                super.onFailure(error);
                                ToastUtil.showShort(RewardListActivity.this, "领取失败，稍后再试！！！");
                            }
                        }, rewardReceiveRecord);
                    }
                }, null, false);
    }
}

/*
 * Shows the points balance and lets the user spend points to unlock features or remove ads, with
 * every price read from remote params. After the views are bound, updateViews decides from
 * DeviceInfo, AdManager and params which offer rows to show, and shows the VIP status text only
 * when no row is left. Each row's click handler checks the balance against the price, confirms in
 * a dialog, then asks CloudRepository to activate the unlock. Only when that call succeeds are
 * points deducted, the DeviceInfo flag saved, the row hidden and a negative PointsRecord stored.
 * Balance changes reach the label through Otto events handled at the end of the class.
 */
package com.fenrinor.android.gzls.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.d.PointsChangedEvent;
import com.fenrinor.android.gzls.d.FlagEvent;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.ChannelProvider;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.IdWorker;
import com.fenrinor.android.gzls.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

/**
 * 界面：积分
 */
public class UsePointsActivity extends BaseActivity {

    /**
     * Starts true and is only cleared by updateViews, once for each offer row it makes visible; if
     * it is still true at the end, nothing is left to buy and the VIP status text is shown.
     */
    boolean allUnlocked = true;

    @ViewById(R.id.pointsBalance)
    TextView pointsBalance; // 积分余额
    @ViewById(R.id.availablePointsText)
    TextView availablePointsText;

    /**
     * 工具栏模式：无
     */
    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.NO;
    }

    /**
     * Runs once the views are injected. It fills pointsName and paidFeaturesHidden, which the
     * click handlers read later, so the prices and messages in those handlers depend on this
     * having run first.
     */
    @AfterViews
    void updateViews() {

        pointsName = ParamRepository.getParam("points_name");
        // When the trial is valid, the search, continue-study and page-read rows are all hidden
        // below and never clear allUnlocked.
        paidFeaturesHidden = AdManager.getInstance(this).isTrialValid();
        pointsBalance.setText(AdManager.getInstance(this).getPoints() + "");
        availablePointsText.setText("可用" + ParamRepository.getParam("points_name"));

        // This one DeviceInfo snapshot drives every visibility choice below; the click handlers
        // load a fresh copy before they write a flag.
        DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(this);

        ymKpPointsText.setText(ParamRepository.getParam("youmi_kp_points") + pointsName);
        ymCpPointsText.setText(ParamRepository.getParam("youmi_cp_points") + pointsName);

        vipPointsText.setText(ParamRepository.getParam("vip_points") + pointsName);
        vipDescText.setText(Html.fromHtml(ParamRepository.getParam("vip_desc")));
        // The description is rendered as HTML, and if it renders to no text at all the row is
        // hidden rather than left blank.
        if (TextUtils.isEmpty(Html.fromHtml(ParamRepository.getParam("vip_desc")))) {
            vipDescText.setVisibility(View.GONE);
        }

        searchPointsText.setText(ParamRepository.getParam("func_search_points") + pointsName);
        continueStudyPointsText.setText(ParamRepository.getParam("func_continue_study_points") + pointsName);
        pageReadPointsText.setText(ParamRepository.getParam("func_page_read_points") + pointsName);

        // The two ad rows can appear only while ads are due; otherwise both are hidden and, since
        // nothing is offered, allUnlocked is left unchanged.
        if (AdManager.getInstance(this).isAdDue()) {
            // A row needs its remote switch on, a non-VIP device and its close flag not yet set:
            // with func_remove_ym_kp enabled, isVip false and isCloseYmKp false, the splash-ad row
            // is shown and allUnlocked becomes false.
            if (ParamRepository.isParamEnabled("func_remove_ym_kp") && !deviceInfo.isVip() && !deviceInfo.isCloseYmKp()) {
                ymKpLayout.setVisibility(View.VISIBLE);
                allUnlocked = false;
            } else {
                ymKpLayout.setVisibility(View.GONE);
            }
            if (ParamRepository.isParamEnabled("func_remove_ym_cp") && !deviceInfo.isVip() && !deviceInfo.isCloseYmCp()) {
                ymCpLayout.setVisibility(View.VISIBLE);
                allUnlocked = false;
            } else {
                ymCpLayout.setVisibility(View.GONE);
            }
        } else {
            ymKpLayout.setVisibility(View.GONE);
            ymCpLayout.setVisibility(View.GONE);
        }

        // The VIP row depends only on the func_vip switch and the VIP flag, not on ads being due
        // or on the trial.
        if (ParamRepository.isParamEnabled("func_vip") && !deviceInfo.isVip()) {
            vipLayout.setVisibility(View.VISIBLE);
            allUnlocked = false;
        } else {
            vipLayout.setVisibility(View.GONE);
        }

        if (paidFeaturesHidden) {
            searchLayout.setVisibility(View.GONE);
            continueStudyLayout.setVisibility(View.GONE);
            pageReadLayout.setVisibility(View.GONE);
        } else {
            // Outside a trial, each feature row shows only when the device is neither VIP nor
            // already able to use that feature.
            if (!deviceInfo.isVip() && !deviceInfo.canSearch()) {
                searchLayout.setVisibility(View.VISIBLE);
                allUnlocked = false;
            } else {
                searchLayout.setVisibility(View.GONE);
            }
            if (!deviceInfo.isVip() && !deviceInfo.canContinueStudy()) {
                continueStudyLayout.setVisibility(View.VISIBLE);
                allUnlocked = false;
            } else {
                continueStudyLayout.setVisibility(View.GONE);
            }
            if (!deviceInfo.isVip() && !deviceInfo.canPageRead()) {
                pageReadLayout.setVisibility(View.VISIBLE);
                allUnlocked = false;
            } else {
                pageReadLayout.setVisibility(View.GONE);
            }
        }

        // Reached with allUnlocked still true only when every row checked above stayed hidden; a
        // VIP device is one such case, since every condition above requires a non-VIP device.
        if (allUnlocked) {
            vipStatusText.setVisibility(View.VISIBLE);
        }
    }

    @ViewById(R.id.pageReadLayout)
    LinearLayout pageReadLayout;
    @ViewById(R.id.pageReadPointsText)
    TextView pageReadPointsText;

    @Click(R.id.pageReadLayout)
    void showPageReadUnlockDialog() {

        // Prices the page-read unlock from func_page_read_points, falling back to "50". A value
        // that is not a number makes Float.parseFloat throw NumberFormatException before any
        // dialog appears.
        final float points = Float.parseFloat(ParamRepository.getParamOr("func_page_read_points", "50"));
        boolean enoughPoints = false;
        // The balance is compared once, here, and the confirm button later acts on this snapshot:
        // with a balance of 80 and a price of 50.0, enoughPoints becomes true and the confirm path
        // unlocks.
        if (AdManager.getInstance(this).getPoints() >= points) {
            enoughPoints = true;
        }

        // Copied into a final local so the anonymous listener below can capture it.
        final boolean finalEnoughPoints = enoughPoints;
        String message;
        if (enoughPoints) {
            // points is a float, so a param of "50" appears as 50.0 in this message and in the
            // record message built on success.
            message = "开通滚动翻页功能，需要消耗「 " + points + " 」" + pointsName + "，是否继续？";
        } else {
            message = "开通滚动翻页功能，需要消耗「 " + points + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";
        }
        // The first listener is the confirm button; the null second listener gives the cancel
        // button no handler of its own.
        DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnoughPoints) {

                    // Disabling the row first keeps a second tap from starting another activation
                    // while the cloud call is pending; success then hides the row and failure
                    // re-enables it.
                    pageReadLayout.setEnabled(false);
                    CloudRepository.activateFuncPageRead(UsePointsActivity.this, new CloudRepository.CallbackAdapter() {

                        @Override
                        public void onSuccess() {

                            // Points are deducted locally only after the cloud activation
                            // succeeds, so a failed call costs nothing; with a price of 50.0 the
                            // balance drops by 50.0.
                            AdManager.getInstance(UsePointsActivity.this).spendPoints(points);
                            // A fresh DeviceInfo is loaded, flagged with the string "1" and saved,
                            // so the unlock persists on the device.
                            DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(UsePointsActivity.this);
                            deviceInfo.setFuncPageRead("1");
                            PreferenceStore.saveDeviceInfo(UsePointsActivity.this, deviceInfo);

                            // Hidden at once, because updateViews only runs when the views are
                            // bound and would not re-check the rows now.
                            pageReadLayout.setVisibility(View.GONE);

                            // refreshPoints(PointsChangedEvent) below re-reads the balance from AdManager
                            // when given this event type.
                            eventBus.post(new PointsChangedEvent());

                            // Each record gets a new id from a fresh IdWorker. Its amount is the
                            // negated price, for example -50.0 for a 50-point unlock, and its
                            // message doubles as the toast below.
                            String targetId = "" + new IdWorker().nextId();
                            // Record type "9" goes with the page-read unlock; the search,
                            // continue-study, splash-ad, reading-ad and VIP handlers use "7", "8",
                            // "2", "3" and "4".
                            PointsRecord pointsRecord = new PointsRecord("9", targetId, "", "", 2, "开通「滚动翻页」功能，消耗" + points + pointsName, -1.0F * points, "", "", DeviceIdUtil.getDeviceId(UsePointsActivity.this), ChannelProvider.getChannelName(UsePointsActivity.this));
                            CloudRepository.savePointsRecordWithFallback(UsePointsActivity.this, pointsRecord);

                            ToastUtil.show(UsePointsActivity.this, pointsRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            // The adapter's own failure handling runs first; the row is then made
                            // tappable again so the user can retry.
                            super.onFailure(e);
                            pageReadLayout.setEnabled(true);
                            ToastUtil.show(UsePointsActivity.this, "操作出错，请稍后重试");
                        }
                    });
                } else { // 打开免费/充值页面
                    // With too few points nothing is unlocked; a second dialog offers the offer
                    // wall or the buy-points screen instead. The label here changes only through
                    // the two refreshPoints handlers.
                    DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 积分墙获取

                            AdManager.getInstance(UsePointsActivity.this).showOfferWall(UsePointsActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Starts the purchase screen; nothing here waits for a result from it.
                            BuyPointsActivity_.newBuilder(UsePointsActivity.this).start();
                        }
                    }, false);
                }
            }
        }, null, false);
    }

    @ViewById(R.id.searchLayout)
    LinearLayout searchLayout;
    @ViewById(R.id.searchPointsText)
    TextView searchPointsText;

    @Click(R.id.searchLayout)
    void showSearchUnlockDialog() {

        // Same flow as the page-read unlock, priced by func_search_points with the same "50"
        // fallback and the same NumberFormatException on a non-numeric value.
        final float points = Float.parseFloat(ParamRepository.getParamOr("func_search_points", "50"));

        boolean enoughPoints = false;
        // The same snapshot rule applies: points earned after the dialog opens do not change which
        // branch the confirm button takes.
        if (AdManager.getInstance(this).getPoints() >= points) {
            enoughPoints = true;
        }

        final boolean finalEnoughPoints = enoughPoints;
        String message;
        if (enoughPoints) {
            message = "开通搜索知识功能，需要消耗「 " + points + " 」" + pointsName + "，是否继续？";
        } else {
            message = "开通搜索知识功能，需要消耗「 " + points + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";
        }
        DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnoughPoints) {

                    // Re-enabled only in onFailure; on success the row is hidden instead.
                    searchLayout.setEnabled(false);
                    CloudRepository.activateFuncSearch(UsePointsActivity.this, new CloudRepository.CallbackAdapter() {

                        @Override
                        public void onSuccess() {

                            AdManager.getInstance(UsePointsActivity.this).spendPoints(points);
                            DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(UsePointsActivity.this);
                            deviceInfo.setFuncSearch("1");
                            PreferenceStore.saveDeviceInfo(UsePointsActivity.this, deviceInfo);

                            searchLayout.setVisibility(View.GONE);

                            // Posted after spendPoints, so the handler reads the already reduced
                            // balance.
                            eventBus.post(new PointsChangedEvent());

                            String targetId = "" + new IdWorker().nextId();
                            // Only the type code and the message text differ from the page-read
                            // record; the amount is still the negated price.
                            PointsRecord pointsRecord = new PointsRecord("7", targetId, "", "", 2, "开通「搜索知识」功能，消耗" + points + pointsName, -1.0F * points, "", "", DeviceIdUtil.getDeviceId(UsePointsActivity.this), ChannelProvider.getChannelName(UsePointsActivity.this));
                            CloudRepository.savePointsRecordWithFallback(UsePointsActivity.this, pointsRecord);

                            ToastUtil.show(UsePointsActivity.this, pointsRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            super.onFailure(e);
                            searchLayout.setEnabled(true);
                            ToastUtil.show(UsePointsActivity.this, "操作出错，请稍后重试");
                        }
                    });
                } else { // 打开免费/充值页面
                    DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 积分墙获取

                            AdManager.getInstance(UsePointsActivity.this).showOfferWall(UsePointsActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BuyPointsActivity_.newBuilder(UsePointsActivity.this).start();
                        }
                    }, false);
                }
            }
        }, null, false);
    }

    @ViewById(R.id.continueStudyLayout)
    LinearLayout continueStudyLayout;
    @ViewById(R.id.continueStudyPointsText)
    TextView continueStudyPointsText;

    /**
     * Set by updateViews from AdManager.isTrialValid and read only there, to hide the three
     * feature rows.
     */
    boolean paidFeaturesHidden;
    /**
     * Name of the points unit, filled by updateViews and appended to every price label, dialog
     * message and record message; it stays null until updateViews runs.
     */
    String pointsName;

    @Click(R.id.continueStudyLayout)
    void showContinueStudyUnlockDialog() {

        // Continue-study unlock, priced by func_continue_study_points with a fallback of "50" and
        // otherwise following the page-read flow step by step.
        final float points = Float.parseFloat(ParamRepository.getParamOr("func_continue_study_points", "50"));

        boolean enoughPoints = false;
        if (AdManager.getInstance(this).getPoints() >= points) {
            enoughPoints = true;
        }

        final boolean finalEnoughPoints = enoughPoints;
        String message;
        if (enoughPoints) {
            message = "开通继续学习功能，需要消耗「 " + points + " 」" + pointsName + "，是否继续？";
        } else {
            message = "开通继续学习功能，需要消耗「 " + points + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";
        }
        DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnoughPoints) {

                    // Guards against a repeated tap during the pending activation, as in the other
                    // handlers.
                    continueStudyLayout.setEnabled(false);
                    CloudRepository.activateFuncContinueStudy(UsePointsActivity.this, new CloudRepository.CallbackAdapter() {

                        @Override
                        public void onSuccess() {

                            // Deduction, then the saved flag, then hiding the row, then the event:
                            // the event must follow spendPoints for the label to show the new
                            // balance.
                            AdManager.getInstance(UsePointsActivity.this).spendPoints(points);
                            DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(UsePointsActivity.this);
                            deviceInfo.setFuncContinueStudy("1");
                            PreferenceStore.saveDeviceInfo(UsePointsActivity.this, deviceInfo);

                            continueStudyLayout.setVisibility(View.GONE);

                            eventBus.post(new PointsChangedEvent());

                            String targetId = "" + new IdWorker().nextId();
                            // Type "8" marks this record as the continue-study unlock.
                            PointsRecord pointsRecord = new PointsRecord("8", targetId, "", "", 2, "开通「继续学习」功能，消耗" + points + pointsName, -1.0F * points, "", "", DeviceIdUtil.getDeviceId(UsePointsActivity.this), ChannelProvider.getChannelName(UsePointsActivity.this));
                            CloudRepository.savePointsRecordWithFallback(UsePointsActivity.this, pointsRecord);

                            ToastUtil.show(UsePointsActivity.this, pointsRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            super.onFailure(e);
                            continueStudyLayout.setEnabled(true);
                            ToastUtil.show(UsePointsActivity.this, "操作出错，请稍后重试");
                        }
                    });
                } else { // 打开免费/充值页面
                    DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 积分墙获取

                            AdManager.getInstance(UsePointsActivity.this).showOfferWall(UsePointsActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BuyPointsActivity_.newBuilder(UsePointsActivity.this).start();
                        }
                    }, false);
                }
            }
        }, null, false);
    }

    // 关闭开屏广告
    @ViewById(R.id.ymKpLayout)
    LinearLayout ymKpLayout;
    /**
     * Filled by updateViews from youmi_kp_points with no fallback, while the click handler below
     * falls back to "100".
     */
    @ViewById(R.id.ymKpPointsText)
    TextView ymKpPointsText;

    @Click(R.id.ymKpLayout)
    void showYmKpUnlockDialog() {

        // Closing the splash ad has a default price of "100", against "50" for the three feature
        // unlocks.
        final float points = Float.parseFloat(ParamRepository.getParamOr("youmi_kp_points", "100"));

        boolean enoughPoints = false;
        if (AdManager.getInstance(this).getPoints() >= points) {
            enoughPoints = true;
        }

        final boolean finalEnoughPoints = enoughPoints;
        String message;
        if (enoughPoints) {
            message = "关闭开屏广告，需要消耗「 " + points + " 」" + pointsName + "，是否继续？";
        } else {
            message = "关闭开屏广告，需要消耗「  " + points + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";
        }
        DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnoughPoints) {

                    ymKpLayout.setEnabled(false);
                    CloudRepository.activateYmKp(UsePointsActivity.this, new CloudRepository.CallbackAdapter() {

                        @Override
                        public void onSuccess() {

                            AdManager.getInstance(UsePointsActivity.this).spendPoints(points);
                            DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(UsePointsActivity.this);
                            // setYmKp stores the local flag; the cloud side was already updated by
                            // activateYmKp before this callback ran.
                            deviceInfo.setYmKp("1");
                            PreferenceStore.saveDeviceInfo(UsePointsActivity.this, deviceInfo);

                            ymKpLayout.setVisibility(View.GONE);

                            eventBus.post(new PointsChangedEvent());

                            String targetId = "" + new IdWorker().nextId();
                            // Type "2" marks the splash-ad removal; the amount is the negated
                            // price, e.g. -100.0 at the default.
                            PointsRecord pointsRecord = new PointsRecord("2", targetId, "", "", 2, "关闭「开屏广告」消耗" + points + pointsName, -1.0F * points, "", "", DeviceIdUtil.getDeviceId(UsePointsActivity.this), ChannelProvider.getChannelName(UsePointsActivity.this));
                            CloudRepository.savePointsRecordWithFallback(UsePointsActivity.this, pointsRecord);

                            ToastUtil.show(UsePointsActivity.this, pointsRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            super.onFailure(e);
                            ymKpLayout.setEnabled(true);
                            // Unlike the feature handlers, the failure toast names the action that
                            // failed.
                            ToastUtil.show(UsePointsActivity.this, "关闭开屏广告出错，请稍后重试");
                        }
                    });
                } else { // 打开免费/充值页面
                    DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 积分墙获取

                            AdManager.getInstance(UsePointsActivity.this).showOfferWall(UsePointsActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BuyPointsActivity_.newBuilder(UsePointsActivity.this).start();
                        }
                    }, false);
                }
            }
        }, null, false);
    }

    @ViewById(R.id.ymCpLayout)
    LinearLayout ymCpLayout;
    @ViewById(R.id.ymCpPointsText)
    TextView ymCpPointsText;

    @Click(R.id.ymCpLayout)
    void showYmCpUnlockDialog() {

        // Mirrors the splash-ad handler for the reading ad, priced by youmi_cp_points with a
        // fallback of "100".
        final float points = Float.parseFloat(ParamRepository.getParamOr("youmi_cp_points", "100"));

        boolean enoughPoints = false;
        if (AdManager.getInstance(this).getPoints() >= points) {
            enoughPoints = true;
        }

        final boolean finalEnoughPoints = enoughPoints;
        String message;
        if (enoughPoints) {
            message = "关闭阅读广告，需要消耗「 " + points + " 」" + pointsName + "，是否继续？";
        } else {
            message = "关闭阅读广告，需要消耗「  " + points + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";
        }
        DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnoughPoints) {

                    ymCpLayout.setEnabled(false);
                    CloudRepository.activateYmCp(UsePointsActivity.this, new CloudRepository.CallbackAdapter() {

                        @Override
                        public void onSuccess() {

                            // As in every handler, the deduction comes before the
                            // PointsChangedEvent post.
                            AdManager.getInstance(UsePointsActivity.this).spendPoints(points);
                            DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(UsePointsActivity.this);
                            deviceInfo.setYmCp("1");
                            PreferenceStore.saveDeviceInfo(UsePointsActivity.this, deviceInfo);

                            ymCpLayout.setVisibility(View.GONE);

                            eventBus.post(new PointsChangedEvent());

                            String targetId = "" + new IdWorker().nextId();
                            // Type "3" marks the reading-ad removal.
                            PointsRecord pointsRecord = new PointsRecord("3", targetId, "", "", 2, "关闭「阅读广告」消耗" + points + pointsName, -1.0F * points, "", "", DeviceIdUtil.getDeviceId(UsePointsActivity.this), ChannelProvider.getChannelName(UsePointsActivity.this));
                            CloudRepository.savePointsRecordWithFallback(UsePointsActivity.this, pointsRecord);

                            ToastUtil.show(UsePointsActivity.this, pointsRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            super.onFailure(e);
                            ymCpLayout.setEnabled(true);
                            // The row is re-enabled before the toast so a retry is possible at
                            // once.
                            ToastUtil.show(UsePointsActivity.this, "关闭阅读广告出错，请稍后重试");
                        }
                    });
                } else { // 打开免费/充值页面
                    DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 积分墙获取

                            AdManager.getInstance(UsePointsActivity.this).showOfferWall(UsePointsActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BuyPointsActivity_.newBuilder(UsePointsActivity.this).start();
                        }
                    }, false);
                }
            }
        }, null, false);
    }


    @ViewById(R.id.vipLayout)
    RelativeLayout vipLayout;
    @ViewById(R.id.vipStatusText)
    TextView vipStatusText;
    @ViewById(R.id.vipPointsText)
    TextView vipPointsText;
    @ViewById(R.id.vipDescText)
    TextView vipDescText;

    @Click(R.id.vipLayout)
    void showVipExchangeDialog() {

        // Priced by vip_points with a fallback of "100"; on success this handler does more than
        // unlock one row.
        final float points = Float.parseFloat(ParamRepository.getParamOr("vip_points", "100"));

        boolean enoughPoints = false;
        if (AdManager.getInstance(this).getPoints() >= points) {
            enoughPoints = true;
        }

        final boolean finalEnoughPoints = enoughPoints;
        String message;
        if (enoughPoints) {
            message = "兑换VIP，需要消耗「 " + points + " 」" + pointsName + "，是否继续？";
        } else {
            message = "兑换VIP，需要消耗「 " + points + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";
        }
        DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", message, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalEnoughPoints) {

                    // Only the VIP row is disabled during the call; the other rows stay tappable
                    // until success hides them.
                    vipLayout.setEnabled(false);
                    CloudRepository.activateVip(UsePointsActivity.this, new CloudRepository.CallbackAdapter() {

                        @Override
                        public void onSuccess() {

                            // The balance is deducted just as for the single unlocks, but only the
                            // VIP flag is saved to DeviceInfo.
                            AdManager.getInstance(UsePointsActivity.this).spendPoints(points);
                            DeviceInfo deviceInfo = PreferenceStore.loadDeviceInfo(UsePointsActivity.this);
                            deviceInfo.setVip("1");
                            PreferenceStore.saveDeviceInfo(UsePointsActivity.this, deviceInfo);

                            // All six rows are hidden and the status text shown, matching what
                            // updateViews would produce for a VIP device, where every row
                            // condition requires a non-VIP device.
                            searchLayout.setVisibility(View.GONE);
                            continueStudyLayout.setVisibility(View.GONE);
                            pageReadLayout.setVisibility(View.GONE);
                            ymKpLayout.setVisibility(View.GONE);
                            ymCpLayout.setVisibility(View.GONE);
                            vipLayout.setVisibility(View.GONE);
                            vipStatusText.setVisibility(View.VISIBLE);

                            String targetId = "" + new IdWorker().nextId();
                            // Type "4" marks the VIP exchange.
                            PointsRecord pointsRecord = new PointsRecord("4", targetId, "", "", 2, "兑换「VIP」消耗" + points + pointsName, -1.0F * points, "", "", DeviceIdUtil.getDeviceId(UsePointsActivity.this), ChannelProvider.getChannelName(UsePointsActivity.this));
                            CloudRepository.savePointsRecordWithFallback(UsePointsActivity.this, pointsRecord);

                            // A FlagEvent is posted here instead of a PointsChangedEvent, and the
                            // FlagEvent overload of refreshPoints still refreshes the balance
                            // label.
                            eventBus.post(new FlagEvent(true));

                            ToastUtil.show(UsePointsActivity.this, pointsRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            super.onFailure(e);
                            // Re-enabled so the exchange can be retried; nothing was deducted,
                            // since spendPoints runs only in onSuccess.
                            vipLayout.setEnabled(true);
                            ToastUtil.show(UsePointsActivity.this, "兑换VIP出错，请稍后重试");
                        }
                    });
                } else { // 打开免费/充值页面
                    DialogUtils.showDialogWithTwoButtonsFlag(UsePointsActivity.this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 积分墙获取

                            AdManager.getInstance(UsePointsActivity.this).showOfferWall(UsePointsActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BuyPointsActivity_.newBuilder(UsePointsActivity.this).start();
                        }
                    }, false);
                }
            }
        }, null, false);
    }


    /**
     * Otto picks this overload by event type; it re-reads the balance from AdManager rather than
     * reading anything from the event.
     */
    @com.squareup.otto.Subscribe
    public void refreshPoints(PointsChangedEvent event) {
        pointsBalance.setText(AdManager.getInstance(this).getPoints() + "");
    }

    /**
     * Posted by the VIP exchange in this class after a successful activation.
     */
    @com.squareup.otto.Subscribe
    public void refreshPoints(FlagEvent flagEvent) {
        // The balance is re-read from AdManager, exactly as in the PointsChangedEvent overload; the flag
        // is not read.
        pointsBalance.setText(AdManager.getInstance(this).getPoints() + "");
    }

}

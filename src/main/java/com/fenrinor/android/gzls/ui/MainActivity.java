/*
 * Builds the home screen from a scrolling notice strip, a day/night toggle and a menu of study
 * features, where some entries depend on the last-read record, the login state and remote params.
 * After the views are bound, setupHome loads the notices, finds the last study record (which then
 * builds the menu), checks for upgrades and processes reward points, in that order. The continue
 * and search entries are locked unless one of three VIP or device flags is set, and locked taps
 * lead to the points screen. Otto subscriptions handle claimed rewards and upgrade download
 * progress, and onResume rechecks which notices are unread to keep the badge current.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.joanzapata.iconify.widget.IconTextView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.Notification;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.bo.Reward;
import com.fenrinor.android.gzls.bo.RewardReceiveRecord;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.d.DownloadProgressEvent;
import com.fenrinor.android.gzls.d.RewardEvent;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.c.HomeMenuItem;
import com.fenrinor.android.gzls.ui.adapter.MenuAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;
import com.fenrinor.android.gzls.util.AppUtils;
import com.fenrinor.android.gzls.util.BaseDownloadService;
import com.fenrinor.android.gzls.util.DebugLog;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.IdWorker;
import com.fenrinor.android.gzls.util.LoginChecker;
import com.fenrinor.android.gzls.util.NotificationPrefs;
import com.fenrinor.android.gzls.util.PayHelper;
import com.fenrinor.android.gzls.util.PrefsUtil;
import com.fenrinor.android.gzls.util.ToastUtil;
import com.fenrinor.android.gzls.util.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * AndroidAnnotations binds this layout and generates MainActivity_, which is the class actually
 * started, as toggleNightMode shows.
 */
@EActivity(R.layout.activity_home)
public class MainActivity extends BaseActivity {
    @ViewById
    MarqueeView noticeMarquee;
    @ViewById
    IconTextView noticeButton, noticeBadge, themeToggle;
    @ViewById
    ImageView themeIcon;
    @ViewById
    View rewardBadge, rewardIcon;
    @ViewById
    RecyclerView menuList;
    @ViewById
    View headerView;
    NotificationManager notificationManager;
    /**
     * Set only when the user accepts an upgrade download; updateUpgradeProgress moves it forward
     * and dismisses it when the download fails or completes.
     */
    private Dialog progressDialog;
    /**
     * Stays null until notices load, and onResume skips its badge check while it is null.
     */
    private ArrayList<com.fenrinor.android.gzls.bo.Notification> notifications;
    /**
     * Rewards with positive points wait here for a manual claim; receiveReward removes each one
     * once it is claimed, and the reward list screen is given this same list.
     */
    private ArrayList<Reward> pendingRewards = new ArrayList<>();
    /**
     * When non-null, the menu gets a continue entry and openContinueStudy passes this record on.
     */
    private Knowledge lastStudyRecord;
    /**
     * Refreshed only in setupMenu, so the menu's click checks see the trial state as it was when
     * the menu was built.
     */
    boolean isVip;

    @Override
    protected ToolbarMode getToolbarMode() {
        return ToolbarMode.TRANSLUCENT;
    }

    @AfterViews
    void setupHome() {
        // An empty device id shows a dialog whose only button closes the activity; the setup steps
        // below still run meanwhile.
        if (TextUtils.isEmpty(DeviceIdUtil.getDeviceId(this)))
            DialogUtils.showTitledDialogWithAction(this,
                    "对不起，本应用暂不支持该设备！", "关闭", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        showTitle("");
        loadNotices();
        // Night mode gets the other brightness glyph and a semi-transparent grey filter over the
        // theme icon.
        if (PreferenceStore.isNightMode(this)) {
            themeToggle.setText("{md-brightness-7 @color/fab_icon @dimen/font_icon_size}");
            themeIcon.setColorFilter(Color.parseColor("#88333333"));
        } else {
            themeToggle.setText("{md-brightness-2 @color/fab_icon @dimen/font_icon_size}");
        }
        loadLastStudy();
        checkUpgrade(false);
        processRewardPoints();
    }

    void loadLastStudy() {
        // A database failure is only printed; the finally block builds the menu anyway, with
        // lastStudyRecord still null on the first run, so no continue entry appears.
        try {
            lastStudyRecord = KnowledgeDatabase.loadLastRead(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setupMenu();
        }
    }

    void setupMenu() {
        // Read before the entries are built so the click handlers below test an up-to-date isVip.
        updateVipState();
        menuList.setLayoutManager(new LinearLayoutManager(this));
        final List<HomeMenuItem> menuItems = new ArrayList<>();
        // Menu order is continue (only with a last-read record), read, search, self, feedback,
        // check update, the optional app list, then about. The two entries with a null activity
        // are handled in the click listener.
        if (lastStudyRecord != null)
            menuItems.add(new HomeMenuItem("{app-continue @color/icon_blue @dimen/font_icon_size}", "继续学习", null));
        menuItems.add(new HomeMenuItem("{app-read @color/icon_green @dimen/font_icon_size}", "阅读知识", ChapterActivity_.class));
        menuItems.add(new HomeMenuItem("{app-search @color/icon_yellow @dimen/font_icon_size}", "搜索知识", SearchActivity_.class));
        menuItems.add(new HomeMenuItem("{app-self @color/icon_green @dimen/font_icon_size}", "我的信息", SelfActivity_.class));
        menuItems.add(new HomeMenuItem("{app-suggestion @color/icon_yellow @dimen/font_icon_size}", "意见反馈", SuggestionActivity_.class));
        menuItems.add(new HomeMenuItem("{app-upgrade @color/icon_red @dimen/font_icon_size}", "检查更新", null));
        // The app-list entry needs both the remote switch and a login; its title comes from a
        // remote param, with a fixed fallback text when that param is absent.
        if (ParamRepository.isParamEnabled("my_app_switch")
                && LoginChecker.isLoggedIn(this))
            menuItems.add(new HomeMenuItem("{app-apps @color/icon_blue @dimen/font_icon_size}",
                    ParamRepository.getParamOr("my_app_text", "星辰优品"), MyAppListActivity_.class));
        menuItems.add(new HomeMenuItem("{app-about @color/icon_green @dimen/font_icon_size}", "关于我们", AboutActivity_.class));

        MenuAdapter adapter = new MenuAdapter(menuItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Clicks are dispatched by comparing titles, so renaming an entry above means
                // changing the matching string here as well.
                if (menuItems.get(i).getTitle().equals("继续学习")) {
                    // Any one of three flags unlocks continue: the trial-based isVip, the device's
                    // continue permission or the device VIP flag. Without one, a dialog offers the
                    // points screen, and its cancel button has no listener.
                    if (isVip || PreferenceStore.loadDeviceInfo(MainActivity.this).canContinueStudy()
                            || PreferenceStore.loadDeviceInfo(MainActivity.this).isVip()) {
                        openContinueStudy();
                        return;
                    }
                    DialogUtils.showDialogWithTwoButtonsFlag(MainActivity.this, null,
                            "继续学习功能需要开通后才可继续使用！", "免费开通", "取消",
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UsePointsActivity_.intent(MainActivity.this).start();
                                }
                            }, null, false);
                    return;
                }
                if (menuItems.get(i).getTitle().equals("搜索知识")) {
                    // The same three flags, negated, gate search; once unlocked, the click falls
                    // through to open SearchActivity_ at the bottom.
                    if (!isVip && !PreferenceStore.loadDeviceInfo(MainActivity.this).canSearch()
                            && !PreferenceStore.loadDeviceInfo(MainActivity.this).isVip()) {
                        DialogUtils.showDialogWithTwoButtonsFlag(MainActivity.this, null,
                                "搜索知识功能需要开通后才可继续使用！", "免费开通", "取消",
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UsePointsActivity_.intent(MainActivity.this).start();
                                    }
                                }, null, false);
                        return;
                    }
                } else if (menuItems.get(i).getTitle().equals("检查更新")) {
                    // A manual check passes true, so an up-to-date result shows a message instead
                    // of the promo dialog used at launch.
                    checkUpgrade(true);
                    return;
                }
                // Both continue and check update return before this line, so only entries that
                // carry a real activity class reach it.
                startActivity(new Intent(MainActivity.this, menuItems.get(i).getActivityClass()));
            }
        });
        menuList.setAdapter(adapter);
    }

    /**
     * 更新VIP状态
     */
    public void updateVipState() {
        // The trial state comes from AdManager and is copied into the field that the menu checks.
        isVip = AdManager.getInstance(this).isTrialValid();
    }

    /**
     * 答应用户检查更新情况
     *
     * @param fromManual 是否来自手动点击触发
     */
    private void checkUpgrade(final boolean fromManual) {
        // The remote latest version code is compared with the installed one: remote 12 against
        // installed 11 shows the update dialog, while 11 against 11 falls through to the
        // up-to-date branch.
        int latestVersion = Integer.parseInt(ParamRepository.getParam("latest_version_code"));
        int myVersion = AppUtils.getVersionCode(this);
        if (latestVersion > myVersion) {
            Spanned html = Html.fromHtml(ParamRepository.getParam("latest_version_modification"));
            OnClickListener receiveListener = null;
            OnClickListener exitListener = null;
            // A forced upgrade gets a cancel listener that shows a toast and finishes the
            // activity; otherwise the cancel listener stays null.
            if ("1".equals(ParamRepository.getParam("force_upgrade"))) {

                receiveListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String address = ParamRepository.getParam("lastest_version_addr");
                        BaseDownloadService.startDownload(MainActivity.this,
                                1, address);
                        // The dialog is kept in the field so that later DownloadProgressEvents of
                        // type 1 can update and close it.
                        progressDialog = DialogUtils.showTitledDialog(MainActivity.this, null, "正在下载更新包，请稍后...");
                    }
                };
                exitListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showLong(MainActivity.this, "新版本有关键升级，需要您更新后才能继续使用!");
                        finish();
                    }
                };
            } else {
                receiveListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String address = ParamRepository.getParam("lastest_version_addr");
                        BaseDownloadService.startDownload(MainActivity.this,
                                1, address);
                        progressDialog = DialogUtils.showTitledDialog(MainActivity.this, null, "正在下载更新包，请稍后...");
                    }
                };
            }
            DialogUtils.showDialogWithTwoButtonsFlag(this, "更新", html, "更新", "取消",
                    receiveListener, exitListener, false);
        } else {
            // Without an upgrade, a manual check just confirms it, and an automatic check may show
            // the promo dialog.
            if (fromManual) {
                DialogUtils.showMessage(this, "已经是最新版本！");
            } else {
                // The promo needs the local pref "ps_show_mggk" (true by default) and the remote
                // switch; its third button stores false, so the promo stops appearing on later
                // launches.
                if ((Boolean) (PrefsUtil.get(this, "ps_show_mggk", true))
                        && ParamRepository.isParamEnabled("show_mggk_dlg")) {
                    DialogUtils.showDialogWithThreeButtons(this, null, "星辰系列软件整合版-星辰高考现已推出，" +
                                    "从此再也不用下载一屏幕的星辰软件了", "我要下载", "不感兴趣", "不再提醒",
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MyAppListActivity_.intentBuilder(MainActivity.this).start();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PrefsUtil.put(MainActivity.this, "ps_show_mggk", false);
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * 处理奖惩积分信息
     */
    private void processRewardPoints() {
        DebugLog.log("处理奖惩积分信息");
        // Rewards are looked up only for logged-in users; otherwise this returns with no cloud
        // call.
        if (!LoginChecker.isLoggedIn(this))
            return;
        CloudRepository.getUnreceivedRewards(this, new CloudRepository.CallbackAdapter<Reward>() {
            @Override
            public void onFailure(BmobException e) {
                super.onFailure(e);
            }

            @Override
            public void onLoaded(List<Reward> rewards) {
                // Rewards with positive points are kept for a manual claim, and those with zero or
                // negative points are penalties, claimed at once without asking.
                if (rewards.size() > 0) {
                    for (final Reward reward : rewards) {
                        if (reward.getPoints() > 0)
                        // 留待手动领取
                        {
                            pendingRewards.add(reward);
                        } else {
                            // 提交领取
                            final RewardReceiveRecord record =
                                    new RewardReceiveRecord(reward.getObjectId(),
                                            DeviceIdUtil.getDeviceId(MainActivity.this), "");
                            CloudRepository.saveRewardReceiveRecord(MainActivity.this,
                                    new CloudRepository.CallbackAdapter() {
                                        // Runs only after the claim is saved. It logs a points
                                        // record of type 2 and applies the penalty: a reward of -5
                                        // calls spendPoints(5), which takes five points from the
                                        // balance.
                                        @Override
                                        public void onSaved(String id) {
                                            // 添加一条积分记录
                                            final PointsRecord collectRecord = new PointsRecord(
                                                    "6",
                                                    new IdWorker().nextId() + "",
                                                    "",
                                                    "",
                                                    2,
                                                    reward.getReason(),
                                                    reward.getPoints(),
                                                    "",
                                                    "",
                                                    DeviceIdUtil.getDeviceId(MainActivity.this),
                                                    "");
                                            CloudRepository.savePointsRecordWithFallback(MainActivity.this, collectRecord);
                                            AdManager.getInstance(MainActivity.this).spendPoints(-reward.getPoints());
                                            DebugLog.log("处罚积分：" + reward.getPoints());
                                        }
                                    }, record);
                        }
                    }
                    // The badge, the shaking icon and the prompt appear only if at least one
                    // positive reward was found; a list of nothing but penalties shows nothing.
                    if (pendingRewards.size() > 0) {
                        rewardBadge.setVisibility(View.VISIBLE);
                        ViewUtils.shake(rewardIcon);
                        DialogUtils.showDialogWithTwoButtonsFlag(MainActivity.this, "领取奖励",
                                "您有未领取的奖励，是否现在去领取，也可稍后点击本页面中底部那个抖动的奖励图标进行领取。",
                                "立即领取", "稍后领取", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The same list object is passed on, and RewardEvents
                                        // later shrink it through receiveReward.
                                        RewardListActivity_.intent(MainActivity.this).rewards(pendingRewards).start();
                                    }
                                }, null, false);
                    }
                }
            }
        });
    }

    /**
     * 加载公告
     */
    @SuppressWarnings("unchecked")
    private void loadNotices() {
        ViewUtils.shake(noticeButton);
        final List<String> data = new ArrayList<>();
        // A logged-out user sees the failure text, and no click listeners are attached, so the
        // notice button does nothing here.
        if (!LoginChecker.isLoggedIn(this)) {
            data.clear();
            data.add("公告加载失败！请稍后重试！");
            noticeMarquee.startWithList(data);
            return;
        }
        // A placeholder shows while the cloud query runs, and the callbacks below replace it in
        // the same list.
        data.add("公告加载中...");
        noticeMarquee.startWithList(data);
        CloudRepository.getNotifications(this, new CloudRepository.CallbackAdapter<Notification>() {
            @Override
            public void onFailure(BmobException e) {
                super.onFailure(e);
                data.clear();
                data.add("公告加载失败！请稍后重试！");
                noticeMarquee.startWithList(data);
            }

            @Override
            public void onLoaded(List<Notification> notices) {
                super.onLoaded(notices);
                // An empty result shows the no-notices text, and any other result fills the
                // marquee with one title per notice.
                if (notices != null && notices.size() == 0) {
                    data.clear();
                    data.add("暂无公告！");
                    noticeMarquee.startWithList(data);
                } else {
                    // The cast requires the callback to return an ArrayList; the stored list feeds
                    // onResume and the notice list screen.
                    notifications = (ArrayList<Notification>) notices;
                    data.clear();
                    boolean haveNew = false;
                    for (Notification notice : notices) {
                        data.add(notice.getTitle());
                        // A single notice whose id is not yet marked as notified is enough to
                        // light the badge.
                        if (!NotificationPrefs.isNotified(MainActivity.this, notice.getObjectId()))
                            haveNew = true;
                    }
                    noticeMarquee.startWithList(data);
                    // The marquee, the notice button and the badge all open the same list screen
                    // with the loaded notices.
                    noticeMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TextView textView) {
                            NotificationListActivity_.builder(MainActivity.this)
                                    .withNotifications(notifications).start();
                        }
                    });
                    noticeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NotificationListActivity_.builder(MainActivity.this)
                                    .withNotifications(notifications).start();
                        }
                    });
                    // The badge is only ever shown here; hiding it again after the notices are
                    // read is left to onResume.
                    if (haveNew) {
                        noticeBadge.setVisibility(View.VISIBLE);
                        noticeBadge.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NotificationListActivity_.builder(MainActivity.this)
                                        .withNotifications(notifications).start();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ads and the payment helper are released along with the home screen.
        AdManager.getInstance(this).destroyAds();
        PayHelper.close(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the badge after returning from the notice list, stopping at the first unread
        // notice; before the first load, the badge is left alone.
        if (notifications != null) {
            boolean haveNew = false;
            for (Notification notice : notifications) {
                if (!NotificationPrefs.isNotified(MainActivity.this, notice.getObjectId())) {
                    haveNew = true;
                    break;
                }
            }
            if (haveNew) {
                noticeBadge.setVisibility(View.VISIBLE);
            } else {
                noticeBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only while the activity is visible and is stopped again in onStop.
        noticeMarquee.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        noticeMarquee.stopFlipping();
    }

    @com.squareup.otto.Subscribe
    public void receiveReward(RewardEvent rewardEvent) {
        Reward reward = rewardEvent.getReward();
        // remove compares by equals, so only a reward equal to a pending one is dropped; the badge
        // hides once none are left.
        pendingRewards.remove(reward);
        if (pendingRewards.size() == 0)
            rewardBadge.setVisibility(View.GONE);
    }

    @com.squareup.otto.Subscribe
    public void updateUpgradeProgress(final DownloadProgressEvent event) {
        // Only download type 1, the upgrade package started in checkUpgrade, is handled here.
        if (event.getDownloadType() != 1)
            return;
        // Negative progress means the download failed: the dialog closes, and a forced upgrade
        // also closes the app screen.
        if (event.getProgress() < 0) {
            // 下载失败
            progressDialog.dismiss();
            if ("1".equals(ParamRepository.getParam("force_upgrade"))) {
                finish();
            }
            return;
        }
        // Each event sets the dialog's percentage, for example 40; at exactly 100 the dialog is
        // replaced by an install prompt.
        DialogUtils.setDialogProgress(progressDialog, event.getProgress());
        if (event.getProgress() == 100) {
            progressDialog.dismiss();
            DialogUtils.showDialogWithTwoButtonsFlag(this, "下载完成", "1".equals(ParamRepository.getParam("force_upgrade")) ?
                            "安装后重新运行即可继续使用！" : "点击安装后可以体验最新版本！", "安装", "放弃",
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts installing the downloaded file from the event's path and
                            // closes this screen.
                            AppUtils.installApk(MainActivity.this, event.getFilePath());
                            finish();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling a forced upgrade exits, while an optional one only shows
                            // a toast.
                            if ("1".equals(ParamRepository.getParam("force_upgrade"))) {
                                ToastUtil.showLong(MainActivity.this, "取消安装，即将退出程序！");
                                finish();
                            } else {
                                ToastUtil.showLong(MainActivity.this, "已取消安装！");
                            }
                        }
                    }, false);
        }
    }

    void openContinueStudy() {
        // Opens the chapter screen with the remembered record, so it can resume where reading
        // stopped.
        ChapterActivity_.newBuilder(MainActivity.this)
                .withLastReadKnowledge(lastStudyRecord).start();
    }

    void openRewardList() {
        // Opens the reward list with whatever rewards are still unclaimed.
        RewardListActivity_.intent(this).rewards(pendingRewards).start();
    }

    /**
     * Flips the night mode setting and stores it, then starts a new MainActivity_ with a fade and
     * finishes this one, so the home screen is redrawn in the new theme.
     */
    @Click(R.id.themeToggle)
    public void toggleNightMode() {
        if (PreferenceStore.isNightMode(this)) {
            getDelegate().setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            PreferenceStore.setNightMode(this, false);
        } else {
            getDelegate().setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            PreferenceStore.setNightMode(this, true);
        }
        startActivity(new Intent(MainActivity.this, MainActivity_.class));
        overridePendingTransition(R.anim.alpha_open, R.anim.alpha_close);
        finish();
    }
}

/*
 * Profile screen that shows the user name, VIP state, read and unread knowledge counts and points
 * balance, and leads to sign-in, VIP exchange, getting points and the record screens.
 * AndroidAnnotations binds the views and click handlers. initViews runs once the views exist: it
 * sets labels, hides rows by remote switches and login state, and then starts loadData on a
 * background thread. loadData counts rows, fetches network time and passes to updateUserInfo on
 * the UI thread, which decides whether signing in is possible. onResume refreshes the counts, and
 * two event-bus subscribers refresh the balance and VIP display after points or VIP change.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;

import com.joanzapata.iconify.widget.IconTextView;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.d.PointsChangedEvent;
import com.fenrinor.android.gzls.d.FlagEvent;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.ChannelProvider;
import com.fenrinor.android.gzls.util.DateUtils;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.IdWorker;
import com.fenrinor.android.gzls.util.LoginChecker;
import com.fenrinor.android.gzls.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_points)
public class SelfActivity extends BaseActivity {

    @ViewById
    TextView userNameText;
    @ViewById
    IconTextView vipIcon;
    @ViewById
    TextView vipDescText;
    @ViewById
    Button signButton;
    @ViewById
    TextView readText;
    @ViewById
    TextView notReadText;
    @ViewById
    TextView balanceText;
    @ViewById
    TextView pointsLabelText;
    @ViewById
    LinearLayout fetchPointsLayout;
    @ViewById
    LinearLayout usePointsLayout;
    @ViewById
    TextView fetchPointsText;
    @ViewById
    TextView usePointsText;
    @ViewById
    TextView recordText;
    @ViewById
    TextView ruleText;
    @ViewById
    RelativeLayout vipLayout;
    @ViewById
    LinearLayout payOrdersLayout;
    @ViewById
    LinearLayout recordLayout;
    @ViewById
    LinearLayout ruleLayout;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.NO;
    }

    /**
     * Set by loadData, but the balance text is read again from AdManager wherever it is shown.
     */
    float balance;
    int knowledgeCount;
    int readCount;

    /**
     * Network time from loadData. It is null when it could not be fetched, and then signing in is
     * disabled.
     */
    String dateTime;
    /**
     * First ten characters of dateTime. It is passed to getSignRecords and stored on the sign
     * record.
     */
    String date;

    /**
     * Unit name for points, from the points_name parameter with 米币 as the default. It is used in
     * labels and dialog text.
     */
    String pointsName;

    @AfterViews
    void initViews() {
        pointsName = ParamRepository.getParamOr("points_name", "米币");
        fetchPointsText.setText("获取" + pointsName);
        usePointsText.setText("使用" + pointsName);
        recordText.setText(pointsName + "记录");
        ruleText.setText(pointsName + "规则");


        // The description is rendered as HTML and hidden when the rendered text is empty.
        vipDescText.setText(Html.fromHtml(ParamRepository.getParam("vip_desc")));
        if (TextUtils.isEmpty(Html.fromHtml(ParamRepository.getParam("vip_desc")))) {
            vipDescText.setVisibility(View.GONE);
        }

        // Each of these rows shows only when its remote switch is on.
        fetchPointsLayout.setVisibility(ParamRepository.isParamEnabled("func_fetch_points") ? View.VISIBLE : View.GONE);
        usePointsLayout.setVisibility(ParamRepository.isParamEnabled("func_use_points") ? View.VISIBLE : View.GONE);
        signButton.setVisibility(ParamRepository.isParamEnabled("func_sign") ? View.VISIBLE : View.GONE);

        // Logged-out users lose the points, record, rule and order rows even when their switches
        // are on. The sign button is not touched here.
        if (!LoginChecker.isLoggedIn(this)) {
            fetchPointsLayout.setVisibility(View.GONE);
            usePointsLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.GONE);
            payOrdersLayout.setVisibility(View.GONE);
        }

        // loadData runs on a background thread, so the counts and network time are not ready when
        // initViews returns.
        loadData();
    }


    @Background
    void loadData() {
        try {
            // The unread count is shown later as knowledgeCount minus readCount.
            knowledgeCount = KnowledgeDatabase.countKnowledge(this);
            readCount = KnowledgeDatabase.countKnowledgePrivate(this);
            balance = AdManager.getInstance(this).getPoints();
            dateTime = DateUtils.fetchNetworkTime(5);
            if (dateTime != null) {
                // A dateTime shorter than ten characters throws here and is reported by the catch
                // below as a database error.
                date = dateTime.substring(0, 10);
            }
            // Reached only when everything above succeeded. Any exception skips the whole UI
            // update.
            updateUserInfo();
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }

    @UiThread
    void updateUserInfo() {
        userNameText.setText("用户_" + DeviceIdUtil.getUserId(this));
        // VIP devices show the icon and never the VIP offer. Non-VIP devices see the offer only
        // when func_vip is on.
        if (PreferenceStore.loadDeviceInfo(this).isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
            if (ParamRepository.isParamEnabled("func_vip")) {
                vipLayout.setVisibility(View.VISIBLE);
            } else {
                vipLayout.setVisibility(View.GONE);
            }
        }


        //是否已签到
        String userId = DeviceIdUtil.getUserId(this);
        // Signing in needs a real user id and network time. Otherwise the cloud is asked for sign
        // records on date.
        if ("未授权".equals(userId)
                || "0".equals(userId)
                || dateTime == null) {
            signButton.setEnabled(false);
            signButton.setText("暂不可用");
        } else {
            CloudRepository.getSignRecords(this, new CloudRepository.CallbackAdapter<PointsRecord>() {
                @Override
                public void onLoaded(List<PointsRecord> records) {
                    // Any record at all for that date counts as already signed.
                    if (records.size() > 0) {
                        signButton.setText("已签到");
                        signButton.setEnabled(false);
                    } else {
                        signButton.setText("签到");
                        signButton.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(BmobException e) {
                    signButton.setText("无法签到");
                    signButton.setEnabled(false);
                }
            }, date);
        }

        readText.setText("" + readCount);
        notReadText.setText("" + (knowledgeCount - readCount));
        // The balance is read again from AdManager, not taken from the balance field.
        balanceText.setText("" + AdManager.getInstance(this).getPoints());
    }


    @Click
    void signButton() {
        // Disabled and relabelled at once, so a second tap cannot submit another record while the
        // save is pending. It also stays disabled on failure.
        signButton.setEnabled(false);
        signButton.setText("已签到");

        // sign_points defaults to 1, and a non-numeric value throws NumberFormatException. With 1
        // the message reads 完成「签到」任务获得1.0 followed by the unit.
        final float signPoints = Float.parseFloat(ParamRepository.getParamOr("sign_points", "1"));

        String id = new IdWorker().nextId() + "";
        final PointsRecord record = new PointsRecord("1", id, "", "", 2, "完成「签到」任务获得" + signPoints + ParamRepository.getParamOr("points_name", "米币"), signPoints, dateTime, date, DeviceIdUtil.getUserId(this), ChannelProvider.getChannelName(this));

        CloudRepository.savePointsRecord(SelfActivity.this, new CloudRepository.CallbackAdapter() {
            @Override
            public void onSaved(String objectId) {
                // Points are credited locally only after the cloud save succeeds. The amount is
                // parsed from the parameter again rather than taken from signPoints.
                AdManager.getInstance(SelfActivity.this).earnPoints(Float.parseFloat(ParamRepository.getParamOr("sign_points", "1")));
                // refreshPoints receives this and updates the balance text.
                eventBus.post(new PointsChangedEvent());
                ToastUtil.show(SelfActivity.this, record.getMessage());
            }

            @Override
            public void onFailure(BmobException e) {
                ToastUtil.show(SelfActivity.this, "签到出错，请稍后重试");
                signButton.setEnabled(false);
                signButton.setText("无法签到");
            }
        }, record);
    }


    @Click
    void studiedButton() {
        StudyRecordListActivity_.newBuilder(SelfActivity.this).setType(1).start();
    }

    @Click
    void notStudiedButton() {
        StudyRecordListActivity_.newBuilder(SelfActivity.this).setType(2).start();
    }

    @Click
    void pointsDetailButton() {
        // The detail screen needs a login, while pointsRecordButton opens the same screen without
        // this check.
        if (!LoginChecker.isLoggedIn(this)) {
            return;
        }
        PointsRecordActivity_.builder(this).start();
    }

    @Click
    void pointsRecordButton() {
        PointsRecordActivity_.builder(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, so reads made in other screens show up on return.
        reloadReadCounts();
    }

    @UiThread
    void reloadReadCounts() {
        // Unlike loadData, these database counts run on the UI thread.
        try {
            knowledgeCount = KnowledgeDatabase.countKnowledge(this);
            readCount = KnowledgeDatabase.countKnowledgePrivate(this);
            updateReadCounts();
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }

    @Click
    void payOrderButton() {
        PayOrderRecordActivity_.builder(this).start();
    }

    @Click
    void pointsRuleButton() {
        PointsRuleActivity_.newBuilder(this).start();
    }

    @UiThread
    void updateReadCounts() {
        readText.setText("" + readCount);
        notReadText.setText("" + (knowledgeCount - readCount));
    }

    @Click
    void noteButton() {
        NoteListActivity_.builder(this).start();
    }

    @Click
    void favoriteButton() {
        FavoriteListActivity_.intentBuilder(this).start();
    }

    @Click
    void fetchPointsButton() {
        // The first button opens the offer wall and the second opens the purchase screen.
        DialogUtils.showDialogWithTwoButtonsFlag(this, "确认", "请选择获取" + pointsName + "的方式", "免费获取", "充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance(SelfActivity.this).showOfferWall(SelfActivity.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyPointsActivity_.newBuilder(SelfActivity.this).start();
            }
        }, false);
    }

    @Click
    void usePointsButton() {
        UsePointsActivity_.intent(this).start();
    }

    @Click
    void vipButton() {
        // vip_points defaults to 100. Whether the balance is enough is fixed here, when the dialog
        // is built, and is not checked again on confirm.
        float vipPoints = Float.parseFloat(ParamRepository.getParamOr("vip_points", "100"));
        //1.判断米币是否充足
        final boolean enough = AdManager.getInstance((Context) SelfActivity.this).getPoints() >= vipPoints;
        String msg = enough ? "兑换VIP，需要消耗「 " + vipPoints + " 」" + pointsName + "，是否继续？"
                : "兑换VIP，需要消耗「 " + vipPoints + " 」" + pointsName + "，当前可用" + pointsName + "不足，立即获取？";


        DialogUtils.showDialogWithTwoButtonsFlag(SelfActivity.this, "确认", msg, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enough) {
                    // Points are spent only after activateVip succeeds. The local DeviceInfo then
                    // gets VIP and both ad-close flags set and is saved, and FlagEvent(true)
                    // updates this screen through vipChanged.
                    CloudRepository.activateVip(SelfActivity.this, new CloudRepository.CallbackAdapter() {
                        @Override
                        public void onSuccess() {
                            AdManager.getInstance((Context) SelfActivity.this).spendPoints(vipPoints);
                            DeviceInfo info = PreferenceStore.loadDeviceInfo(SelfActivity.this);
                            info.setVip("1");
                            info.setYmKp("1");
                            info.setYmCp("1");
                            PreferenceStore.saveDeviceInfo(SelfActivity.this, info);

                            String id = new IdWorker().nextId() + "";
                            // The amount is the cost negated, so 100 becomes -100.0. Unlike the
                            // sign record, the time fields are empty.
                            PointsRecord vipRecord = new PointsRecord("4", id, "", "", 2, "兑换「VIP」消耗" + vipPoints + pointsName, -1f * vipPoints, "", "", DeviceIdUtil.getUserId(SelfActivity.this), ChannelProvider.getChannelName(SelfActivity.this));
                            CloudRepository.savePointsRecordWithFallback(SelfActivity.this, vipRecord);
                            eventBus.post(new FlagEvent(true));
                            ToastUtil.show(SelfActivity.this, vipRecord.getMessage());
                        }

                        @Override
                        public void onFailure(BmobException e) {
                            super.onFailure(e);
                            ToastUtil.show(SelfActivity.this, "兑换VIP出错，请稍后重试");
                        }
                    });
                } else {
                    // With too few points, confirming opens the same get-points choice as
                    // fetchPointsButton.
                    fetchPointsButton();
                }
            }
        }, null, false);
    }

    @com.squareup.otto.Subscribe
    @UiThread
    public void refreshPoints(PointsChangedEvent event) {
        balanceText.setText("" + AdManager.getInstance(SelfActivity.this).getPoints());
    }

    @com.squareup.otto.Subscribe
    @UiThread
    public void vipChanged(FlagEvent event) {
        if (event.isFlag()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
        // Unlike updateUserInfo, this shows the VIP offer only when isAdDue() is true and the
        // event flag is false.
        if (ParamRepository.isParamEnabled("func_vip") && AdManager.getInstance((Context) SelfActivity.this).isAdDue() && !event.isFlag()) {
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.GONE);
        }
        balanceText.setText("" + AdManager.getInstance(SelfActivity.this).getPoints());
    }
}

/*
 * Shows one knowledge entry from an ordered list of directory pages in a WebView, with pull
 * gestures to step to the neighbouring page, a bottom menu for favorite, note, font scale and
 * color mode, and a color picker that edits three custom color slots. initViews builds the custom
 * stylesheets and wires the WebView and its JavaScript bridge; loadKnowledge then reads
 * pages[pageIndex] from the database, and renderContent wraps it in HTML with the stylesheet for
 * the stored read mode. Paging never reloads in place: launchPageAnimated starts a new reader at
 * the changed index and finishes this one. Mode and color edits are saved through PreferenceStore
 * first, then applied to the live page by calling page functions through evaluateJavascript, while
 * pageIndex, currentItem, customSlot and colorTarget are the state the handlers share.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.joanzapata.iconify.widget.IconTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.d.KnowledgeEvent;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.view.AdvancedWebView;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;
import com.fenrinor.android.gzls.ui.view.FixedBehindFooter;
import com.fenrinor.android.gzls.ui.view.MultiLineRadioGroup;
import com.fenrinor.android.gzls.ui.view.TranslateRefreshHeader;
import com.fenrinor.android.gzls.util.ColorUtils;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.PrefsUtil;
import com.fenrinor.android.gzls.util.ToastUtil;

import java.util.ArrayList;

/**
 * The activity is the listener for most of its widgets: menu buttons (click and long click), the
 * read-mode radio group, the font seek bar, the color picker, the multi-line target group and the
 * color-picker bottom dialog, so one instance dispatches on view ids.
 */
public class KnowledgeReadActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, RadioGroup.OnCheckedChangeListener, ColorPickerView.OnColorChangedListener, IndicatorSeekBar.OnSeekBarChangeListener, AdvancedWebView.OnDoubleClickWebViewListener, MultiLineRadioGroup.MultiLineCheckListener, me.shaohui.bottomdialog.BottomDialog.ViewListener {

    /**
     * Ordered page list being read; pageIndex indexes into it, and both are handed on unchanged to
     * the next reader when paging.
     */
    ArrayList<Directory> pages;
    /**
     * Position of the shown entry in pages; 0 disables pull-to-previous and size()-1 disables
     * pull-to-next in initRefreshLayout.
     */
    int pageIndex;
    /**
     * When false, cacheCurrentItem does nothing; the flag is also passed on as setReadInOrder when
     * opening the neighbouring page.
     */
    boolean cacheEnabled = false;
    TextView titleView;
    IconTextView leftIcon;
    IconTextView rightIcon;
    SmartRefreshLayout refreshLayout;
    AdvancedWebView contentView;
    NestedScrollView scrollView;
    RelativeLayout rootLayout;
    /**
     * Entry loaded for pageIndex; the menu, note, favorite, report and render code all read it, so
     * it must be set by loadKnowledge before any of them run.
     */
    Knowledge currentItem;

    /**
     * Set once in initViews from the ad manager's trial state; it is one of three conditions that
     * unlock pull paging.
     */
    boolean isVipUser = false;

    me.shaohui.bottomdialog.BaseBottomDialog menuDialog;
    IconTextView noteButton;
    IndicatorSeekBar fontSizeBar;
    RadioButton dayRadio, nightRadio, eyeRadio, custom1Radio, custom2Radio, custom3Radio;
    String scriptTag = "<script src='read.js'></script>";
    /**
     * Full style blocks for custom modes 4, 5 and 6, built once in initViews from the colors of
     * slots 1, 2 and 3; later picker edits reach the live page only through JavaScript, not
     * through these strings.
     */
    String customCss1, customCss2, customCss3;
    ColorPickerView colorPicker;
    MultiLineRadioGroup multiLineGroup;
    RadioButton sbBgRadio, winBgRadio, titleBgRadio, propBgRadio, contentBgRadio, commentBgRadio, titleRadio, gradeRadio, subjectRadio, wordsRadio, contentRadio, waveRadio, commentTitleRadio, commentRadio;

    /**
     * customSlot is the custom slot (1 to 3) being edited and colorTarget the color property the
     * picker writes; both are the second and third keys of PreferenceStore property colors.
     */
    int customSlot, colorTarget;
    /**
     * Direction of the last page step; true (previous) selects the push-down animation, false
     * (next) the push-up one.
     */
    boolean backwards = true;

    @Override
    protected ToolbarMode getToolbarMode() {
        return ToolbarMode.CUSTOM;
    }

    /**
     * Order matters here: the refresh layout needs pages and pageIndex to decide which pull
     * directions are enabled, and the stylesheets must exist before loadKnowledge renders a custom
     * mode.
     */
    void initViews() {
        isVipUser = AdManager.getInstance((Context) this).isTrialValid();
        applyThemeBackground();
        initRefreshLayout();
        // The usage help shows while the stored flag is true (the default); only the first button
        // clears it, the second just closes this time.
        if ((boolean) PrefsUtil.get(this, "show_read_help", true)) {
            DialogUtils.showDialogWithTwoButtonsFlag(
                    this,
                    "使用说明",
                    Html.fromHtml("1.单击内容里的图片可以放大显示图片<br><font color=red>2.双击图片以外的位置可显示菜单</font><br>3.菜单里可收藏、调节字号、调节阅读模式等"),
                    "知道了，不再显示",
                    "关闭",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefsUtil.put(KnowledgeReadActivity.this, "show_read_help", false);
                        }
                    },
                    null,
                    false
            );
        }
        // Each class gets its color from the slot's property index, for example body from 9,
        // .cp_title text from 1 and background from 11, .cp_content text from 5 and background
        // from 13, and the comment block from 14, 7 and 8; the three blocks differ only in the
        // slot number passed.
        customCss1 = "<style type='text/CSS'>" +
                "body {padding:0;border:0;" +
                "margin:0;" +
                "background-color: #" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 9, 1)) + ";}" +
                "p {text-indent:2em;line-height:2em;padding:10 0 10 0px;margin:0;}" +
                ".cp_title {padding:20 16 20 16;font-size:18;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 1, 1)) + ";background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 11, 1)) + "}" +
                ".cp_props {padding:10 16 10 16;;background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 12, 1)) + "}" +
                ".cp_grade {font-size:13;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 2, 1)) + ";}" +
                ".cp_subject {font-size:13;margin:0 0 0 10;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 3, 1)) + ";}" +
                ".cp_words {font-size:13;float:right;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 4, 1)) + ";}" +
                ".cp_content {margin:8.5 0 0 0;padding:20 16 20 16;font-size:14;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 5, 1)) + ";background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 13, 1)) + "}" +
                ".cp_content>:first-child {padding:0 0 10 0;}" +
                ".cp_comment_container {padding:10 16 10 16;background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 14, 1)) + ";}" +
                ".cp_comment_title {font-size:15;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 7, 1)) + ";}" +
                ".cp_comment {font-size:14;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 8, 1)) + ";}" +
                "</style>";
        customCss2 = "<style type='text/CSS'>" +
                "body {padding:0;border:0;" +
                "margin:0;" +
                "background-color: #" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 9, 2)) + ";}" +
                "p {text-indent:2em;line-height:2em;padding:10 0 10 0px;margin:0;}" +
                ".cp_title {padding:20 16 20 16;font-size:18;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 1, 2)) + ";background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 11, 2)) + "}" +
                ".cp_props {padding:10 16 10 16;;background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 12, 2)) + "}" +
                ".cp_grade {font-size:13;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 2, 2)) + ";}" +
                ".cp_subject {font-size:13;margin:0 0 0 10;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 3, 2)) + ";}" +
                ".cp_words {font-size:13;float:right;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 4, 2)) + ";}" +
                ".cp_content {margin:8.5 0 0 0;padding:20 16 20 16;font-size:14;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 5, 2)) + ";background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 13, 2)) + "}" +
                ".cp_content>:first-child {padding:0 0 10 0;}" +
                ".cp_comment_container {padding:10 16 10 16;background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 14, 2)) + ";}" +
                ".cp_comment_title {font-size:15;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 7, 2)) + ";}" +
                ".cp_comment {font-size:14;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 8, 2)) + ";}" +
                "</style>";
        customCss3 = "<style type='text/CSS'>" +
                "body {padding:0;border:0;" +
                "margin:0;" +
                "background-color: #" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 9, 3)) + ";}" +
                "p {text-indent:2em;line-height:2em;padding:10 0 10 0px;margin:0;}" +
                ".cp_title {padding:20 16 20 16;font-size:18;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 1, 3)) + ";background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 11, 3)) + "}" +
                ".cp_props {padding:10 16 10 16;;background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 12, 3)) + "}" +
                ".cp_grade {font-size:13;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 2, 3)) + ";}" +
                ".cp_subject {font-size:13;margin:0 0 0 10;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 3, 3)) + ";}" +
                ".cp_words {font-size:13;float:right;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 4, 3)) + ";}" +
                ".cp_content {margin:8.5 0 0 0;padding:20 16 20 16;font-size:14;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 5, 3)) + ";background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 13, 3)) + "}" +
                ".cp_content>:first-child {padding:0 0 10 0;}" +
                ".cp_comment_container {padding:10 16 10 16;background-color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 14, 3)) + ";}" +
                ".cp_comment_title {font-size:15;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 7, 3)) + ";}" +
                ".cp_comment {font-size:14;color:#" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 8, 3)) + ";}" +
                "</style>";
        // JavaScript must be on both for read.js and for the image click script injected after
        // each load.
        contentView.getSettings().setJavaScriptEnabled(true);
        // The bridge name must match window.imagelistener in injectImageClick; a tapped image's
        // src is passed back to openImage.
        contentView.addJavascriptInterface(new JsImageBridge(this), "imagelistener");
        contentView.setWebViewClient(new PageViewClient());
        contentView.setOnDoubleClickWebViewListener(this);
        // Returning true consumes every long press on the WebView, so its default long-press
        // handling never starts.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Restores the saved zoom percentage before the first load; the same value drives the font
        // seek bar and the size buttons.
        contentView.setInitialScale(PreferenceStore.getScale(this));
        loadKnowledge();
    }

    /**
     * Object exposed to page JavaScript; only methods annotated with JavascriptInterface are
     * callable from the page.
     */
    public class JsImageBridge {
        private Context context;

        public JsImageBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from the page's script context rather than the main thread by the WebView, and
         * opens the image viewer for the given URL.
         */
        @JavascriptInterface
        public void openImage(String imageUrl) {
            ReaderImageActivity.start(context, imageUrl);
        }
    }

    /**
     * Re-attaches image click handlers after every finished load, since each loadDataWithBaseURL
     * replaces the document and drops earlier handlers.
     */
    private class PageViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            injectImageClick();

        }

        /**
         * Defers to the default behaviour, so link handling is left to the base client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Walks every img element and sets its onclick to hand this.src to the bridge; images added
     * after the load finishes get no handler.
     */
    private void injectImageClick() {
        String js = "javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()    " +
                "  {          " +
                "window.imagelistener.openImage(this.src);      " +
                "}  " +
                "}" +
                "})()";
        // A null callback means the script's return value is ignored.
        contentView.evaluateJavascript(js, null);
    }

    /**
     * Binds the color-picker dialog; customSlot must already hold the slot chosen by the long
     * press that opened this dialog, since the first color read uses it.
     */
    @Override
    public void bindView(View v) {
        colorPicker = (ColorPickerView) v.findViewById(R.id.color_picker);
        colorPicker.setOnColorChangedListener(this);
        multiLineGroup = (MultiLineRadioGroup) v.findViewById(R.id.multi_rg);
        sbBgRadio = (RadioButton) v.findViewById(R.id.sb_bg_rb);
        winBgRadio = (RadioButton) v.findViewById(R.id.win_bg_rb);
        titleBgRadio = (RadioButton) v.findViewById(R.id.title_bg_rb);
        propBgRadio = (RadioButton) v.findViewById(R.id.prop_bg_rb);
        contentBgRadio = (RadioButton) v.findViewById(R.id.content_bg_rb);
        commentBgRadio = (RadioButton) v.findViewById(R.id.comment_bg_rb);
        titleRadio = (RadioButton) v.findViewById(R.id.title_rb);
        gradeRadio = (RadioButton) v.findViewById(R.id.grade_rb);
        subjectRadio = (RadioButton) v.findViewById(R.id.subject_rb);
        wordsRadio = (RadioButton) v.findViewById(R.id.words_rb);
        contentRadio = (RadioButton) v.findViewById(R.id.content_rb);
        waveRadio = (RadioButton) v.findViewById(R.id.wave_rb);
        commentTitleRadio = (RadioButton) v.findViewById(R.id.comment_title_rb);
        commentRadio = (RadioButton) v.findViewById(R.id.comment_rb);
        // Starts on the status bar target (10), matching colorTarget below, so the picker first
        // shows and edits that color.
        sbBgRadio.setChecked(true);
        colorPicker.setColor(PreferenceStore.getPropertyColor(this, 10, customSlot));
        colorTarget = 10;
        // The listener is attached after the initial check so the default selection does not fire
        // onChecked.
        multiLineGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Pulling down (refresh) goes to the previous page and pulling up (load more) to the next,
     * both only when paging is unlocked.
     */
    void initRefreshLayout() {
        TranslateRefreshHeader header = new TranslateRefreshHeader(this);
        header.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        FixedBehindFooter footer = new FixedBehindFooter(this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.FixedBehind);
        refreshLayout.setRefreshFooter(footer);
        // Auto load-more is off so reaching the bottom does not turn the page without a deliberate
        // pull.
        refreshLayout.setEnableAutoLoadMore(false);
        applyLayoutTheme();
        // At the first page there is no previous entry, and at the last none after it; disabling
        // the gesture keeps pageIndex within 0 to size()-1. A one-page list disables both.
        if (pageIndex == 0) {
            refreshLayout.setEnableRefresh(false);
        }
        if (pageIndex == pages.size() - 1) {
            refreshLayout.setEnableLoadMore(false);
        }
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Paging is unlocked by a valid trial, the device's page-read right, or a VIP
                // device; loadDeviceInfo is read at pull time so a purchase made meanwhile counts.
                if (isVipUser || PreferenceStore.loadDeviceInfo(KnowledgeReadActivity.this).canPageRead() || PreferenceStore.loadDeviceInfo(KnowledgeReadActivity.this).isVip()) {
                    // The index is moved before launching so the new reader opens at the previous
                    // entry; this activity finishes right after.
                    pageIndex--;
                    backwards = true;
                    launchPageAnimated();
                } else {
                    // When locked, pageIndex is left unchanged and both buttons end the refresh
                    // and load-more spinners, otherwise the header would stay stuck open.
                    DialogUtils.showDialogWithTwoButtonsFlag(
                            KnowledgeReadActivity.this,
                            null,
                            "滚动翻页功能需要开通后才可继续使用！",
                            "免费开通",
                            "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UsePointsActivity_.intent(KnowledgeReadActivity.this).start();
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                }
                            },
                            false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Same gate as the refresh listener; here the step is forward and backwards is
                // cleared for the push-up animation.
                if (isVipUser || PreferenceStore.loadDeviceInfo(KnowledgeReadActivity.this).canPageRead() || PreferenceStore.loadDeviceInfo(KnowledgeReadActivity.this).isVip()) {
                    pageIndex++;
                    backwards = false;
                    launchPageAnimated();
                } else {
                    // Locked case for the forward pull; mirrors the refresh listener so either
                    // spinner is released whichever button is pressed.
                    DialogUtils.showDialogWithTwoButtonsFlag(
                            KnowledgeReadActivity.this,
                            null,
                            "滚动翻页功能需要开通后才可继续使用！",
                            "免费开通",
                            "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UsePointsActivity_.intent(KnowledgeReadActivity.this).start();
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                }
                            },
                            false);
                }
            }
        });
    }

    /**
     * Only modes 1 to 3 have fixed colors; custom modes 4 to 6 match no branch, so the refresh
     * header and coordinator background keep whatever they had.
     */
    void applyLayoutTheme() {
        int readMode = PreferenceStore.getReadMode(this);
        if (readMode == 1) {
            refreshLayout.setPrimaryColors(Color.parseColor("#5392FF"), Color.WHITE);
            coordinatorLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (readMode == 2) {
            refreshLayout.setPrimaryColors(Color.parseColor("#3B5689"), Color.parseColor("#DDDDDD"));
            coordinatorLayout.setBackgroundColor(Color.parseColor("#536786"));
        } else if (readMode == 3) {
            refreshLayout.setPrimaryColors(Color.parseColor("#76B87D"), Color.WHITE);
            coordinatorLayout.setBackgroundColor(Color.parseColor("#CCE8CF"));
        }
    }

    /**
     * A failing database read routes to handleError and leaves the page unrendered; pages.get
     * throws if pageIndex is outside the list, which is also caught here.
     */
    void loadKnowledge() {
        try {
            currentItem = KnowledgeDatabase.loadKnowledgeDetail(this, pages.get(pageIndex).getId());
            renderContent();
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }

    /**
     * Builds the whole page as one HTML string: body wrapper, a head with the mode's stylesheet
     * and read.js, then loads it against the asset base URL.
     */
    void renderContent() {
        titleView.setText(currentItem.getDirName());
        // The read record and the index event are updated before loading the HTML, so they reflect
        // this page even if rendering takes time.
        cacheCurrentItem();
        postKnowledgeEvent(currentItem);

        String content = currentItem.getContent().replaceAll("/resources/file/images/gz_lishi/", "file:///android_asset/byFileServer/resources/file/images/gz_lishi/");
        // The trailing line breaks add empty space below the last paragraph.
        content = "<div class='ui-content'>" + content + "<br><br><br><br></div>";

        // Day stylesheet and status bar color are the defaults, so mode 1 and any mode outside 2
        // to 6 render as day.
        String css = "<link rel='stylesheet'' type='text/css'' href='day.css'/>";
        statusBar.setColor(getResources().getColor(R.color.sb_day));
        switch (PreferenceStore.getReadMode(this)) {
            case 2:
                css = "<link rel='stylesheet'' type='text/css'' href='night.css'/>";
                statusBar.setColor(getResources().getColor(R.color.sb_night));
                break;
            case 3:
                css = "<link rel='stylesheet'' type='text/css'' href='eye.css'/>";
                statusBar.setColor(getResources().getColor(R.color.sb_eye));
                break;
            // Custom modes use the inline style block built in initViews and the slot's property
            // 10 as status bar color.
            case 4:
                css = customCss1;
                statusBar.setColor(PreferenceStore.getPropertyColor(this, 10, 1));
                break;
            case 5:
                css = customCss2;
                statusBar.setColor(PreferenceStore.getPropertyColor(this, 10, 2));
                break;
            case 6:
                css = customCss3;
                statusBar.setColor(PreferenceStore.getPropertyColor(this, 10, 3));
                break;
        }
        content = "<head>" + css + scriptTag + "</head><body>" + content + "</body>";
        contentView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);

        // Ends any pull gesture that led here so the header and footer collapse once content is
        // loaded.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // The delay comes from a remote parameter with "5" as fallback, giving 5 × 1000 = 5000 ms;
        // the value must be an integer string for parseInt.
        int delaySeconds = Integer.parseInt(ParamRepository.getParamOr("show_cp_delay_seconds", "5"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After the interstitial completes the user is offered the ad-removal screen; a
                // new Handler on the main thread schedules this once per render.
                AdManager.getInstance(KnowledgeReadActivity.this).showInterstitialAd(new AdManager.Callback() {
                    @Override
                    public void onComplete() {
                        DialogUtils.showDialogWithTwoButtonsFlag(
                                KnowledgeReadActivity.this,
                                null,
                                "讨厌广告？那就立即永久关闭它！",
                                "去关闭",
                                "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UsePointsActivity_.intent(KnowledgeReadActivity.this).start();
                                    }
                                },
                                null,
                                false);
                    }
                });
            }
        }, delaySeconds*1000);
    }

    /**
     * Stamps the entry with its page index before storing it, so a reopened record knows where in
     * the list it came from; existing records are cleared first.
     */
    void cacheCurrentItem() {
        if (!cacheEnabled) {
            return;
        }
        try {
            KnowledgeDatabase.clearReadRecords(this);
            currentItem.setIndex(pageIndex);
            KnowledgeDatabase.insertReadRecord(this, currentItem);
        } catch (Exception e) {
            // Failures are only printed so that a storage problem never stops the page from
            // rendering.
            e.printStackTrace();
        }

    }

    /**
     * Restyles the already loaded page by calling page functions instead of reloading, so scroll
     * position and content stay; the status bar is updated alongside.
     */
    void applyColorScheme() {
        switch (PreferenceStore.getReadMode(this)) {
            case 1:
                contentView.evaluateJavascript("javascript:day()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                statusBar.setColor(getResources().getColor(R.color.sb_day));
                break;
            case 2:
                contentView.evaluateJavascript("javascript:night()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                statusBar.setColor(getResources().getColor(R.color.sb_night));
                break;
            case 3:
                contentView.evaluateJavascript("javascript:eye()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
                statusBar.setColor(getResources().getColor(R.color.sb_eye));
                break;
            case 4:
                // The custom call passes the slot's colors in the order 9, 11, 12, 13, 14, then 1
                // to 8; the page function's parameter order must match this sequence exactly.
                contentView.evaluateJavascript(
                        "javascript:custom('" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 9, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 11, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 12, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 13, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 14, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 1, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 2, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 3, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 4, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 5, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 6, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 7, 1)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 8, 1)) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                statusBar.setColor(PreferenceStore.getPropertyColor(this, 10, 1));
                break;
            case 5:
                contentView.evaluateJavascript(
                        "javascript:custom('" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 9, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 11, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 12, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 13, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 14, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 1, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 2, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 3, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 4, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 5, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 6, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 7, 2)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 8, 2)) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                statusBar.setColor(PreferenceStore.getPropertyColor(this, 10, 2));
                break;
            case 6:
                contentView.evaluateJavascript(
                        "javascript:custom('" + ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 9, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 11, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 12, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 13, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 14, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 1, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 2, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 3, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 4, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 5, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 6, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 7, 3)) + "','" +
                                ColorUtils.toHexColor(PreferenceStore.getPropertyColor(this, 8, 3)) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                statusBar.setColor(PreferenceStore.getPropertyColor(this, 10, 3));
                break;
        }
    }

    /**
     * Opens the bottom menu and binds its buttons to this activity each time it is shown, so
     * fields such as noteButton and fontSizeBar point at the latest dialog's views.
     */
    @Override
    public void showReadMenu() {
        menuDialog = me.shaohui.bottomdialog.BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.read_menu)
                .setDimAmount(0.4f)
                .setViewListener(new me.shaohui.bottomdialog.BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View view) {
                        IconTextView backButton = (IconTextView) view.findViewById(R.id.back_itv);
                        backButton.setOnClickListener(KnowledgeReadActivity.this);
                        backButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        IconTextView homeButton = (IconTextView) view.findViewById(R.id.home_itv);
                        homeButton.setOnClickListener(KnowledgeReadActivity.this);
                        homeButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        IconTextView reportErrorButton = (IconTextView) view.findViewById(R.id.report_error_itv);
                        reportErrorButton.setOnClickListener(KnowledgeReadActivity.this);
                        reportErrorButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        noteButton = (IconTextView) view.findViewById(R.id.note_itv);
                        noteButton.setOnClickListener(KnowledgeReadActivity.this);
                        noteButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        // Note icon color reflects whether currentItem already has a note, and the
                        // favorite icon its favorite flag, without a toast on opening.
                        updateNoteIcon();
                        IconTextView favButton = (IconTextView) view.findViewById(R.id.fav_itv);
                        favButton.setOnClickListener(KnowledgeReadActivity.this);
                        favButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        updateFavIcon(favButton, false);
                        IconTextView fontHelpButton = (IconTextView) view.findViewById(R.id.font_help_itv);
                        fontHelpButton.setOnClickListener(KnowledgeReadActivity.this);
                        fontHelpButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        IconTextView fontSmallButton = (IconTextView) view.findViewById(R.id.font_small_itv);
                        fontSmallButton.setOnClickListener(KnowledgeReadActivity.this);
                        fontSmallButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        IconTextView fontLargeButton = (IconTextView) view.findViewById(R.id.font_large_itv);
                        fontLargeButton.setOnClickListener(KnowledgeReadActivity.this);
                        fontLargeButton.setOnLongClickListener(KnowledgeReadActivity.this);
                        fontSizeBar = (IndicatorSeekBar) view.findViewById(R.id.font_size_isb);
                        fontSizeBar.setOnSeekChangeListener(KnowledgeReadActivity.this);
                        // Setting the progress here is programmatic, so onProgressChanged sees
                        // fromUserTouch false and does not rewrite the scale.
                        fontSizeBar.setProgress(PreferenceStore.getScale(KnowledgeReadActivity.this));
                        dayRadio = (RadioButton) view.findViewById(R.id.day_rb);
                        nightRadio = (RadioButton) view.findViewById(R.id.night_rb);
                        eyeRadio = (RadioButton) view.findViewById(R.id.eye_rb);
                        custom1Radio = (RadioButton) view.findViewById(R.id.custom1_rb);
                        // The three custom-mode radios are hidden, but their state is still set by
                        // the switch below when a custom mode is stored.
                        custom1Radio.setVisibility(View.GONE);
                        custom2Radio = (RadioButton) view.findViewById(R.id.custom2_rb);
                        custom2Radio.setVisibility(View.GONE);
                        custom3Radio = (RadioButton) view.findViewById(R.id.custom3_rb);
                        custom3Radio.setVisibility(View.GONE);
                        // Checks the radio for the stored mode before the group listener is
                        // attached, so this initial check does not save the mode again or rerun
                        // applyColorScheme.
                        switch (PreferenceStore.getReadMode(KnowledgeReadActivity.this)) {
                            case 1:
                                dayRadio.setChecked(true);
                                break;
                            case 2:
                                nightRadio.setChecked(true);
                                break;
                            case 3:
                                eyeRadio.setChecked(true);
                                break;
                            case 4:
                                custom1Radio.setChecked(true);
                                break;
                            case 5:
                                custom2Radio.setChecked(true);
                                break;
                            case 6:
                                custom3Radio.setChecked(true);
                                break;
                        }
                        ((RadioGroup) view.findViewById(R.id.color_rg)).setOnCheckedChangeListener(KnowledgeReadActivity.this);
                        // Long pressing a custom radio records which slot to edit, selects that
                        // mode, closes the menu and opens the color picker, whose bindView reads
                        // customSlot.
                        custom1Radio.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                customSlot = 1;
                                custom1Radio.setChecked(true);
                                menuDialog.dismiss();
                                me.shaohui.bottomdialog.BottomDialog.create(getSupportFragmentManager())
                                        .setLayoutRes(R.layout.color_picker)
                                        .setDimAmount(0.4f)
                                        .setViewListener(KnowledgeReadActivity.this)
                                        .show();
                                return false;
                            }
                        });
                        custom2Radio.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                customSlot = 2;
                                custom2Radio.setChecked(true);
                                menuDialog.dismiss();
                                me.shaohui.bottomdialog.BottomDialog.create(getSupportFragmentManager())
                                        .setLayoutRes(R.layout.color_picker)
                                        .setDimAmount(0.4f)
                                        .setViewListener(KnowledgeReadActivity.this)
                                        .show();
                                return false;
                            }
                        });
                        custom3Radio.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                customSlot = 3;
                                custom3Radio.setChecked(true);
                                menuDialog.dismiss();
                                me.shaohui.bottomdialog.BottomDialog.create(getSupportFragmentManager())
                                        .setLayoutRes(R.layout.color_picker)
                                        .setDimAmount(0.4f)
                                        .setViewListener(KnowledgeReadActivity.this)
                                        .show();
                                return false;
                            }
                        });
                    }
                })
                .show();
    }

    void closeReader() {
        finish();
    }

    void openMenu() {
        showReadMenu();
    }

    /**
     * Red icon when the note is empty or null, yellow when a note exists; noteButton is only
     * assigned while the menu is bound.
     */
    void updateNoteIcon() {
        noteButton.setText(TextUtils.isEmpty(currentItem.getNote()) ? "{app-note @color/icon_red @dimen/font_icon_size}" : "{app-note @color/icon_yellow @dimen/font_icon_size}");
    }

    /**
     * Filled heart when favorite, outlined otherwise; the optional toast confirms the new state
     * after a toggle.
     */
    void updateFavIcon(IconTextView itv, boolean showToast) {
        itv.setText(currentItem.isFavorite() ? "{md-favorite @color/icon_red @dimen/font_icon_size}" : "{md-favorite-border @color/icon_red @dimen/font_icon_size}");
        if (showToast) ToastUtil.show(KnowledgeReadActivity.this, currentItem.isFavorite() ? "收藏" : "取消收藏");
    }

    /**
     * Publishes the entry with the current pageIndex on the shared event bus so other screens can
     * update their list state.
     */
    void postKnowledgeEvent(Knowledge knowledge) {
        eventBus.post(new KnowledgeAtIndex(knowledge, pageIndex));
    }

    /**
     * The database is written first and the in-memory flag flipped only after, so if setFavorite
     * throws, the icon and flag keep the old state and the error is handled.
     */
    void toggleFavorite(final Knowledge knowledge, final IconTextView itv) {
        try {
            KnowledgeDatabase.setFavorite(this, knowledge.getId(), !knowledge.isFavorite());
            knowledge.setFavorite(!knowledge.isFavorite());
            updateFavIcon(itv, true);

            postKnowledgeEvent(knowledge);
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar isb, int progress, float progressFloat, boolean fromUserTouch) {
        if (fromUserTouch) {
            contentView.setInitialScale(progress);
            PreferenceStore.setScale(this, progress);
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String tickBelowText, boolean fromUserTouch) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int position) {

    }

    /**
     * Each mode radio saves its number (day 1, night 2, eye 3, custom 4 to 6) and restyles the
     * live page; custom modes also hint that a long press opens the editor.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == dayRadio.getId()) {
            PreferenceStore.setReadMode(this, 1);
            applyColorScheme();
        } else if (checkedId == nightRadio.getId()) {
            PreferenceStore.setReadMode(this, 2);
            applyColorScheme();
        } else if (checkedId == eyeRadio.getId()) {
            PreferenceStore.setReadMode(this, 3);
            applyColorScheme();
        } else if (checkedId == custom1Radio.getId()) {
            PreferenceStore.setReadMode(this, 4);
            applyColorScheme();
            ToastUtil.show(this, "长按自定1可进入编辑自定1模式");
        } else if (checkedId == custom2Radio.getId()) {
            PreferenceStore.setReadMode(this, 5);
            applyColorScheme();
            ToastUtil.show(this, "长按自定2可进入编辑自定2模式");
        } else if (checkedId == custom3Radio.getId()) {
            PreferenceStore.setReadMode(this, 6);
            applyColorScheme();
            ToastUtil.show(this, "长按自定3可进入编辑自定3模式");
        }
        // Title bar and refresh colors follow afterwards; both only change for modes 1 to 3.
        applyThemeBackground();
        applyLayoutTheme();
    }

    /**
     * Colors the custom title bar for the fixed modes: background on rootLayout, and the same text
     * color for title and both icons.
     */
    void applyThemeBackground() {
        int readMode = PreferenceStore.getReadMode(this);
        if (readMode == 1) {
            rootLayout.setBackgroundColor(Color.parseColor("#5392FF"));
            titleView.setTextColor(Color.WHITE);
            leftIcon.setTextColor(Color.WHITE);
            rightIcon.setTextColor(Color.WHITE);
        } else if (readMode == 2) {
            rootLayout.setBackgroundColor(Color.parseColor("#3B5689"));
            titleView.setTextColor(Color.parseColor("#DDDDDD"));
            leftIcon.setTextColor(Color.parseColor("#DDDDDD"));
            rightIcon.setTextColor(Color.parseColor("#DDDDDD"));
        } else if (readMode == 3) {
            rootLayout.setBackgroundColor(Color.parseColor("#76B87D"));
            titleView.setTextColor(Color.WHITE);
            leftIcon.setTextColor(Color.WHITE);
            rightIcon.setTextColor(Color.WHITE);
        }
    }

    /**
     * The picked color is saved under the current target and slot before it is shown, so the
     * stored value is never behind the preview.
     */
    @Override
    public void onColorChanged(int color) {
        PreferenceStore.setPropertyColor(this, color, colorTarget, customSlot);
        // Target 10 is not part of the page, so it is applied to the status bar; every other
        // target is passed to the page.
        if (colorTarget == 10) {
            statusBar.setColor(color);
        } else {//其他属性
            applyCustomColor(color);
        }
    }

    /**
     * Maps each target to a page function taking a hex color, for example target 11 calls titleBg
     * and target 5 calls content; targets with no branch only get saved.
     */
    void applyCustomColor(int color) {
        if (colorTarget == 9) {//窗口
            contentView.evaluateJavascript("javascript:bg('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 11) {//标题区域background
            contentView.evaluateJavascript("javascript:titleBg('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 12) {//属性区域background
            contentView.evaluateJavascript("javascript:propBg('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 13) {//内容区域background
            contentView.evaluateJavascript("javascript:contentBg('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 14) {//评师区域background
            contentView.evaluateJavascript("javascript:commentBg('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 1) {//标题
            contentView.evaluateJavascript("javascript:title('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 2) {//年级
            contentView.evaluateJavascript("javascript:section('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 3) {//科目
            contentView.evaluateJavascript("javascript:subject('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 4) {
            contentView.evaluateJavascript("javascript:words('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 5) {//内容文字
            contentView.evaluateJavascript("javascript:content('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 6) {//内容下划线
            contentView.evaluateJavascript("javascript:wave('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 7) {//评师标题
            contentView.evaluateJavascript("javascript:commentTitle('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 8) {//评师内容
            contentView.evaluateJavascript("javascript:comment('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else if (colorTarget == 9) {//窗口
            contentView.evaluateJavascript("javascript:bg('" + ColorUtils.toHexColor(color) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes only this reader; home brings up the main screen with CLEAR_TOP so
        // activities above it in the task are closed.
        if (v.getId() == R.id.back_itv) {
            finish();
        } else if (v.getId() == R.id.home_itv) {
            Intent i = new Intent(this, MainActivity_.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (v.getId() == R.id.report_error_itv) {
            ReportKnowledgeErrorActivity_.newBuilder(this).setKnowledge(currentItem).start();
        } else if (v.getId() == R.id.note_itv) {
            WriteNoteActivity_.intent(this).setKnowledge(currentItem).start();
        } else if (v.getId() == R.id.fav_itv) {
            toggleFavorite(currentItem, (IconTextView) v);
        } else if (v.getId() == R.id.font_help_itv) {
            DialogUtils.showMessage(this, "部分机型调节字号时，可能会出现内容溢出现象，此时可通过调小字号后，再调大字号解决；或退出当前界面，再重新进入该界面即可恢复正常！");
        } else if (v.getId() == R.id.font_small_itv) {
            int scale = PreferenceStore.getScale(this);
            scale -= 50;
            if (scale < 200) {
                return;
            } else {
                // Updates the seek bar, the WebView zoom and the stored value together so all
                // three stay in step.
                fontSizeBar.setProgress(scale);
                contentView.setInitialScale(scale);
                PreferenceStore.setScale(KnowledgeReadActivity.this, scale);
            }
        } else if (v.getId() == R.id.font_large_itv) {
            int scale = PreferenceStore.getScale(this);
            scale += 50;
            if (scale > 700) {
                return;
            } else {
                fontSizeBar.setProgress(scale);
                contentView.setInitialScale(scale);
                PreferenceStore.setScale(KnowledgeReadActivity.this, scale);
            }
        }
    }

    /**
     * Ads are paused when the reader is destroyed, including when paging finishes it for the next
     * reader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance(KnowledgeReadActivity.this).pauseAds();
    }

    @Override
    public boolean onLongClick(View v) {
        String hint = "";
        if (v.getId() == R.id.back_itv) {
            hint = "返回";
        } else if (v.getId() == R.id.home_itv) {
            hint = "主页";
        } else if (v.getId() == R.id.report_error_itv) {
            hint = "上报错误";
        } else if (v.getId() == R.id.note_itv) {
            hint = "记笔记 / 查看笔记";
        } else if (v.getId() == R.id.fav_itv) {
            hint = "收藏 / 取消收藏";
        } else if (v.getId() == R.id.font_help_itv) {
            hint = "字号帮助";
        } else if (v.getId() == R.id.font_small_itv) {
            hint = "调小字号";
        } else if (v.getId() == R.id.font_large_itv) {
            hint = "调大字号";
        } else {
            return false;
        }
        ToastUtil.show(this, hint);
        return false;
    }

    /**
     * An interstitial is requested whenever the reader leaves the foreground and hidden again once
     * it stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance(KnowledgeReadActivity.this).showInterstitial();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance(KnowledgeReadActivity.this).hideInterstitial();
    }

    // targets outside the comment area leave the page where it is
    public void keepScroll() {
    }

    /**
     * Content height is in CSS pixels, so it is multiplied by the zoom scale and the view height
     * is added to reach past the end: height 1000 at scale 2.0 with an 800 px view scrolls to
     * 2800.
     */
    public void scrollToBottom() {
        contentView.scrollTo(0, (int) (contentView.getContentHeight() * contentView.getScale()) + contentView.getHeight());
    }

    /**
     * Otto delivers note changes; only the note text is copied onto currentItem, so other fields
     * of the event's entry are not merged.
     */
    @com.squareup.otto.Subscribe
    public void refreshNote(KnowledgeEvent e) {
        Knowledge k = e.getKnowledge();
        currentItem.setNote(k.getNote());
        updateNoteIcon();
    }

    /**
     * The 200 ms delay lets the pull gesture finish before a new reader opens at pageIndex with
     * the same pages and read-in-order flag; this instance then finishes so readers do not pile
     * up.
     */
    private void launchPageAnimated() {
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!backwards) {
                    ReadKnowledgeActivity_.newBuilder(KnowledgeReadActivity.this).setDirectories(pages).setSelectedIdx(pageIndex).setReadInOrder(cacheEnabled).start().withAnimation(R.anim.push_up_in, R.anim.push_up_out);
                } else {
                    ReadKnowledgeActivity_.newBuilder(KnowledgeReadActivity.this).setDirectories(pages).setSelectedIdx(pageIndex).setReadInOrder(cacheEnabled).start().withAnimation(R.anim.push_down_in, R.anim.push_down_out);
                }
                finish();
            }
        }, 200);
    }

    /**
     * Choosing a target loads that property's saved color for the current slot into the picker and
     * makes it the target for later edits; comment-area targets scroll to the bottom so the change
     * is visible.
     */
    @Override
    public void onChecked(MultiLineRadioGroup group, int checkedId) {
        if (checkedId == sbBgRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 10, customSlot));
            colorTarget = 10;
            keepScroll();
        } else if (checkedId == winBgRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 9, customSlot));
            colorTarget = 9;
            keepScroll();
        } else if (checkedId == titleBgRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 11, customSlot));
            colorTarget = 11;
            keepScroll();
        } else if (checkedId == propBgRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 12, customSlot));
            colorTarget = 12;
            keepScroll();
        } else if (checkedId == contentBgRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 13, customSlot));
            colorTarget = 13;
            keepScroll();
        } else if (checkedId == commentBgRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 14, customSlot));
            colorTarget = 14;
            scrollToBottom();
        } else if (checkedId == titleRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 1, customSlot));
            colorTarget = 1;
            keepScroll();
        } else if (checkedId == gradeRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 2, customSlot));
            colorTarget = 2;
            keepScroll();
        } else if (checkedId == subjectRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 3, customSlot));
            colorTarget = 3;
            keepScroll();
        } else if (checkedId == wordsRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 4, customSlot));
            colorTarget = 4;
            keepScroll();
        } else if (checkedId == contentRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 5, customSlot));
            colorTarget = 5;
            keepScroll();
        } else if (checkedId == waveRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 6, customSlot));
            colorTarget = 6;
        } else if (checkedId == commentTitleRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 7, customSlot));
            colorTarget = 7;
            scrollToBottom();
        } else if (checkedId == commentRadio.getId()) {
            colorPicker.setColor(PreferenceStore.getPropertyColor(this, 8, customSlot));
            colorTarget = 8;
            scrollToBottom();
        }
    }
}

/*
 * Shows the points rules as HTML in a web view. The title and the body come from ParamRepository
 * params, each with a fallback value. The body is wrapped in a div, a stylesheet and status bar
 * colour are picked by night mode, and the page is loaded.
 */
package com.fenrinor.android.gzls.ui;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.ParamRepository;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.view.AdvancedWebView;
import com.fenrinor.android.gzls.ui.view.TitleBar;

public class PointsRuleActivity extends BaseActivity {

    AdvancedWebView webView;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }


    void loadRuleContent() {
        showTitle(ParamRepository.getParamOr("points_name", "米币") + "规则");
        // The param value is inserted into the page as raw HTML, so markup in it is rendered.
        String html = "<div class='ui-content'>" +
                ParamRepository.getParamOr("points_rule_desc", "暂无") +
                "</div>";
        String cssName = "<link rel='stylesheet'' type='text/css'' href='day.css'/>";
        // The day colour is set first and replaced only when night mode is on.
        statusBarHelper.setStatusBarColor(getResources().getColor(R.color.sb_day));
        if (PreferenceStore.isNightMode(this)) {
            cssName = "<link rel='stylesheet'' type='text/css'' href='night.css'/>";
            statusBarHelper.setStatusBarColor(getResources().getColor(R.color.sb_night));
        }
        html = "<head>"
                + cssName
                + "</head>" + "<body>"
                + html
                + "</body>";
        // The assets folder is the base URL, so the relative stylesheet href loads a file bundled
        // with the app.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }
}

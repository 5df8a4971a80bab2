/*
 * Searches the local knowledge database for keywords typed into a list header and shows the
 * matching directories in a paged pull-to-refresh list. A tap on the search icon hides the header
 * with an animation and starts a refresh. onRefresh tokenizes the text, keeps the tokens in
 * keywords and loads page 1, and onLoadMore reuses those tokens for later pages. Once results are
 * shown, searchContainer becomes visible, and tapping it restores the header, clears the list and
 * reopens the keyboard. resultsHidden records which of these two states the screen is in.
 */
package com.fenrinor.android.gzls.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundFrameLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.SearchKey;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.CloudRepository;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.adapter.KnowledgeSearchAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.ChannelProvider;
import com.fenrinor.android.gzls.util.DeviceIdUtil;
import com.fenrinor.android.gzls.util.DialogUtils;
import com.fenrinor.android.gzls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends RefreshListActivity {

    /**
     * Search criteria view holding keyEdit and searchIcon. It is added to and removed from the
     * adapter as a list header.
     */
    View headerView;
    EditText keyEdit;
    IconTextView searchIcon;

    int selectedIndex;
    /**
     * True while the search header is shown and no results are on screen. The searchContainer
     * click resets the screen only when this is false.
     */
    boolean resultsHidden = true;

    Animation hideAnimation;
    Animation showAnimation;
    /**
     * Tokens from the last refresh. onLoadMore queries with these, so later pages follow that
     * query even if keyEdit has changed since.
     */
    List<String> keywords;

    InputMethodManager inputMethodManager;

    RoundFrameLayout searchContainer;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // With auto refresh off, no search runs until onSearchClick starts one.
        setAutoRefresh(false);
        setHeader();
        finishRefreshDelayed(false);
        setEmptyText("无数据，请更换搜索条件后重试");
        setEmptyClickEnabled(false);
    }

    @Override
    protected void loadData() {
        // The adapter starts with no data. Rows come only from onRefresh and onLoadMore.
        adapter = new KnowledgeSearchAdapter(this, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // The header is removed before the reader opens, and resultsHidden is cleared so a
                // later searchContainer tap can restore it.
                SearchActivity.this.adapter.removeAllHeaderView();
                resultsHidden = false;
                // The reader gets the whole current result list plus the tapped index. The cast
                // needs the adapter's data to be an ArrayList of Directory.
                ReadKnowledgeActivity_.newBuilder(SearchActivity.this)
                        .setDirectories((ArrayList<Directory>) SearchActivity.this.adapter.getData()).setSelectedIdx(position).start();
            }
        });
    }

    @Override
    void onRefresh() {
        setActive(true);
        String key = keyEdit.getText().toString();
        // The same tokens go to the adapter and to the query, and stay in keywords for onLoadMore.
        keywords = StringUtils.tokenize(key);
        ((KnowledgeSearchAdapter) adapter).setKeywords(keywords);
        try {
            List<Directory> result = KnowledgeDatabase.searchKnowledge(this, keywords, 1);
            // A null or empty result sends the raw query to the cloud as a SearchKey, with the
            // device id and channel name. The search still completes as usual.
            if (result == null || result.size() == 0)
                CloudRepository.saveSearchKey(SearchActivity.this, null, new SearchKey(key, DeviceIdUtil.getDeviceId(this), ChannelProvider.getChannelName(this)));
            // true here and false in onLoadMore: this call starts the list over, while load-more
            // adds to it.
            setDataDelayed(true, result);
            finishRefreshDelayed(false);
            // Marks results as shown and reveals searchContainer, the way back to a new search.
            bindEmptyClick();
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
            return;
        }

    }

    @Override
    void onLoadMore() {
        try {
            // getPage() supplies the page number. The keywords are those stored by the last
            // onRefresh.
            List<Directory> result = KnowledgeDatabase.searchKnowledge(this, keywords, getPage());
            setDataDelayed(false, result);
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }

    void initViews() {
        showTitle("搜索");
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_hide);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The header is removed only after the hide animation ends, so the animation can
                // play on screen.
                adapter.removeAllHeaderView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_show);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus and keyboard wait for the show animation to end, so the field is back in
                // place before typing starts.
                keyEdit.requestFocus();
                inputMethodManager.showSoftInput(keyEdit, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the search header is already shown does nothing.
                if (!resultsHidden) {
                    resultsHidden = true;
                    searchContainer.setVisibility(View.INVISIBLE);
                    // Returns to the search state: scroll to the top, animate and re-add the
                    // header, clear the data, show an empty placeholder and mark the list
                    // inactive.
                    recyclerView.smoothScrollToPosition(0);
                    headerView.startAnimation(showAnimation);
                    finishLoadMoreDelayed(false);
                    adapter.addHeaderView(headerView);
                    adapter.setNewData(null);
                    showDummyEmpty();
                    setActive(false);
                }
            }
        });
        // Stays hidden until bindEmptyClick runs after a search.
        searchContainer.setVisibility(View.INVISIBLE);

        headerView = View.inflate(this, R.layout.content_search_criteria, null);
        keyEdit = (EditText) headerView.findViewById(R.id.key_et);
        searchIcon = (IconTextView) headerView.findViewById(R.id.search_itv);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        // Header and empty view are shown together, so the criteria header stays visible when the
        // list has no rows.
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(headerView);
    }

    void bindEmptyClick() {
        resultsHidden = false;
        searchContainer.setVisibility(View.VISIBLE);
    }

    void onSearchClick() {
        // An empty query shows a message and starts no search.
        if (TextUtils.isEmpty(keyEdit.getText().toString())) {
            DialogUtils.showMessage(this, "请输入搜索关键字");
            return;
        }
        headerView.startAnimation(hideAnimation);
        finishRefreshDelayed(true);
        autoRefreshLayout();
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finishLoadMoreDelayed(true);
    }

    /**
     * Handles a KnowledgeAtIndex event. It copies last-read and favorite from the event's
     * Knowledge into the Directory at the event's index, then redraws only that row. The index
     * must be a valid position in the current data.
     */
    @com.squareup.otto.Subscribe
    public void refreshRv(KnowledgeAtIndex event) {
        Knowledge knowledge = event.getKnowledge();
        int index = event.getIndex();
        Directory directory = (Directory) adapter.getData().get(index);
        directory.setLastRead(knowledge.getLastRead());
        directory.setFavorite(knowledge.isFavorite());
        adapter.notifyItemChanged(index);
    }
}

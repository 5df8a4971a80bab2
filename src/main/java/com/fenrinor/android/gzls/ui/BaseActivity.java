/*
 * Shared base for the app's screens. It styles the toolbar according to the subclass's
 * ToolbarMode, routes back presses and menu items, and ties the activity to the event bus and the
 * analytics agent for its lifetime. Subclasses must assign toolbarStyler, pageLayoutHelper and
 * eventBus before onCreate runs here. They must also bind the layout view fields before calling
 * initToolbar, because both methods read those fields.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.EventBus;
import com.fenrinor.android.gzls.ui.view.StatusBarHelper;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;
import com.fenrinor.android.gzls.util.IconUtils;

public abstract class BaseActivity extends AppCompatActivity {
	protected CoordinatorLayout coordinatorLayout;
	protected AppBarLayout appBarLayout;
	protected CollapsingToolbarLayout collapsingToolbarLayout;
	protected ImageView toolbarImage;
	protected Toolbar toolbar;
	protected TabLayout tabLayout;
	protected DrawerLayout drawerLayout;
	protected NavigationView navigationView;

	protected TitleBar pageLayoutHelper;
	protected StatusBarHelper toolbarStyler;
	/** Other names of toolbarStyler, set with it in onCreate. */
	protected StatusBarHelper statusBar;
	protected StatusBarHelper statusBarHelper;
	protected EventBus eventBus;
	protected ActionBar actionBar;

	/**
	 * Decides which styling branch initToolbar takes and whether handleBack checks the drawer
	 * first.
	 */
	protected abstract ToolbarMode getToolbarMode();

	@UiThread
	protected void handleError(AppError error) {
		error.showError(this);
		// An error without a cause is shown to the user but nothing is logged for it.
		if (error.getThrowable() != null) {
			error.getThrowable().printStackTrace();
		}
	}

	protected void showTitle(String title) {
		actionBar.setTitle(title);
	}

	protected void showSubtitle(String subtitle) {
		actionBar.setSubtitle(subtitle);
	}

	protected void setToolbarTitle(String title) {
		showTitle(title);
	}

	protected void initToolbar() {
		// The reset runs even when the layout has no toolbar, so the styler starts from a clean
		// state on every call.
		toolbarStyler.reset();
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			actionBar = getSupportActionBar();
			switch (getToolbarMode()) {
			case SIMPLE: {
				toolbarStyler.applySimple();
				break;
			}
			case COLLAPSING: {
				// Collapsing mode needs the view with id coordinator_layout. Without it, this
				// throws a RuntimeException instead of styling a partial layout.
				if (coordinatorLayout == null) {
					throw new RuntimeException("折叠Toolbar需要用在CoordinatorLayout中，并且该布局的id必须为[ @id/coordinator_layout ]!!!");
				}
				toolbarStyler.applyCollapsing(coordinatorLayout, appBarLayout, collapsingToolbarLayout,
						toolbarImage, toolbar);
				break;
			}
			case TRANSLUCENT: {
				toolbarStyler.applyTranslucent();
				break;
			}
			case TRANSPARENT: {
				toolbarStyler.applyTransparent();
				break;
			}
			case TAB: {
				toolbarStyler.applyTab();
				break;
			}
			case DRAWER: {
				toolbarStyler.applyDrawer(coordinatorLayout, ContextCompat.getColor(this, R.color.colorPrimaryDark));
				break;
			}
			}
			// The layout helper receives the styler only after the mode-specific step has been
			// applied to it.
			pageLayoutHelper.apply(toolbarStyler, coordinatorLayout, toolbar, tabLayout);

			// MainActivity returns here and so also skips the KnowledgeReadActivity step below.
			if (this instanceof MainActivity) {
				// 主界面，不用设置返回按钮
				return;
			} else {
				// 设置左上角的返回按钮
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				// Screens other than MainActivity get a back-arrow icon tinted with menu_icon at
				// action bar size as their navigation icon.
				IconDrawable drawable = IconUtils.createIconDrawable(this, MaterialIcons.md_arrow_back,
						getResources().getColor(R.color.menu_icon)).actionBarSize();
				toolbar.setNavigationIcon(drawable);
			}
		}

		// Reached when the layout has no toolbar or when the screen is not MainActivity. A
		// KnowledgeReadActivity gets the simple styling here, a second time if its mode is already
		// SIMPLE.
		if (this instanceof KnowledgeReadActivity) {
			toolbarStyler.applySimple();
		}
	}

	protected void handleBack() {
		// In DRAWER mode an open start drawer is closed instead of leaving the screen, so this
		// mode needs drawerLayout to be non-null.
		if (getToolbarMode() == ToolbarMode.DRAWER && drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// toolbarStyler must already be set by the subclass, otherwise all three names end up
		// null.
		statusBar = statusBarHelper = toolbarStyler;
		// This registration pairs with the unregister in onDestroy, and eventBus must be assigned
		// before this point.
		eventBus.register(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		menu.findItem(R.id.home)
				.setIcon(new IconDrawable(this, MaterialIcons.md_home).colorRes(R.color.menu_icon).actionBarSize());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the toolbar's up arrow, which only closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.home) {
			// The menu's own home item returns to the main screen. CLEAR_TOP finishes the
			// activities stacked above an existing MainActivity_ instead of starting a second
			// copy. The call then falls through to the superclass result.
			Intent intent = new Intent(BaseActivity.this, MainActivity_.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so every screen gets pause and resume reporting
		// through this base class.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}

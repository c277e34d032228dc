/*
 * A tab fragment that hosts a child MediaFollowListFragment in R.id.content under its own toolbar.
 * onCreateView inflates the layout and removes the app bar elevation, and onActivityCreated sets
 * the toolbar title, menu icons, click listener and font. The first menu item opens the IM
 * conversation screen after a login check; the second records an event and opens
 * MediaSearchActivity. The child list first loads on the first resume where the fragment is
 * user-visible, and refresh lets a caller reload it later.
 */
package com.lf.toutiao.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.UnitConvert;
import com.my.app.R;
import com.my.m.im.ImManager;
import com.my.ui.UserLoginActivity;

public class MediaFollowFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    /**
     * This stays null until the first visible resume. Once set, it marks the child list as
     * started, so later resumes do not load again.
     */
    LoadParam mLoadParam;

    public MediaFollowFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*---------------------------------添加toolbar------------------------------------*/
        Toolbar toolbar = (Toolbar)getView().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.main_tab_5));
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.base_2);
        // Items are addressed by position, so the menu resource needs at least two items, in this
        // order.
        toolbar.getMenu().getItem(0).setIcon(R.drawable.message_light);
        toolbar.getMenu().getItem(1).setIcon(R.drawable.add_light);
        Toolbar.LayoutParams toolbar_layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(),32));
        toolbar_layoutParams.gravity = Gravity.CENTER;
        toolbar.setContentInsetStartWithNavigation(0);//去除导航图标与标题的间距
        // Menu clicks are routed to onMenuItemClick below.
        toolbar.setOnMenuItemClickListener(this);
        FontHelper.applyFont(getContext(),getView(),"app_font.ttf");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null root means the layout's root layout_* attributes are not applied when it is
        // inflated.
        View view = inflater.inflate(R.layout.toutiao_activity_media_follow, null);
        view.findViewById(R.id.toolbar_line).setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            try {
                // Only on versions above Lollipop (API 21) is the app bar elevation set to 0,
                // which removes its shadow; the toolbar line made visible above takes its place.
                // The cast assumes the toolbar's parent is an AppBarLayout. Any exception is
                // ignored, so the view is still returned.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                    ((AppBarLayout) toolbar.getParent()).setTargetElevation(0);
                }
            } catch (Exception e) {
            }
        }

        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // base1 returns true only when the login check passes and the conversation opens; in every
        // other case, including after base2 opens the search screen, the method returns false.
        int id = item.getItemId();
        if(id == R.id.base1){
            if(UserLoginActivity.checkLogin(getContext(),"home")) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                return true;
            }

        }else if (id == R.id.base2) {
            DataCollect.getInstance(App.mContext).addEvent(getContext(),"show_search_media");
            Intent intent = new Intent();
            intent.setClass(getContext(), MediaSearchActivity.class);
            startActivity(intent);

        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Under a parent that sets the user-visible hint, only the tab being shown starts loading;
        // the hint is true by default.
        if(this.getUserVisibleHint()) {
            // The child is found by id in the child fragment manager, and the cast requires it to
            // be a MediaFollowListFragment.
            MediaFollowListFragment fragment = (MediaFollowListFragment) getChildFragmentManager().findFragmentById(R.id.content);
            if (mLoadParam == null) {
                mLoadParam = new LoadParam();
                fragment.goToLoad(mLoadParam);
            }
        }
    }

    public void refresh() {
        MediaFollowListFragment fragment = (MediaFollowListFragment) getChildFragmentManager().findFragmentById(R.id.content);
        // This delegates to the child's onRefresh, so the child must already be there, as it is
        // after onCreateView.
        fragment.onRefresh();
    }
}

/*
 * Builds the "me" screen in two steps: onCreateView inflates a title-bar shell, then
 * onActivityCreated adds the me body into that shell's content container and fills it with the
 * user header, income total and master text. The toolbar offers a night-mode toggle and a settings
 * entry, and the chosen mode is stored under "light_mode" in shared preferences. A broadcast
 * receiver, registered in onActivityCreated and unregistered in onDestroy, redraws parts of the
 * view as user, income and friend data arrive. onResume calls refreshUserData, which asks for
 * income to load and shows the friend code.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.FontHelper;
import com.my.app.R;
import com.my.m.income.IncomeLoader;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.m.userfriend.UserFriendManager;
import com.my.ui.m.IncomeUtils;

public class MeFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Shell returned from onCreateView, so getView() in the other methods refers to this layout
     * with the body added inside it.
     */
    View contentView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This body is added into the title layout's R.id.content container.
        View body = View.inflate(getContext(), R.layout.base_activity_me, null);
        // The font is applied to the body on its own because the shell was styled in onCreateView,
        // before this body existed.
        FontHelper.applyFont(getContext(), body, "app_font.ttf");
        ((ViewGroup) getView().findViewById(R.id.content)).addView(body);

        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.base_2);
        // Item 1 always shows the settings icon, while item 0's icon depends on the stored mode.
        toolbar.getMenu().getItem(1).setIcon(R.drawable.settings_light);
        // When nothing is stored this defaults to true (light), so the moon icon is shown for
        // switching to night; in dark mode the brightness icon is shown instead.
        boolean lightMode = getContext().getSharedPreferences("light_mode", Context.MODE_PRIVATE).getBoolean("light_mode", true);
        if (lightMode) {
            toolbar.getMenu().getItem(0).setIcon(R.drawable.moon_light);
        } else {
            toolbar.getMenu().getItem(0).setIcon(R.drawable.brightness_light);
        }
        toolbar.setOnMenuItemClickListener(this);

        // The cast of the toolbar's parent to AppBarLayout can throw if the layout nests it
        // differently; the exception is swallowed so the rest of the screen still builds.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ((AppBarLayout) toolbar.getParent()).setTargetElevation(0);
            }
        } catch (Exception e) {

        }

        // A logged-in user is bound into the header view by Bean2View; otherwise only the name
        // field gets the not-logged-in text.
        if (UserManager.getInstance(App.mContext).isLogin()) {
            User user = UserManager.getInstance(App.mContext).getUser();
            Bean2View.show(getContext(), user, getView().findViewById(R.id.me_layout_head));
        } else {
            TextView name = getView().findViewById(R.id.name);
            name.setText(R.string.me_unlogin);
        }

        // A total of zero leaves the layout's default text in place; any other total is converted
        // with IncomeUtils.
        if (IncomeLoader.getInstance().getAllIncome(null) != 0) {
            TextView common_income_text = getView().findViewById(R.id.me_my_money);
            common_income_text.setText(IncomeUtils.toIncomeUnit(IncomeLoader.getInstance().getAllIncome(null)));
        }

        TextView master_text = getView().findViewById(R.id.me_text_master);
        // The "baishi_value" config value defaults to 200 and fills the master text until a friend
        // code replaces it.
        int masterValue = Config.getConfig().getInt("baishi_value", 200);
        master_text.setText(String.format(getString(R.string.me_add_master), IncomeUtils.toIncomeUnit(masterValue), getString(R.string.income_unit)));

        // The six actions registered here are the ones the receiver checks.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserManager.getInstance(App.mContext).getUpdateUserAction());
        filter.addAction(UserManager.getInstance(App.mContext).getLoginAction());
        filter.addAction(UserManager.getInstance(App.mContext).getRegistAndLoginAction());
        filter.addAction(UserManager.getInstance(App.mContext).getRegistAction());
        filter.addAction(IncomeLoader.getInstance().getAction());
        filter.addAction(UserFriendManager.getInstance().getDetailAction());
        getContext().registerReceiver(mReceiver, filter);

        // Banner and indicator are linked both ways so the dots follow the banner pages.
        CircleFlowIndicator indic = (CircleFlowIndicator) getView().findViewById(R.id.me_banner_indicator);
        Banner banner = (Banner) getView().findViewById(R.id.me_banner);
        banner.setFlowIndicator(indic);
        indic.setViewFlow(banner);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = View.inflate(getContext(), R.layout.base_activity_title, null);
        FontHelper.applyFont(getContext(), contentView, "app_font.ttf");
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver lives until onDestroy, which can be later than the view's lifetime; this is
        // why onReceive checks getView().
        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.base2) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.base1) {
            SharedPreferences sf = getContext().getSharedPreferences("light_mode", Context.MODE_PRIVATE);
            // The branch follows the current default night mode rather than the stored flag, and
            // then rewrites the flag to match the new mode.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                // commit writes synchronously, so the new value is stored before recreate rebuilds
                // the screen and onActivityCreated reads it.
                sf.edit().putBoolean("light_mode", true).commit();
                item.setIcon(R.drawable.moon_light);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                sf.edit().putBoolean("light_mode", false).commit();
                item.setIcon(R.drawable.brightness_light);
            }
            // Recreating the activity applies the new night mode to its views.
            getActivity().recreate();
            MainActivity.mChangeLightMode = true;
        } else {
            return false;
        }
        return true;
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing status extra counts as failure, so no redraw happens.
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            // Without a view there is nothing to redraw; onActivityCreated fills a new one.
            if (getView() == null) {
                return;
            }

            // All four user actions share one branch: on success the header is rebound and
            // refreshUserData reloads income and the friend code.
            if (action.equals(UserManager.getInstance(App.mContext).getUpdateUserAction())
                    || action.equals(UserManager.getInstance(App.mContext).getLoginAction())
                    || action.equals(UserManager.getInstance(App.mContext).getRegistAction())
                    || action.equals(UserManager.getInstance(App.mContext).getRegistAndLoginAction())) {
                if (isSuccess) {
                    User user = UserManager.getInstance(App.mContext).getUser();
                    Bean2View.show(getContext(), user, getView().findViewById(R.id.me_layout_head));
                    refreshUserData();
                }
            } else if (intent.getAction().equals(IncomeLoader.getInstance().getAction())) {
                if (isSuccess) {
                    TextView common_income_text = getView().findViewById(R.id.me_my_money);
                    common_income_text.setText(IncomeUtils.toIncomeUnit(IncomeLoader.getInstance().getAllIncome(null)));
                }
            } else if (intent.getAction().equals(UserFriendManager.getInstance().getDetailAction())) {
                if (isSuccess) {
                    TextView master_text = getView().findViewById(R.id.me_text_master);
                    // An empty friend code leaves the current master text, such as the configured
                    // value, as it is.
                    if (!TextUtils.isEmpty(UserFriendManager.getInstance().getFriendCode())) {
                        master_text.setText(UserFriendManager.getInstance().getFriendCode());
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        refreshUserData();
    }

    private void refreshUserData() {
        // Nothing is refreshed while the fragment is hidden, has no view, or no user is logged in.
        if (getUserVisibleHint() && getView() != null && UserManager.getInstance().isLogin()) {
            // When loadAllIncomeComponent returns false, the cached total is shown now. When it
            // returns true, the text is left here, and the income broadcast branch redraws it.
            if (!IncomeLoader.getInstance().loadAllIncomeComponent()) {
                TextView common_income_text = getView().findViewById(R.id.me_my_money);
                common_income_text.setText(IncomeUtils.toIncomeUnit(IncomeLoader.getInstance().getAllIncome(null)));
            }

            TextView master_text = getView().findViewById(R.id.me_text_master);
            if (!TextUtils.isEmpty(UserFriendManager.getInstance().getFriendCode())) {
                master_text.setText(UserFriendManager.getInstance().getFriendCode());
            }
        }
    }
}

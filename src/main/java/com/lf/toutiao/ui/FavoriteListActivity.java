/*
 * Shows the signed-in user's favorites by placing a FavoriteListFragment in R.id.content and
 * giving it a LoadParam keyed by the user's id.
 */
package com.lf.toutiao.ui;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

public class FavoriteListActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_title);

        FavoriteListFragment favoriteListFragment = new FavoriteListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, favoriteListFragment).commit();

        // commit() runs later on the main thread, so the param reaches the fragment before its
        // lifecycle starts; getUser() must return a user here, or getId() throws.
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("user_id", UserManager.getInstance().getUser().getId());
        favoriteListFragment.setLoadParam(loadParam);
    }
}

/*
 * Search screen whose result fragment is a MediaListFragment. The follow button forwards to the
 * fragment in search_layout_content and does nothing while no fragment is there.
 */
package com.lf.toutiao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.my.app.R;
import com.my.ui.BaseSearchActivity;

public class MediaSearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KEY_WORD = "s";
    }

    public Fragment initFragment(){
        return new MediaListFragment();
    }

    public void addFollow(View view){
        MediaListFragment f =
                (MediaListFragment) getSupportFragmentManager().findFragmentById(R.id.search_layout_content) ;
        if(f!=null){
            f.addFollow(view);

        }
    }
}

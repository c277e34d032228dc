/*
 * Title screen that puts a CollectionListFragment into R.id.content and gives it an empty
 * LoadParam. Because commit() is asynchronous, the LoadParam is set before the fragment is
 * attached.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.my.app.R;
import com.my.ui.BaseTitleActivity;

public class CollectionListActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_title);
        CollectionListFragment f=new CollectionListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content,f).commit();
        f.setLoadParam(new LoadParam());
    }
}

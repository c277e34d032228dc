package com.my.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.my.app.R;

/**
 * A screen with a title bar: the layout's R.id.toolbar (base_activity_title has one above its
 * R.id.content) becomes the action bar, titled with the activity's label and with a back arrow that
 * closes the screen.
 */
public class BaseTitleActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

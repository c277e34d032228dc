/*
 * Shows the title-bar layout and adds one padded line with the app's version name to its content
 * area.
 */
package com.my.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.toutiao.BuildConfig;
import com.my.app.R;

/**
 * Settings, in its plainest form: the title bar and the app's version.
 */
public class SettingsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_title);
        TextView version = new TextView(this);
        version.setPadding(48, 48, 48, 48);
        // The version name fills the settings_version format string.
        version.setText(getString(R.string.settings_version, BuildConfig.VERSION_NAME));
        ((ViewGroup) findViewById(R.id.content)).addView(version);
    }
}

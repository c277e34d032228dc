package com.my.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.user.InitLoader;
import com.my.app.R;

import java.util.List;

/**
 * Search screen: a search box over the hot words, and the result list that initFragment() gives,
 * in R.id.search_layout_content. A search hands the list a LoadParam with the keyword under
 * KEY_WORD.
 */
public abstract class BaseSearchActivity extends BaseTitleActivity {

    /**
     * The name the keyword is sent under; subclasses set it.
     */
    protected String KEY_WORD;

    private EditText mEditText;

    /**
     * The result list; it must implement LoadInterface.
     */
    public abstract Fragment initFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_search);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_layout_content, initFragment()).commit();

        mEditText = (EditText) findViewById(R.id.search_edit);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        ViewGroup hotLayout = (ViewGroup) findViewById(R.id.search_layout_hot);
        List<String> hots = SearchHot.get(this);
        if (hots != null) {
            for (final String hot : hots) {
                TextView text = new TextView(this);
                text.setText(hot);
                text.setPadding(0, 24, 0, 24);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditText.setText(hot);
                        search(hot);
                    }
                });
                hotLayout.addView(text);
            }
        }
    }

    /**
     * Click target of the search button.
     */
    public void search(View view) {
        search(mEditText.getText().toString());
    }

    private void search(String keyword) {
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        findViewById(R.id.search_layout_hot).setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        LoadParam param = new LoadParam();
        param.addParams(KEY_WORD, keyword);
        ((LoadInterface) getSupportFragmentManager().findFragmentById(R.id.search_layout_content)).goToLoad(param);
    }

    /**
     * A result list that loads what a LoadParam asks for.
     */
    public interface LoadInterface {
        void goToLoad(LoadParam param);
    }

    /**
     * The hot search words of the start-up data.
     */
    public static class SearchHot {
        public static List<String> get(Context context) {
            return InitLoader.getInstance().getHotWords();
        }
    }
}

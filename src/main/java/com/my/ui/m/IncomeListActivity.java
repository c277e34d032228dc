/*
 * Screen that hosts IncomeListFragment under the shared title layout and offers a help page from
 * the toolbar. The help URL is the configured host followed by the income-help path.
 */
package com.my.ui.m;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.ui.BaseTitleActivity;

public class IncomeListActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity_title);
		
		IncomeListFragment fragment = new IncomeListFragment();
		// The commit is asynchronous. The load parameter set just after it is in place before the
		// fragment builds its list.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		
		fragment.setLoadParam(new LoadParam());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.base, menu);
		// This relies on the base menu having at least one item; its first item gets the
		// question-mark icon.
		menu.getItem(0).setIcon(R.drawable.questions_light);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId()==R.id.base){

			// The "host" config value wins over the built-in org_url, so the help page follows a
			// configured server.
			String url = Config.getConfig().getString("host", getString(R.string.org_url));
			url+=getString(R.string.org_url_income_help);

			Intent intent = new Intent();
			intent.setClass(IncomeListActivity.this, WebActivity.class);
			intent.putExtra("showUri", url);
			intent.putExtra("title", "");
			startActivity(intent);
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}

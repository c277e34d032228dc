/*
 * Shows the user's income records as a paged list. It follows the same loader, module and
 * view-holder pattern as the exchange list, but without any extra binding. Rows come from the
 * shared IncomeLoader instance, and each row only binds the bean's fields and applies the app
 * font. The loader is released when the fragment is destroyed.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.income.Income;
import com.my.m.income.IncomeLoader;

public class IncomeListFragment extends SimpleFenYeFragment3<Income> {
	
	@Override
	public FenYeMapLoader2<Income> getLoader() {
		// Returns the same loader that IncomeUpdateHandler tells to refresh, so a pushed income
		// can update this list.
		return IncomeLoader.getInstance();
	}
	
	public class MyModule extends SimpleFenYeFragment3<Income>.BaseFenYeModule {

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<Income>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// The row is inflated from the fragment's context without a parent view.
			return new MySimpleViewHolder(View.inflate(IncomeListFragment.this.getContext(), R.layout.base_item_income, null));
		}
		
		@Override
		public void onItemClick(View v, Income o) {
			
		}
		
		public class MySimpleViewHolder extends RVModule<Income>.SimpleViewHolder {

			public MySimpleViewHolder(View itemView) {
				// Passing Income.class lets the superclass map the bean's fields onto the row's
				// views.
				super(itemView, Income.class);
				
				FontHelper.applyFont(IncomeListFragment.this.getContext(), itemView, "app_font.ttf");
			}
		}
	}

	@Override
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The shared loader is released after the fragment's own teardown.
		release();
	}
	
}

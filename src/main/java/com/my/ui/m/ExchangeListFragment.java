/*
 * Shows the user's exchange records as a paged list and labels each row with its status. The list
 * data comes from the shared ExchangeLoader instance. MyModule creates one MySimpleViewHolder per
 * row; the holder binds the record's fields and then sets the status text and note. The loader is
 * released when the fragment is destroyed.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.exchange.Exchange;
import com.my.m.exchange.ExchangeLoader;

public class ExchangeListFragment extends SimpleFenYeFragment3<Exchange> {
	
	@Override
	public FenYeMapLoader2<Exchange> getLoader() {
		// Every instance of this fragment gets the same loader object, so pages it has already
		// loaded are shared with any other user of ExchangeLoader.
		return ExchangeLoader.getInstance();
	}

	/**
	 * Supplies the list's rows. A tap on a row does nothing, because onItemClick has an empty
	 * body.
	 */
	public class MyModule extends SimpleFenYeFragment3<Exchange>.BaseFenYeModule {

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public void onItemClick(View v, Exchange o) {
			
		}

		@Override
		public RVModule<Exchange>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// The row layout is inflated without a parent, so the root view's layout parameters
			// are not applied against the list.
			return new MySimpleViewHolder(View.inflate(ExchangeListFragment.this.getContext(), R.layout.base_item_exchange, null));
		}

		public class MySimpleViewHolder extends RVModule<Exchange>.SimpleViewHolder {
			
			
			/**
			 * Both views are looked up once in the constructor and reused each time the row is
			 * bound again.
			 */
			TextView statusText;
			TextView noteText;
			
			public MySimpleViewHolder(View itemView) {
				super(itemView, Exchange.class);
				
				// The app font is applied to the whole row tree once, when the holder is created,
				// not on each bind.
				FontHelper.applyFont(ExchangeListFragment.this.getContext(), itemView, "app_font.ttf");
				
				statusText = (TextView) itemView.findViewById(R.id.status);
				noteText = (TextView) itemView.findViewById(R.id.exchange_layout_note);
			}
			
			@Override
			public void onBindViewHolder(Exchange bean) {
				// The superclass binds the record's fields first. The status branches below then
				// overwrite the status view and note.
				super.onBindViewHolder(bean);
				
				// Status 0 shows the fixed note, 1 (refused) shows the record's failure reason,
				// and 2 hides the note. Any other status sets neither view, so a recycled row
				// keeps its previous text and visibility.
				if(bean.getStatus()==0){
					statusText.setText(R.string.exchange_status_0);
					noteText.setVisibility(View.VISIBLE);
					noteText.setText(R.string.exchange_note);
				}else if(bean.getStatus()==1){
					statusText.setText(R.string.exchange_status_1);
					noteText.setVisibility(View.VISIBLE);
					noteText.setText(bean.failure);
				}else if(bean.getStatus()==2){
					statusText.setText(R.string.exchange_status_2);
					noteText.setVisibility(View.GONE);
				}
			}
		}
	
	}

	@Override
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}

	@Override
	public void onDestroy() {
		// release() runs only after the superclass has torn down the fragment.
		super.onDestroy();
		
		release();
	}

}

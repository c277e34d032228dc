/*
 * Paged list of the user's invited friends, loaded from the shared UserFriendListLoader. Its
 * load-state view is a custom module that shows a no-friends message and opens the invite help
 * page when tapped in the empty state. The rows bind UserFriend beans and apply the app font.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.userfriend.UserFriend;
import com.my.m.userfriend.UserFriendListLoader;

public class UserFriendListFragment extends SimpleFenYeFragment3<UserFriend> {
	
	/**
	 * Holds the module created in initLoadModule. This is also what getLoadModule is expected to
	 * return in onActivityCreated.
	 */
	private RVLoadModule mLoadModule;
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The load view already exists here, because onActivityCreated runs after the superclass
		// has built the fragment's views.
		TextView noDataText = (TextView) getLoadModule().getView().findViewById(R.id.load_text_no_data);
		noDataText.setText(R.string.user_friend_no_friend);
	}
	
	/**
	 * The friend list's footer is a MyRVLoadModule, so a tap on the empty list opens the help.
	 */
	@Override
	protected RVLoadModule initLoadModule() {
		mLoadModule = new MyRVLoadModule(getContext());
		return mLoadModule;
	}

	@Override
	public FenYeMapLoader2<UserFriend> getLoader() {
		return UserFriendListLoader.getInstance();
	}

	/**
	 * Load-state view whose tap opens the invite help page, but only while it shows no data.
	 */
	public class MyRVLoadModule extends RVLoadModule{

		public MyRVLoadModule(Context context, int layoutId) {
			super(context, layoutId);
		}
		
		public MyRVLoadModule(Context context) {
			super(context);
		}
		
		@Override
		public void onItemClick(View v, Object o) {
			// The superclass handling runs first, so the base load-state behavior still happens on
			// every tap.
			super.onItemClick(v, o);
			
			if(getStatus() == STATUS_NO_DATA ){
				// The same host-plus-path URL that UserFriendActivity.showHelp builds.
				String url = Config.getConfig().getString("host", UserFriendListFragment.this.getString(R.string.org_url));
				url+=UserFriendListFragment.this.getString(R.string.org_url_invite_help);

				Intent intent = new Intent();
				intent.setClass(UserFriendListFragment.this.getContext(), WebActivity.class);
				intent.putExtra("showUri", url);
				intent.putExtra("title", "");
				UserFriendListFragment.this.startActivity(intent);
			}
		}

	}
	
	public class MyModule extends SimpleFenYeFragment3<UserFriend>.BaseFenYeModule {

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}
		
		@Override
		public void onItemClick(View v, UserFriend o) {
			
		}

		@Override
		public RVModule<UserFriend>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// Each friend row is inflated without a parent, using the fragment's context.
			return new MySimpleViewHolder(View.inflate(UserFriendListFragment.this.getContext(), R.layout.base_item_user_friend, null));
		}
		
		public class MySimpleViewHolder extends RVModule<UserFriend>.SimpleViewHolder {

			public MySimpleViewHolder(View itemView) {
				super(itemView, UserFriend.class);
				
				FontHelper.applyFont(UserFriendListFragment.this.getContext(), itemView, "app_font.ttf");
			}
		}
	}

	@Override
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		// Builds a new module from the load parameter passed in each time the framework calls
		// this.
		return new MyModule(loadParam);
	}
	
}

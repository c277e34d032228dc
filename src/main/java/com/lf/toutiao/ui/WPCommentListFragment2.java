/*
 * Comment list for one article, loaded through WPCommentLoader, with each item bound in the app
 * font. An item click starts WPCommentAddActivity2 after a login check. A receiver, registered in
 * onActivityCreated and removed in onDestroy, listens for WPCommentAddLoader's broadcast so that a
 * successful post refreshes the list.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.comment.WPComment;
import com.lf.toutiao.comment.WPCommentAddLoader;
import com.lf.toutiao.comment.WPCommentLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivity;

public class WPCommentListFragment2 extends SimpleFenYeFragment3<WPComment> {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction() ;
			// A broadcast without the status extra counts as a failure.
			boolean isSuccess = intent.getBooleanExtra("baseloader_status",false) ;
			if(action.equals(WPCommentAddLoader.getInstance().getAction()) && isSuccess && getView() != null){
				// After a successful comment add, the list reloads one second later, while it has a
				// view.
				getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefresh();
					}
				},1000);
			}
		}
	};
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WPCommentAddLoader.getInstance().getAction());
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this call and the one in onDestroy must stay on matching lifecycle paths.
		getContext().registerReceiver(mReceiver,filter);
	}
	public FenYeMapLoader2<WPComment> getLoader() {
		return WPCommentLoader.getInstance();
	}
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(mReceiver);
	}

	public class MyModule extends BaseFenYeModule {

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		public RVModule<WPComment>.RVBaseViewHolder getViewHolder(ViewGroup parent,Context context, int viewType) {
			// The layout is inflated with a null root, so layout parameters on the item layout's
			// root are not applied.
			return new MySimpleViewHolder(View.inflate(WPCommentListFragment2.this.getContext(),R.layout.toutiao_item_wpcomment2, null));
		}

		@Override
		public void onItemClick(View v, WPComment t) {
			//添加评论
			if(UserLoginActivity.checkLogin(WPCommentListFragment2.this.getContext(),"comment")){
				// The article id comes from the host activity's "data" extra, so a host must be
				// started the way WPCommentListActivtiy2 is. The tapped comment's id goes where
				// the detail screen passes its comment's id.
				WPCommentAddActivity2.start(WPCommentListFragment2.this.getContext(), UserManager.getInstance().getUser().getName(),UserManager.getInstance().getUser().getIcon_url(),
						WPCommentListFragment2.this.getActivity().getIntent().getStringExtra("data"),UserManager.getInstance().getUser().getUser_id(),
						t.getId(),null,null);
				WPCommentListFragment2.this.getActivity().overridePendingTransition(R.anim.base_slide_bottom_in,0);
			}
		}

		public class MySimpleViewHolder extends RVModule<WPComment>.SimpleViewHolder {
			public MySimpleViewHolder(View base) {
				super(base, WPComment.class);
				FontHelper.applyFont(WPCommentListFragment2.this.getContext(), base,"app_font.ttf");
			}
		}
	}
}

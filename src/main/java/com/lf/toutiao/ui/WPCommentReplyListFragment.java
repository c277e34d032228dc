/*
 * Lists the replies to one comment, loaded through WPReplyLoader with the comment id and article
 * id from its load parameters. Clicking a reply starts WPCommentAddActivity2 with that reply's
 * user id and nick after a login check. A broadcast from WPCommentAddLoader refreshes the list
 * after a successful post. Replies that carry an at id have their text rewritten through the
 * comment_reply format.
 */
package com.lf.toutiao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.toutiao.comment.WPComment;
import com.lf.toutiao.comment.WPCommentAddLoader;
import com.lf.toutiao.comment.WPReplyLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivity;

public class WPCommentReplyListFragment extends SimpleFenYeFragment3<WPComment> {

	/**
	 * Keys of the load parameters, which WPCommentDetailActivtiy fills before the fragment loads.
	 */
	public static final String PARAM_COMMENT_ID = "comment_id" ;
	public static final String PARAM_AID = "aid" ;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction() ;
			// A broadcast without the status extra counts as a failure, so no refresh follows.
			boolean isSuccess = intent.getBooleanExtra("baseloader_status",false) ;
			// After a successful comment add, the reply list reloads one second later, while it
			// has a view.
			if(action.equals(WPCommentAddLoader.getInstance().getAction()) && isSuccess && getView() != null){
				getView().postDelayed(new Runnable()   {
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
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws, so both calls must stay on matching lifecycle paths.
		getContext().registerReceiver(mReceiver,filter);
	}
	public FenYeMapLoader2<WPComment> getLoader() {
		return WPReplyLoader.getInstance();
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
			return new MySimpleViewHolder(View.inflate(WPCommentReplyListFragment.this.getContext(),R.layout.toutiao_item_wpcomment2, null));
		}

		@Override
		public void onItemClick(View v, WPComment t) {
			//添加评论
			if(UserLoginActivity.checkLogin(WPCommentReplyListFragment.this.getContext(),"comment")){
				// Both ids come from the load parameters set by the host rather than from the
				// intent, so this works under any host that sets them. The tapped reply supplies
				// the last two arguments, its user id and nick.
				WPCommentAddActivity2.start(WPCommentReplyListFragment.this.getContext(), UserManager.getInstance().getUser().getName(),UserManager.getInstance().getUser().getIcon_url(),
						mLoadParam.getParams().get(PARAM_AID),UserManager.getInstance().getUser().getUser_id(),
						mLoadParam.getParams().get(PARAM_COMMENT_ID),t.getUser_id(),t.getUser_nick());
				WPCommentReplyListFragment.this.getActivity().overridePendingTransition(R.anim.base_slide_bottom_in,0);
			}
		}

		public class MySimpleViewHolder extends RVModule<WPComment>.SimpleViewHolder {
			TextView text ;
			public MySimpleViewHolder(View base) {
				super(base, WPComment.class);
				FontHelper.applyFont(WPCommentReplyListFragment.this.getContext(), base,"app_font.ttf");
				// R.id.comment is also filled by the base binding, and onBindViewHolder may
				// overwrite it.
				text = (TextView)base.findViewById(R.id.comment) ;
			}

			public void onBindViewHolder(WPComment t) {
				super.onBindViewHolder(t);
				// The at name and the comment text fill comment_reply in that order, and the
				// result is parsed as HTML, so markup in either renders as styling. With an empty
				// at id, the text stays as the base binding left it.
				if(!TextUtils.isEmpty(t.getAt_id()))text.setText(Html.fromHtml(String.format(WPCommentReplyListFragment.this.getString(R.string.comment_reply),t.getAt_name(),t.getComment()))) ;
			}
		}
	}
}

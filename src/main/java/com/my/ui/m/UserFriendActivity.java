/*
 * Invite-friends screen. It hosts UserFriendListFragment with a header view and opens a bottom
 * sheet to share an invite link. onCreate adds the list and header, starts loading the friend
 * detail or invite code, and sets the "my friend" label's visibility from the friend count. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy updates that label after
 * each successful list load. inviteFriend builds the share content from the user, app and config
 * values.
 */
package com.my.ui.m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ImageShareActivity;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.m.userfriend.UserFriendListLoader;
import com.my.m.userfriend.UserFriendManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class UserFriendActivity extends BaseTitleActivity {

	/**
	 * Reacts only to successful broadcasts from the friend-list loader. It hides the "my friend"
	 * header label while the list is empty.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);

			// A missing "baseloader_status" extra counts as a failure, so the label is left as it
			// was.
			if (action.equals(UserFriendListLoader.getInstance().getAction())&& isSuccess) {
				UserFriendListFragment fragment = (UserFriendListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
				View head = fragment.getHead();
				View view = head.findViewById(R.id.user_friend_head_text_my_friend);

				if(UserFriendListLoader.getInstance().get(new LoadParam()).size()==0){
					view.setVisibility(View.GONE);
				}else{
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity_title);
		
		UserFriendListFragment fragment = new UserFriendListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		
		// The header is inflated without a parent and is added to the fragment before the fragment
		// is attached.
		View head = View.inflate(this, R.layout.base_layout_user_friend_head, null);

		LoadParam loadParam = new LoadParam();
		
		fragment.addHead(head);
		fragment.setLoadParam(loadParam);

		// If the detail has never been loaded, the detail is requested. Otherwise only a missing
		// invite code is fetched.
		if(UserFriendManager.getInstance().getDetailLoadingStaus() == NetLoader.EnumLoadingStatus.UnLoad){
			UserFriendManager.getInstance().loadDetail();
		}else{
			if(TextUtils.isEmpty(UserFriendManager.getInstance().getCode())){
				UserFriendManager.getInstance().loadCode();
			}
		}
		
		View view = fragment.getHead().findViewById(R.id.user_friend_head_text_my_friend);
		
		// Sets the header label's visibility once from whatever is already loaded. The receiver
		// below keeps it current after each later successful load.
		int size = UserFriendListLoader.getInstance().get(loadParam).size();

		if(size==0){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UserFriendListLoader.getInstance().getAction());
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mReceiver, intentFilter);
	}
	
	public void inviteFriend(View v){
		
		DataCollect.getInstance(App.mContext).addEvent(this, "clicke_invite_friend");

		// Nothing after this runs unless checkLogin returns true.
		if(UserLoginActivity.checkLogin(this,"invite_friend")){
			
			final ShareBean bean = new ShareBean();
			
			// 分享
			{
				// This reads the current user's id, so it is done only after the login check
				// above.
				String user_id = UserManager.getInstance().getUser().getUser_id();
				String app_key = getString(R.string.app_key);
				String packageName = getPackageName();
				String softwareVersion = SoftwareData.getAppliactionVersion(this);
				String market = SoftwareData.getMetaData("UMENG_CHANNEL", this);
				String url = Config.getConfig().getString("host", getString(R.string.org_url));
				// The invite-link template is filled in this order: user id, app key, package
				// name, app version, then the UMENG_CHANNEL meta-data value.
				url+=String.format(getString(R.string.org_url_invite_friend), user_id, app_key, packageName
								, softwareVersion, market);

				bean.setUrl(url);
				bean.setImage(new ShareImage(this,R.mipmap.ic_launcher));

				// The configured share text overrides the built-in one. It must have a format slot
				// for the invite code.
				String content = Config.getConfig().getString("share_content", getString(R.string.me_share_content));

				String code = UserFriendManager.getInstance().getCode();

				// If the code has not loaded yet, the placeholder stays empty rather than "null".
				content = String.format(content, code == null ? "" : code);

				bean.setContent(content);
				bean.setTitle(Config.getConfig().getString("share_title", getString(R.string.me_share_title)));
			}

			final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
			
			View sheetView = View.inflate(this, R.layout.toutiao_layout_invite_friend, null);
			
			// 调整height
			{
				View topImage = sheetView.findViewById(R.id.invite_friend_image_top);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImage.getLayoutParams();
				// Keeps the top image at a 142:714 height-to-width ratio of the screen width.
				// Multiplying before dividing avoids losing precision; for example, a width of
				// 1080 gives 153360/714 = 214.
				layoutParams.height = 142 * ScreenParameter.getDisplayWidthAndHeight(this)[0]/714;
				topImage.setLayoutParams(layoutParams);
			}
			
			ShareGridView shareGridView = (ShareGridView) sheetView.findViewById(R.id.invite_friend_layout_share_grid);
			shareGridView.setNumColumns(5);
			shareGridView.setShareBean(bean);

			// The channels appear in this order across the five-column grid, so the last two wrap
			// onto a second row.
			List<Object> list = new ArrayList<>();
			list.add(SharePlatform.WEIXIN);
			list.add(SharePlatform.WEIXIN_FRIEND);
			list.add(SharePlatform.QQ);
			list.add(SharePlatform.QQ_ZONE);
			list.add(SharePlatform.SINA_LOCAL);
			list.add(SharePlatform.COPY);
			list.add(SharePlatform.IMAGE);

			shareGridView.setShareChannel(list);

			shareGridView.setOverrideClick(new ShareGridView.OverrideClick() {

				@Override
				public boolean shouldOverrideClick(Object v) {

					// Any channel tap closes the sheet first. The false result is then returned to
					// the grid.
					bottomSheetDialog.cancel();

					return false;
				}
			});

			bottomSheetDialog.setContentView(sheetView);
			// Clears the support library's default sheet background so the sheet layout's own
			// shape shows through.
			bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
			
			{
				// The parent exists only after setContentView above, and it is the view that
				// carries the bottom sheet behavior.
				View parent = (View) sheetView.getParent();
				BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				// Peeks at nine tenths of the screen height. For example, 1920 gives 1728.
				behavior.setPeekHeight(ScreenParameter.getDisplayWidthAndHeight(UserFriendActivity.this)[1] * 9 / 10);

				CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
				layoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

				parent.setLayoutParams(layoutParams);
			}
			
			bottomSheetDialog.show();
			
			ImageShareActivity.DEFAULT_SHARE_VIEW = 2;
		}
	}
	
	/**
	 * The view argument is never read, so the menu handler calls this with null.
	 */
	public void showHelp(View v){
		String url = Config.getConfig().getString("host", getString(R.string.org_url));
		url+=getString(R.string.org_url_invite_help);
		
		Intent intent = new Intent();
		intent.setClass(this, WebActivity.class);
		intent.putExtra("showUri", url);
		intent.putExtra("title", "");
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.base, menu);
		// This relies on the base menu having at least one item.
		menu.getItem(0).setIcon(R.drawable.questions_light);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId()==R.id.base){

			showHelp(null);
			
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mReceiver);
	}
}

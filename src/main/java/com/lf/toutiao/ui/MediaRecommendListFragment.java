/*
 * Shows recommended media as a four-column, checkable grid loaded in one go, and follows the
 * checked ones in a single batch. Every item starts checked, and mCheckHolder records the ids the
 * user has unchecked. The click handler, the view holder and addFollow all read that list in this
 * same inverted sense. addFollow takes the loader's current items, drops the recorded ids and
 * hands the rest to the media follow loader as one comma-separated string.
 */
package com.lf.toutiao.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.FollowOperateLoader;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.toutiao.follow.MediaLoader;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;

import java.util.ArrayList;

public class MediaRecommendListFragment  extends SimpleFenYeFragment3<Follow> {

	/**
	 * Ids of deselected items. An id is held at most once, because it is only added when it is
	 * absent.
	 */
	ArrayList<String> mCheckHolder = new ArrayList<String>() ;
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(FollowOperateLoader.getInstance().getAction());
	}
	public FenYeMapLoader2<Follow> getLoader() {
		return MediaLoader.getInstance();
	}
	public BaseFenYeModule getRVModule(LoadParam loadParam) {
		return new MyModule(loadParam);
	}
	public OperateLoader<Follow> getOperateLoader() {
		return FollowOperateLoader.getInstance();
	}
    public int getColumnCount(){
    	return 4 ;
    }
	public boolean isNeedFenYe() {
		return false;
	}
	public class MyModule extends BaseFenYeModule {

		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		public RVModule<Follow>.RVBaseViewHolder getViewHolder(ViewGroup parent,Context context, int viewType) {
			return new MySimpleViewHolder(View.inflate(MediaRecommendListFragment.this.getContext(),R.layout.toutiao_item_media_recommend, null));
		}

		@Override
		public void onItemClick(View v, Follow t) {
			// Clicking toggles the item: an id that is already deselected is removed and its box
			// checked again, and any other id is recorded and its box cleared.
			if(mCheckHolder.contains(t.getId())){
				mCheckHolder.remove(t.getId()) ;
				((CheckBox)v.findViewById(R.id.media_recommend_checkbox)).setChecked(true) ;
			}else {
				mCheckHolder.add(t.getId()) ;
				((CheckBox)v.findViewById(R.id.media_recommend_checkbox)).setChecked(false) ;
			}
		}

		public class MySimpleViewHolder extends RVModule<Follow>.SimpleViewHolder {
			CheckBox checkBox ;
			public MySimpleViewHolder(View base) {
				super(base, Follow.class);
				FontHelper.applyFont(MediaRecommendListFragment.this.getContext(), base,"app_font.ttf");
				checkBox = (CheckBox)base.findViewById(R.id.media_recommend_checkbox) ;
			}

			public void onBindViewHolder(Follow t) {
				super.onBindViewHolder(t);
				// A recycled holder must take its box state from mCheckHolder, or it would keep
				// the state of the item it showed before.
				if(mCheckHolder.contains(t.getId())){
					checkBox.setChecked(false) ;
				}else {
					checkBox.setChecked(true) ;
				}
			}
		}
	}
	public void addFollow(View view){
		StringBuffer mids =  new StringBuffer();
		// The items are read from the same loader that fills the grid, so only what is currently
		// loaded can be followed.
		ArrayList<Follow> medias = getLoader().get();
		for (Follow media:medias){
			if(!mCheckHolder.contains(media.getId())) {
				// Example: items a, b and c with b deselected give "a,c", because a comma goes
				// only between ids. If every item is deselected, the empty string is still
				// committed.
				if (mids.length()>0)mids.append(",");
				mids.append(media.getId());
			}
		}
		MediaFollowOperateLoader.getInstance().commitfollow(null,mids.toString(),"1");
	}
}

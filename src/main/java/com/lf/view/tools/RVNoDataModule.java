package com.lf.view.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A module of one item without data that shows a fixed view: given as a view, or a layout
 * inflated when the list first asks for it.
 */
public class RVNoDataModule extends RVModule<Object> {

	protected int mLayoutId;
	protected View mView;

	public RVNoDataModule(int layoutId) {
		mLayoutId = layoutId;
	}

	public RVNoDataModule(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}

	@Override
	public RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewtype) {
		if (mView == null)
			mView = View.inflate(context, mLayoutId, null);
		// Width MATCH_PARENT, height WRAP_CONTENT unless the view has its own.
		if (mView.getLayoutParams() == null)
			mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new RVBaseViewHolder(mView) {
			@Override
			public void onBindViewHolder(Object data) {
			}
		};
	}

	@Override
	public void onItemClick(View view, Object data) {
	}

	/**
	 * No data: the adapter gives the module its one placeholder item.
	 */
	@Override
	public ArrayList<Object> getDatas() {
		return null;
	}
}

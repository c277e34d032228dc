/*
 * A list module that shows one of four load states (loading, finished, failed, no data) by
 * toggling four views in a single inflated layout. Binding its holder sizes the view, optionally
 * to the height the other children leave free, and starts a load through OnLoadListener when no
 * final state is set. Tapping the view after a failure asks the listener again. setStatus reports
 * whether the state actually changed.
 */
package com.lf.view.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lf.base.R;

public class RVLoadModule extends RVNoDataModule
{
	public static final int STATUS_LOADING = 0;
	public static final int STATUS_LOAD_OVER = 1;
	public static final int STATUS_LOAD_FAILEd = 2;
	public static final int STATUS_NO_DATA = 3;
	/**
	 * -1 means no status yet, so the first setStatus(STATUS_LOADING) counts as a change.
	 */
	int mStatus = -1;
	/**
	 * WRAP_CONTENT by default; MATCH_PARENT makes the view fill the height left by the other children.
	 */
	int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public RVLoadModule(Context context)
	{
		super(R.layout.base_layout_load);
		// One inflated view is kept and wrapped by every holder getViewHolder makes, so setStatus
		// changes it whether or not it is bound at the moment.
		mView = View.inflate(context, mLayoutId, null);
		FontHelper.applyFont(context, mView, "app_font.ttf");
	}

	public RVLoadModule(Context context, int layoutid)
	{
		super(layoutid);
		mView = View.inflate(context, mLayoutId, null);
		FontHelper.applyFont(context, mView, "app_font.ttf");
	}

	public void setHeight(int height)
	{
		mHeight = height;
	}

	@Override
	public RVModule<Object>.RVBaseViewHolder getViewHolder(final ViewGroup viewGroup, Context context, int viewType)
	{

		return new RVBaseViewHolder(mView)
		{
			@Override
			public void onBindViewHolder(Object data)
			{
				// 这个时候的viewgroup 的大小是固定的
				int newHeight = mHeight;
				if (mHeight == ViewGroup.LayoutParams.MATCH_PARENT)
				{
					// 填满剩余高度
					int height = 0;
					// Sums the measured heights of every child now in the parent. Example: parent
					// 1000 px with children of 300 and 400 px gives 300 px; a result of zero or
					// less falls back to MATCH_PARENT.
					for (int i = 0; i < viewGroup.getChildCount(); i++)
					{
						View child = viewGroup.getChildAt(i);
						height += child.getMeasuredHeight();
					}
					newHeight = viewGroup.getMeasuredHeight() - height;
					if (newHeight <= 0)
					{
						newHeight = ViewGroup.LayoutParams.MATCH_PARENT;
					}
				}
				ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
				if (layoutParams != null)
				{
					layoutParams.height = newHeight;
				} else
				{
					// A view without layout params gets full width and the computed height.
					layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
				}
				mView.setLayoutParams(layoutParams);

				if (mOnLoadListener != null)
				{
					// Binding shows loading only when a listener is set and no final status has
					// been reached; the initial -1 counts as not final. When binding is what
					// turns loading on, it asks the listener for the load.
					if (mStatus != STATUS_LOAD_OVER && mStatus != STATUS_LOAD_FAILEd && mStatus != STATUS_NO_DATA)
					{
						if (setStatus(STATUS_LOADING))
							mOnLoadListener.onLoad();
					}
				}

			};
		};
	}

	OnLoadListener mOnLoadListener;

	public void setOnLoadListener(OnLoadListener onLoadListener)
	{
		mOnLoadListener = onLoadListener;
	}

	/**
	 * Returns false and leaves the views alone when the status is unchanged. An unknown code is
	 * stored and returns true but changes no visibility.
	 */
	public boolean setStatus(int status)
	{
		if (mStatus != status)
		{
			mStatus = status;
			if (mStatus == STATUS_LOADING)
			{
				mView.findViewById(R.id.load_progress_loading).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_no_data).setVisibility(View.GONE);
			} else if (mStatus == STATUS_LOAD_FAILEd)
			{
				mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_load_failed).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_no_data).setVisibility(View.GONE);
			} else if (mStatus == STATUS_LOAD_OVER)
			{
				mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_load_over).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.load_text_no_data).setVisibility(View.GONE);
			} else if (mStatus == STATUS_NO_DATA)
			{
				mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
				mView.findViewById(R.id.load_text_no_data).setVisibility(View.VISIBLE);
			}
			return true;
		}
		return false;
	}

	public interface OnLoadListener
	{
		public void onLoad();
	}

	/**
	 * Only the failed state retries; taps in any other state do nothing.
	 */
	@Override
	public void onItemClick(View view, Object data)
	{
		if (mOnLoadListener != null)
		{
			if (mStatus == STATUS_LOAD_FAILEd)
			{
				mOnLoadListener.onLoad();
			}
		}
	}

	@Override
	public int getItemType(Object data)
	{
		return super.getItemType(data);
	}

	public int getStatus()
	{
		return mStatus;
	}

}

/*
 * Base for a list section that wraps its data list into RVItems for RVBaseAdapter and creates,
 * binds and handles clicks for their views. getRVItem stamps each item with the module's rank, a
 * computed subRank, an item type and a span, which the adapter uses to sort and lay out items;
 * position -1 stands for the empty view. Holders tag their view with the bound data, so onClick
 * can hand that data back to onItemClick.
 */
package com.lf.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lf.base.R;

import java.util.ArrayList;

/**
 * 给定一个arraylist 可以显示这个列表
 * 
 * 还需要处理点击事件 最后回调过来
 * 
 * @param <T>
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class RVModule<T> implements View.OnClickListener
{
	private boolean mNeedAnimation;
	// 排位 用来代表顺序
	private int mRank = -1;
	// 子排位
	private int mSubRank = 1;
	// Positions from mSubRankStart on are grouped mSubRankItemCount at a time, and
	// mSubRankGroupCount scales the group number inside subRank.
	private int mSubRankStart = 0;
	private int mSubRankItemCount = 1;
	private int mSubRankGroupCount = 1;
	private int mSpan = 1;
	// How many of this module's items the adapter has already added; RVBaseAdapter reads and
	// advances it.
	public int itemCount;

	public void setRank(int rank)
	{
		mRank = rank;
	}

	public void setSubRank(int subRank, int start, int count, int groupCount)
	{
		mSubRank = subRank;
		mSubRankStart = start;
		mSubRankItemCount = count;
		mSubRankGroupCount = groupCount;
	}

	public void setSpan(int span)
	{
		mSpan = span;
	}

	public abstract RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewtype);

	public abstract void onItemClick(View view, T data);

	
	public RVBaseViewHolder getBaseViewHolder(ViewGroup viewGroup, Context context, int viewtype)
	{
		// Only the type for null data is matched, so a module whose getItemType varies with the
		// data gets a holder only for that one type.
		if (viewtype == getItemType(null))
		{
			return getViewHolder(viewGroup, context, viewtype);
		}
		return null;
	}

	/**
	 * 这个必须实现 它可以用来控制添加或者删除
	 */
	public abstract ArrayList<T> getDatas();

	public void onClick(View v)
	{
		onItemClick(v, (T) v.getTag(R.id.base_tag_id));
	}

	/**
	 * 将这个对象包装成为一个item
	 */
	public RVModule<T>.RVItem getRVItem(int position)
	{
		RVItem item = new RVItem();
		if (position < 0)
		{
			// 空
			item.rank = getRank();
			item.subRank = getSubRankStart();
			item.itemType = getItemType(null);
			item.span = getSpan();
		} else
		{
			item.data = getDatas().get(position);
			item.rank = getRank();
			if (position < getSubRankStart())
			{
				// Positions before the start get subRank * 10000 + position. Later ones add a
				// group term. Example: subRank 2, start 1, count 3, groupCount 1 and position 5
				// give (4/3 + 1) * 1000000 + 20000 + 4 % 3 = 2020001.
				item.subRank = getSubRank() * 10000 + position;
			} else
			{
				item.subRank = (((position - getSubRankStart()) / getSubRankCount()) + 1) * getSubRankGroupCount()
						* 1000000 + getSubRank() * 10000 + (position - getSubRankStart()) % getSubRankCount();
			}
			item.itemType = getItemType(item.data);
			item.span = getSpan();
		}
		return item;
	}

	public int getRank()
	{
		return mRank;
	}

	public int getSubRank()
	{
		return mSubRank;
	}

	public int getSubRankStart()
	{
		return mSubRankStart;
	}

	public int getSubRankCount()
	{
		return mSubRankItemCount;
	}

	public int getSubRankGroupCount()
	{
		return mSubRankGroupCount;
	}

	public int getSpan()
	{
		return mSpan;
	}

	/**
	 * 每个class对应一个type 本方法无需要子类进行重写
	 */
	public int getItemType(T data)
	{
		// Every instance of one class shares a type.
		return this.getClass().hashCode();
	}

	public class RVItem
	{
		public T data;
		public int rank;// 排位
		public int subRank;// 子确定rank
		public int itemType;
		public int span;

		/**
		 * RVBaseAdapter's indexOf relies on this. If o is not an RVItem, or this item's data is
		 * null, the exception path falls back to identity.
		 */
		public boolean equals(Object o)
		{
			boolean value = false;
			try
			{
				RVItem item = (RVItem) o;
				if (itemType == item.itemType && data.equals(item.data))
				{
					value = true;
				}
			} catch (Exception e)
			{
				value = super.equals(o);
			}
			return value;
		}
	};

	public abstract class RVBaseViewHolder extends RecyclerView.ViewHolder
	{
		protected View mView;

		public RVBaseViewHolder(View itemView)
		{
			super(itemView);
			mView = itemView;
			// 如果不是adapterView 就给他设置一个点击事件
			if (!(itemView instanceof AdapterView))
			{
				// Clicks reach RVModule.onClick; AdapterView is skipped because it rejects
				// setOnClickListener with an exception.
				itemView.setOnClickListener(RVModule.this);
			}
		}

		/**
		 * 可以进行一些具体的绑定工作
		 */
		public abstract void onBindViewHolder(T data);

		public final void bindViewHolder(RVItem rvItem)
		{
			// The tag is set before onBindViewHolder, so onClick sees the data last bound to this
			// view.
			mView.setTag(R.id.base_tag_id, rvItem.data);
			onBindViewHolder(rvItem.data);
		}

	}

	public class SimpleViewHolder extends RVBaseViewHolder
	{
		public ArrayList<View> mHolderViews;

		public SimpleViewHolder(View itemView, Class<T> clazz)
		{
			super(itemView);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (itemView instanceof ViewGroup)
			{
				mHolderViews = Bean2View.holdViews(clazz, (ViewGroup) itemView);
			}

		}

		public void onBindViewHolder(T data)
		{
			if (mView instanceof ViewGroup)
			{
				Bean2View.showViews(mView.getContext(), data, mHolderViews);
			} else
			{
				Bean2View.showView(mView.getContext(), data, mView);
			}
		}
	}

	public boolean getNeedAnimation()
	{
		return mNeedAnimation;
	}

	public void setNeedAnimation(boolean needAnimation)
	{
		mNeedAnimation = needAnimation;
	}

}

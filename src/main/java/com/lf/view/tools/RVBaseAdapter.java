/*
 * Flattens a list of RVModule sections into one list of RVItems that backs a RecyclerView. refresh
 * and refreshAdd ask each module only for the items past its itemCount, so items already in the
 * list are not built twice; clearData empties the list and resets those counts. compare orders
 * items by rank, then by subRank. getItemViewType returns each item's itemType, and
 * onCreateViewHolder asks the modules in turn for a holder of that type; on a GridLayoutManager
 * each item's span sets its width in columns.
 */
package com.lf.view.tools;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RVBaseAdapter extends RecyclerView.Adapter<RVModule<?>.RVBaseViewHolder> implements Comparator<RVModule<?>.RVItem>
{

	/**
	 * The flat list the RecyclerView reads; each module's itemCount records how many of that
	 * module's items it already holds.
	 */
	protected List<RVModule<?>.RVItem> mItems;
	protected List<RVModule<?>> mModules;

	public RVBaseAdapter(List<RVModule<?>> modules)
	{
		mModules = modules;
		mItems = new ArrayList<RVModule<?>.RVItem>();
		refresh();
	}

	public Object getItem(int position)
	{
		return mItems.get(position).data;
	}

	public RVModule<?>.RVItem getRVItem(int position)
	{
		return mItems.get(position);
	};

	@Override
	public int getItemCount()
	{
		if (mItems == null)
			return 0;
		return mItems.size();
	}

	@Override
	public void onBindViewHolder(RVModule.RVBaseViewHolder holder, int position)
	{
		RVModule.RVItem item = mItems.get(position);
		holder.bindViewHolder(item);
	}

	/**
	 * The first module whose getItemType(null) equals viewType makes the holder; with the default
	 * type, modules of the same class share a type, and the earlier one in mModules answers.
	 */
	public RVModule<?>.RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RVModule<?>.RVBaseViewHolder vh = null;
		for (RVModule<?> module : mModules)
		{
			vh = module.getBaseViewHolder(parent, parent.getContext(), viewType);
			if (vh != null)
			{
				break;
			}
		}
		;
		return vh;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager)
		{
			final GridLayoutManager gridManager = ((GridLayoutManager) manager);
			// Each item's span, from its module's setSpan, is the number of grid columns it takes;
			// the default of 1 takes one column.
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
			{
				@Override
				public int getSpanSize(int position)
				{
					return mItems.get(position).span;
				}
			});
		}

	}

	@Override
	public int getItemViewType(int position)
	{
		return mItems.get(position).itemType;
	}

	/**
	 * The item is found through RVItem.equals, that is, the same itemType and equal data; the
	 * module's itemCount is left unchanged.
	 */
	public void deleteItem(RVModule module, RVModule.RVItem item)
	{
		int index = mItems.indexOf(item);
		if (index >= 0)
		{
			mItems.remove(index);
			notifyItemRemoved(index);
		}
	}

	/**
	 * Inserts at the index where the module's second item now sits. If the module has fewer than
	 * two data entries, or that item is not in the list, the index falls back to mModules.size() -
	 * 2, and nothing is inserted when that index is negative.
	 */
	public void addItem(RVModule module, RVModule.RVItem item)
	{
		// 取第二位的值判断
		int index = -1;
		if (module.getDatas().size() > 1)
		{
			index = mItems.indexOf(module.getRVItem(1));
		}
		if (index == -1)
		{
			index = mModules.size() - 2;
		}
		if (index >= 0)
		{
			mItems.add(index, item);
			notifyItemInserted(index);
		}
	}

	public void updateItem(RVModule module, RVModule.RVItem item)
	{
		int index = mItems.indexOf(item);
		if (index >= 0)
		{
			notifyItemChanged(index);
		}
	}

	public int getDataIndex(RVModule<?> module)
	{
		if (mModules == null || module == null)
			return -1;
		return mModules.indexOf(module);
	}

	public static int tranY = -1;

	// 清空所有item 并重置每个模块的计数
	protected void clearData()
	{
		mItems.clear();
		for (RVModule<?> module : mModules)
		{
			module.itemCount = 0;
		}
		notifyDataSetChanged();
	}

	public void refresh(List<RVModule<?>> modules)
	{
		mModules = modules;
		mItems = new ArrayList<RVModule<?>.RVItem>();
		refresh();
	}

	/**
	 * For each module, appends its items from itemCount up to its data size, or a single
	 * empty-view item (position -1) when getDatas is null and nothing was added yet. Example:
	 * itemCount 3 and five data entries add positions 3 and 4.
	 */
	public void refresh()
	{
		for (RVModule<?> module : mModules)
		{
			List<?> arrayList = module.getDatas();
			if (arrayList == null)
			{
				// 空视图
				if (module.itemCount == 0)
				{
					RVModule<?>.RVItem item = module.getRVItem(-1);
					mItems.add(item);
					module.itemCount++;
				}
			} else
			{
				for (int i = module.itemCount; i < arrayList.size(); i++)
				{
					RVModule<?>.RVItem item = module.getRVItem(i);
					mItems.add(item);
					module.itemCount++;
				}
			}

		}
		// Sorting can move new items in among the old ones, so only a full notifyDataSetChanged
		// fits.
		Collections.sort(mItems, this);
		notifyDataSetChanged();
	}

	/**
	 * Works like refresh but without sorting: once the list is non-empty, each new item goes in
	 * before the current last entry, which therefore stays at the end.
	 */
	public void refreshAdd()
	{
		int oldSize = mItems.size();

		for (RVModule<?> module : mModules)
		{
			List<?> arrayList = module.getDatas();
			if (arrayList == null)
			{
				// 空视图
				if (module.itemCount == 0)
				{
					RVModule<?>.RVItem item = module.getRVItem(-1);
					mItems.add(item);
					module.itemCount++;
				}
			} else
			{
				int size = arrayList.size();
				for (int i = module.itemCount; i < size; i++)
				{
					RVModule<?>.RVItem item = module.getRVItem(i);

					// 新数据插在最后一项之前
					if(oldSize != 0){
						mItems.add(mItems.size() - 1, item);
					}else{
						mItems.add(item);
					}
					module.itemCount++;
				}
			}

		}
		// countTag keeps the list size from the first refreshAdd that changed it. A full refresh
		// is done while the list was empty, holds at most 37 items or is no bigger than countTag.
		// Otherwise only the inserted range is reported, starting at oldSize - 1, where the former
		// last entry stood. Example: 40 grown to 50 gives notifyItemRangeInserted(39, 10).
		if (mItems.size() != oldSize)
		{
			if(countTag == 0)
				countTag = mItems.size();

			if(oldSize == 0 || (mItems.size() <= 37) || (mItems.size() <= countTag)){
				notifyDataSetChanged();
			}else{
				notifyItemRangeInserted(oldSize-1,mItems.size() - oldSize);
			}
		}
	}
	int countTag;

	@Override
	public int compare(RVModule<?>.RVItem lhs, RVModule<?>.RVItem rhs)
	{
		// Items without a rank (-1) go after ranked ones; equal rank and subRank compare equal.
		int value = 0;
		if (lhs.rank != rhs.rank && (lhs.rank == -1 || rhs.rank == -1))
		{
			value = lhs.rank == -1 ? 1 : -1;
		} else if (lhs.rank - rhs.rank != 0)
		{
			// Ranked items compare by the difference of their ranks, then of their subRanks; for
			// example, rank 2 against rank 5 returns -3.
			value = lhs.rank - rhs.rank;
		} else if (lhs.subRank - rhs.subRank != 0)
		{
			value = lhs.subRank - rhs.subRank;
		}
		return value;
	}

}

/*
 * The pages are built from mShown, a copy of EntryManager's list for mEntryId. The adapter's data
 * changes only when refresh() runs. refresh() runs at construction, on every attach, and when the
 * receiver gets a successful load whose comma-joined "id" contains this entry. Each refresh also
 * hides the banner while it has no items and redraws the linked indicator. The receiver is
 * registered on the application context only between attach and detach.
 */
package com.lf.entry.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

import java.util.ArrayList;

/**
 * Shows the items of one entry as image pages; a tap opens the item's url in WebActivity. The
 * entry id is the view's android:tag, "17" (the first of MyApplication.ENTRY_IDS) when it has
 * none. The pages follow each load of EntryManager.
 */
public class Banner extends ViewPager {

    private String mEntryId;
    private CircleFlowIndicator mIndicator;
    /**
     * A copy, so a clear-and-refill of the shared list during parse() does not change what the
     * pager shows until refresh() and notifyDataSetChanged run together.
     */
    private ArrayList<Entry> mShown = new ArrayList<>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            if (intent.getBooleanExtra("baseloader_status", false) && id != null
                    && ("," + id + ",").contains("," + mEntryId + ",")) {
                refresh();
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tag is read once here, so a tag set later does not change which entry is shown.
        mEntryId = getTag() == null ? "17" : getTag().toString();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mShown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Entry entry = mShown.get(position);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(entry.image).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // WebActivity is named by class string and receives the url as "showUri"
                        // and the title as "title".
                        intent.setClassName(getContext(), "com.lf.view.tools.activity.WebActivity");
                        intent.putExtra("showUri", entry.url);
                        intent.putExtra("title", entry.title);
                        getContext().startActivity(intent);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so new items replace the old images.
                return POSITION_NONE;
            }
        });
        refresh();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
    }

    /**
     * The page count that CircleFlowIndicator draws its dots from.
     */
    public int getCount() {
        return mShown.size();
    }

    private void refresh() {
        mShown = new ArrayList<>(EntryManager.getInstance(getContext()).get(mEntryId));
        getAdapter().notifyDataSetChanged();
        // The whole banner is GONE while the entry has no items.
        setVisibility(mShown.isEmpty() ? GONE : VISIBLE);
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow. The action is EntryManager's
        // broadcast action.
        getContext().getApplicationContext().registerReceiver(mReceiver,
                new IntentFilter(EntryManager.getInstance(getContext()).getAction()));
        // Picks up loads that finished while the view was detached.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getApplicationContext().unregisterReceiver(mReceiver);
    }
}

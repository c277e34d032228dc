/*
 * Shows a loader's paged data in a RecyclerView whose root view is treated as a
 * SwipeRefreshLayout, combining an optional head, extra top modules, the list module and a footer
 * load module in one RVBaseAdapter. Loading is asynchronous: onLoad and onRefresh call the
 * FenYeMapLoader2 with the stored LoadParam, and results come back as a broadcast carrying the
 * loader's action. The receiver filters that broadcast by parameters, maps it to a footer status
 * and refreshes the adapter. A second, optional broadcast from getOperateLoader adds, deletes or
 * updates single items. Nothing is built or loaded until mLoadParam is set through
 * goToLoad(LoadParam); before that, initAdapter, onLoad and onRefresh do nothing.
 */
package com.lf.view.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.base.R;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.OperateLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 此类对应的布局{@link R.layout#base_layout_simple_fenye_3}
 * 增加泛型,数据由泛型指代
 */

public abstract  class SimpleFenYeFragment3<T>   extends Fragment implements SwipeRefreshLayout.OnRefreshListener,RVLoadModule.OnLoadListener{

    /**
     * Footer module, created lazily by getLoadModule; when isNeedFenYe is true it gets rank 1000,
     * against 10 for the list module and 0 for the head.
     */
    private RVLoadModule mLoadModule;
    private RVNoDataModule mHeadModule;
    private ArrayList<RVModule<?>> mTopModules = new ArrayList<>();
    private LoadParam mLoadParam;
    /**
     * Asks for the next page only when scrolling stops, the footer is the last laid-out child and
     * paging is on; onLoad itself still skips the request while a load is running or the end is
     * reached.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isReachBottom() && isNeedFenYe()) {
                onLoad();
            }
        }
    };
    // module
    private RVModule<T> mRVModule;
    private RVBaseAdapter mRvBaseAdapter;
    /**
     * Receives two kinds of broadcast, both registered in onActivityCreated: load results whose
     * action matches getLoader, and single-item changes whose action matches getOperateLoader.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getLoader().getAction())) {
                // 此地做判断时候是载入数据相应参数的广播
                if (mLoadParam != null) {
                    // A result is dropped when any non-null value in mLoadParam differs from the
                    // string extra of the same name, so results for another parameter set leave
                    // this list alone; keys whose value is null are not compared.
                    HashMap<String, String> params = mLoadParam.getParams();
                    Iterator<String> iterator = params.keySet().iterator();
                    boolean needreturn = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String param = params.get(key);
                        if (param != null) {
                            if (param.equals(intent.getStringExtra(key))) {
                                continue;
                            } else {
                                needreturn = true;
                                break;
                            }
                        }
                    }
                    if (needreturn)
                        return;
                    if (getSwipeRefreshLayout() != null) {
                        getSwipeRefreshLayout().setRefreshing(false);
                    }
                    // Status mapping: bottom reached or fewer than 8 items gives LOAD_OVER with data,
                    // or NO_DATA when empty. Otherwise LoadFail gives LOAD_FAILEd and anything else
                    // gives LOADING. onLoad uses the same threshold of 8.
                    if (getLoader().isReachBottom(mLoadParam) || getLoader().get(mLoadParam).size() < 8) {
                        if (getLoader().get(mLoadParam).size() > 0)
                            setLoadStatus(RVLoadModule.STATUS_LOAD_OVER);
                        else
                            setLoadStatus(RVLoadModule.STATUS_NO_DATA);
                    } else {
                        if (getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail) {
                            setLoadStatus(RVLoadModule.STATUS_LOAD_FAILEd);
                        } else {
                            setLoadStatus(RVLoadModule.STATUS_LOADING);
                        }
                    }
                    // With no items the footer takes the full list height, so its status view
                    // fills the empty area; otherwise it wraps below the items.
                    if (mLoadModule != null) {
                        if (mRVModule.getDatas() != null && mRVModule.getDatas().size() > 0) {
                            mLoadModule.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            mLoadModule.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    }
                    // The list module reads its rows through getLoader().get on every getDatas
                    // call, so the adapter only needs refreshing here, not a new module.
                    mRvBaseAdapter.refreshAdd();

                    // If the first pages don't fill the screen, no scroll happens, so no load is
                    // triggered. After 1500 ms, load again while the footer is still the last
                    // visible child and at least 8 items exist. getView() is checked because the
                    // fragment's view may be gone, now or by then.
                    if (getView() != null) getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 防止值没有铺满，
                            if (getView() != null && isReachBottom() && isNeedFenYe() && getLoader().get(mLoadParam).size() >= 8) {
                                onLoad();
                            }
                        }
                    }, 1500);
                }
            } else if (getOperateLoader() != null && intent.getAction().equals(getOperateLoader().getAction())) {
                // 此地表示增加、删除或者更新某个数据的广播
                String method = intent.getStringExtra(OperateLoader.PARAM_KEY_METHOD);
                // Each branch looks the item up by the id extra stored under the operate loader's
                // main key; any other method string is ignored.
                if (OperateLoader.PARAM_METHOD_ADD.equals(method)) {
                    String id = intent.getStringExtra(getOperateLoader().getMainKey());
                    T item = getOperateLoader().getData(id);
                    addItem(item);
                } else if (OperateLoader.PARAM_METHOD_DEL.equals(method)) {
                    String id = intent.getStringExtra(getOperateLoader().getMainKey());
                    T item = getOperateLoader().getData(id);
                    deleteItem(item);
                } else if (OperateLoader.PARAM_METHOD_UPDATE.equals(method)) {
                    String id = intent.getStringExtra(getOperateLoader().getMainKey());
                    T item = getOperateLoader().getData(id);
                    updateItem(item);
                }

            }
        }
    };

    /**
     * 获取数据加载的{@link NetLoader}
     * @return
     */
    protected abstract FenYeMapLoader2<T> getLoader();

    /**
     * Registers the receiver before any load starts, so no result broadcast can be missed. It sets
     * a grid with getColumnCount spans, where 1 gives a plain vertical list, and then builds the
     * adapter; while mLoadParam is still null, initAdapter builds nothing and the automatic
     * goToLoad returns without loading.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(getLoader().getAction());
        if (getOperateLoader() != null)
            filter.addAction(getOperateLoader().getAction());
        // Registered here and unregistered in onDestroy, where any exception is swallowed.
        getContext().registerReceiver(mReceiver, filter);
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), getColumnCount()));
        getRecyclerView().addOnScrollListener(mOnScrollListener);
        SwipeRefreshLayout swipe = getSwipeRefreshLayout();
        if (swipe != null) swipe.setOnRefreshListener(this);
        initAdapter();
        if (isNeedAutoLoad()) {
            goToLoad();
        }
    }


    /**
     * 设置加载参数，参数有变化时重新初始化并加载
     *
     * @param params
     */
    @CallSuper
    public void goToLoad(LoadParam params) {
        // Only a changed parameter set rebuilds the adapter and starts the first load; passing the
        // same set again does nothing.
        if (setLoadParam(params)) {
            initAdapter();
            goToLoad();
        }
    }

    /**
     * 如果和之前的参数相同则返回false，否则释放旧参数并保存新参数
     *
     * @param params
     */
    public final boolean setLoadParam(LoadParam params) {
        // Only the keys of the new set are compared. A new set that matches on its own keys but
        // lacks keys of the old one counts as unchanged, and so does an empty new set. Example:
        // old {page:1, type:a} with new {type:a} returns false.
        if (mLoadParam != null) {
            boolean needreturn = true;
            for (String key : params.getParams().keySet()) {
                if (!TextUtils.equals(params.getParams().get(key),
                    mLoadParam.getParams().get(key))) {
                    needreturn = false;
                    break;
                }
            }
            if (needreturn)
                return false;
            // The loader's data for the old set is released before mLoadParam is replaced.
            getLoader().release(mLoadParam);
        }
        // The entries are copied into a new LoadParam, so later changes to the caller's map do not
        // alter the stored keys.
        mLoadParam = new LoadParam();
        mLoadParam.getParams().putAll(params.getParams());
        return true;
    }

    /**
     * Grid column count; the head and footer get this span while each list item gets 1.
     */
    public int getColumnCount() {
        return 1;
    }

    /**
     * The head is only used by the next initAdapter, so set it before goToLoad(LoadParam), or it
     * stays hidden until the parameters change.
     */
    public final void addHead(int layoutId) {
        mHeadModule = new RVNoDataModule(layoutId);
    }

    public final void addHead(View view) {
        mHeadModule = new RVNoDataModule(view);
    }

    public final View getHead() {
        return mHeadModule != null ? mHeadModule.getView(): null;
    }

    /**
     * Read by the next initAdapter as well; each call appends, so adding the same module twice
     * adds it twice.
     */
    public final void addTopModule(RVModule module) {
        mTopModules.add(module);
    }

    protected final RVLoadModule getLoadModule() {
        if (mLoadModule == null)
            mLoadModule = initLoadModule();
        return mLoadModule;
    }

    protected RVLoadModule initLoadModule() {
        return new RVLoadModule(getContext(), R.layout.base_layout_load);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.base_layout_simple_fenye_3, null);
    }

    /**
     * Looks the view up on every call and needs the fragment view, so it cannot be used before
     * onCreateView or after the view is gone.
     */
    public RecyclerView getRecyclerView() {
        return (RecyclerView) getView().findViewById(R.id.simple_fenye_list);
    }

    /**
     * The inflated root itself serves as the refresh layout; an override may return null, and
     * every caller here checks for that.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView();
    }

    /**
     * position indexes the list module's data only, not adapter positions, which also count head
     * and top rows.
     */
    public final T getItem(int position) {
        return mRVModule == null ? null : mRVModule.getDatas().get(position);
    }

    /**
     * 向上遍历直到父控件为RecyclerView，取该item的tag
     *
     * @param view
     * @return
     */
    public final T getItem(View view) {
        // Climbs parents until it reaches the direct child of the RecyclerView, then reads the
        // item stored under base_tag_id; a view outside any RecyclerView ends in an exception once
        // the parent chain runs out.
        View nowview = view;
        while (!(nowview.getParent() instanceof RecyclerView)) {
            nowview = (View) nowview.getParent();
        }
        return (T) nowview.getTag(R.id.base_tag_id);
    }

    public final int getItemCounts() {
        return mRVModule == null ? 0 : mRVModule.getDatas().size();
    }

    /**
     * getRVItem is asked for the position while the item is still in the data, and only then is
     * the item removed.
     */
    public void deleteItem(T item) {
        int position = mRVModule.getDatas().indexOf(item);
        if (position >= 0) {
            mRvBaseAdapter.deleteItem(mRVModule, mRVModule.getRVItem(position));
            mRVModule.getDatas().remove(item);
        }
    }

    /**
     * New items go to the front; the data is inserted first, so getRVItem(0) refers to the new
     * item.
     */
    public void addItem(T data) {
        mRVModule.getDatas().add(0, data);
        mRvBaseAdapter.addItem(mRVModule, mRVModule.getRVItem(0));
    }

    /**
     * indexOf relies on equals, so the incoming object must equal the stored one; replacing it at
     * the same index keeps its row position.
     */
    public void updateItem(T item) {
        int position = mRVModule.getDatas().indexOf(item);
        if (position >= 0) {
            mRVModule.getDatas().remove(position);
            mRVModule.getDatas().add(position, item);
            mRvBaseAdapter.updateItem(mRVModule, mRVModule.getRVItem(position));
        }
    }

    protected LoadParam getLoadParam() {
        return mLoadParam;
    }

    /**
     * Frees the loader's data for the current set and clears the rows; the next
     * goToLoad(LoadParam) then always counts as changed.
     */
    public void release() {
        if (mLoadParam != null)
            getLoader().release(mLoadParam);
        if (mRvBaseAdapter != null) {
            mRvBaseAdapter.clearData();
        }
        mLoadParam = null;
    }

    /**
     * 初始化后就要加载第一页的数据，如果不想加载则重写此方法
     */
    @CallSuper
    public void goToLoad() {
        onLoad();
    }

    public boolean isNeedAutoLoad() {
        return true;
    }

    public boolean isNeedFenYe() {
        return true;
    }

    /**
     * 获取设置给RecyclerView的adapter
     * @return
     */
    protected RecyclerView.Adapter getWapperAdapter(RVBaseAdapter adapter) {
        // Override to wrap the given adapter; this default returns mRvBaseAdapter, the same object
        // initAdapter passes in.
        return mRvBaseAdapter;
    }

    /**
     * Clears the shown rows and marks the footer as loading before refreshResource is called; the
     * result arrives through the receiver, which stops the refresh spinner.
     */
    @Override
    public final void onRefresh() {
        if (mLoadParam != null && mRvBaseAdapter != null) {
            if (getSwipeRefreshLayout() != null)
                getSwipeRefreshLayout().setRefreshing(true);
            mRvBaseAdapter.clearData();
            setLoadStatus(RVLoadModule.STATUS_LOADING);
            getLoader().refreshResource(mLoadParam);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is ignored.
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * A request is sent only when no load is running and the end is not reached. Otherwise, at the
     * end or with fewer than 8 items, the footer shows LOAD_OVER, or NO_DATA when empty. Example:
     * a running load, not at the end, with 20 items leaves the status unchanged; the same with 5
     * items gives LOAD_OVER.
     */
    @Override
    public final void onLoad() {
        if (mLoadParam != null && mRvBaseAdapter != null) {
            // 不为loadingstatus 时才能真正加载
            if (getLoader().getLoadingStatus(mLoadParam) != NetLoader.EnumLoadingStatus.Loading
                    && !getLoader().isReachBottom(mLoadParam)) {
                setLoadStatus(RVLoadModule.STATUS_LOADING);
                getLoader().loadResource(mLoadParam);
            }else if (getLoader().isReachBottom(mLoadParam) || getLoader().get(mLoadParam).size() < 8) {
                if (getLoader().get(mLoadParam).size() > 0)
                    setLoadStatus(RVLoadModule.STATUS_LOAD_OVER);
                else
                    setLoadStatus(RVLoadModule.STATUS_NO_DATA);
            }
        }
    }

    /**
     * initAdapter creates and assigns mLoadModule only when isNeedFenYe is true, so the same check
     * avoids a null footer.
     */
    private void setLoadStatus(int status) {
        if (isNeedFenYe()) {
            mLoadModule.setStatus(status);
        }
    }

    /**
     * 目前是支持不同的module
     */
    private void initAdapter() {
        // Builds a new module list and a new RVBaseAdapter on each call and replaces the
        // RecyclerView's adapter; it is rebuilt again only when the parameters change, so heads or
        // top modules added later are not shown until then.
        if (mLoadParam != null) {
            ArrayList<RVModule<?>> modules = new ArrayList<>();
            if (mHeadModule != null) {
                mHeadModule.setRank(0);
                mHeadModule.setSpan(getColumnCount());
                modules.add(mHeadModule);
            }
            modules.addAll(mTopModules);
            mRVModule = getRVModule(mLoadParam);
            mRVModule.setRank(10);
            mRVModule.setSpan(1);
            modules.add(mRVModule);
            if (isNeedFenYe()) {
                mLoadModule = getLoadModule();
                mLoadModule.setRank(1000);
                mLoadModule.setSpan(getColumnCount());
                modules.add(mLoadModule);
                mLoadModule.setOnLoadListener(this);
                mLoadModule.itemCount = 0;
                if (mRVModule.getDatas() == null || mRVModule.getDatas().size() == 0) {
                    mLoadModule.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    mLoadModule.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            mRvBaseAdapter = new RVBaseAdapter(modules);
            getRecyclerView().setAdapter(getWapperAdapter(mRvBaseAdapter));
        }
    }

    public OperateLoader<T> getOperateLoader() {
        return null;
    }

    /**
     * Called from initAdapter on each rebuild with the stored mLoadParam.
     */
    protected abstract BaseFenYeModule getRVModule(LoadParam loadParam);

    /**
     * List module that asks the loader for its rows on every getDatas call instead of keeping its
     * own list, keyed by the LoadParam it was built with.
     */
    public abstract class BaseFenYeModule extends RVModule<T> {

        protected LoadParam mLoadParam;

        public BaseFenYeModule(LoadParam loadParam) {
            this.mLoadParam = loadParam;
        }

        @Override
        public ArrayList<T> getDatas() {
            return getLoader().get(mLoadParam);
        }

    }

    /**
     * 判断是否到达底部
     *
     * @return
     */
    private boolean isReachBottom() {
        // True when the footer view is the last child the RecyclerView currently holds. With no
        // children, getChildAt(-1) gives null, so the result is false.
        return getLoadModule().getView().equals(getRecyclerView().getChildAt(getRecyclerView().getChildCount() - 1));
    }

}

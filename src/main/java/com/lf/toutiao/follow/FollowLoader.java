/*
 * Loads Follow items page by page, starting at page 1, with the page number sent as "page" and the
 * size as "size". onParse turns each response into a Result, and onDataRefresh marks every
 * refreshed item as followed before FenYeMapLoader2 takes it.
 */
package com.lf.toutiao.follow;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.article.ArticleConsts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowLoader  extends FenYeMapLoader2<Follow>{
	private static FollowLoader mInstance;

	public static FollowLoader getInstance() {
		if (mInstance == null)
			mInstance =  new FollowLoader(App.mContext);
		return mInstance;
	}
	public FollowLoader(Context context) {
		super(context);

		setStartMethod(START_METHOD_PAGE);
		setStartIndex(1);//从第一页开始

	}

	
	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "http://api.example/follow/list";
		ArticleConsts.addUniversalParam(App.mContext, task);
		return task;
	}

	@Override
	protected Result<ArrayList<Follow>> onParse(String json) {
		Result<ArrayList<Follow>> ret = new Result<ArrayList<Follow>>();
		ret.mBean = new ArrayList<Follow>();

		try {
			JSONObject jsondata = new JSONObject(json);
			String code = jsondata.getString("code");

			if ("ok".equals(code)) {

				// A JSON null list reads as the text "null" and yields a successful empty page
				// instead of failing in getJSONArray.
				String list = jsondata.getString("list");
				if("null".equals(list)){
					
				}else{
					JSONArray dataArray = jsondata.getJSONArray("list");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
	
						// Entries for which onParseBean returns null are skipped.
						Follow bean = onParseBean(dataObj);
						if (bean != null)
							ret.mBean.add(bean);
					}
				}
				ret.mIsSuccess = true;
			} else {
				ret.mIsSuccess = false;
				ret.mMessage = jsondata.getString("message");
			}

		} catch (Exception e) {
			// Bad JSON or a missing key marks the load as failed with the exception text; any
			// items added before the error stay in mBean.
			ret.mIsSuccess = false;
			ret.mMessage = e.toString();
			e.printStackTrace();
		}
		return ret;
	}
	@Override
	protected String getPageIndexNameOnWeb() {
		return "page";
	}
	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}
	
	
	
	@Override
	protected void onDataRefresh(LoadParam loadparam,ArrayList<Follow> newT, Object...ext) {
		for(Follow each:newT){
			// setFollow sets both flags, so isFollow is true for every listed item.
			each.setFollow(true);
		}
		
		super.onDataRefresh(loadparam,newT, ext);
	}
}
